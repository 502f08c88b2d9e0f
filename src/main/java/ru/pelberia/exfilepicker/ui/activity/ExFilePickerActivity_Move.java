/*
 * Lets the user pick a destination folder for items already selected in ExFilePickerActivity,
 * reading that activity's static current directory, adapter and vault root directory, so that
 * state must be set before this screen starts. onCreate turns the selected names into absolute
 * paths, reads the intent extras, builds the views, then lists the start directory once the
 * read-permission request is answered. Taps move down into folders, and the back key or back icon
 * moves up until the vault root. The move-here icon returns the shown directory as
 * "dest_directory", and the new-folder icon opens a create dialog after a write-permission
 * request.
 */
package ru.pelberia.exfilepicker.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import client.yalantis.com.foldingtabbar.FoldingTabBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.pelberia.exfilepicker.ExFilePicker;
import ru.pelberia.exfilepicker.R;
import ru.pelberia.exfilepicker.data.ExFilePickerResult;
import ru.pelberia.exfilepicker.ui.adapter.FilesListAdapter;
import ru.pelberia.exfilepicker.ui.callback.OnListItemClickListener;
import ru.pelberia.exfilepicker.utils.ListUtils;
import ru.pelberia.exfilepicker.utils.SharedPreferenceManager;
import ru.pelberia.exfilepicker.utils.TypefaceManager;
import ru.pelberia.exfilepicker.utils.Utils;

public class ExFilePickerActivity_Move extends Activity implements OnListItemClickListener, View.OnClickListener {
    /**
     * Intent extra keys read by handleIntent and getStartDirectory; the caller must use these
     * exact strings.
     */
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = android.Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String EXTRA_START_DIRECTORY = "START_DIRECTORY";
    public static final String EXTRA_SHOW_ONLY_EXTENSIONS = "SHOW_ONLY_EXTENSIONS";
    public static final String EXTRA_CHOICE_TYPE = "CHOICE_TYPE";

    // Initializing component
    SharedPreferenceManager sharedPreferenceManager;
    TypefaceManager typefaceManager;
    /**
     * Absolute paths of the items being moved; the directory-mode filter in readDirectory leaves
     * them out, so a selected folder is never offered as its own destination.
     */
    public ArrayList<String> arraylist_moveto_list = new ArrayList<>();
    LinearLayout ll_toolbar_sub;
    FoldingTabBar folding_tab_bar;
    ImageView iv_back, iv_move_here;
    TextView textview_title, tv_move, tv_emptyview;
    /**
     * Request codes that onRequestPermissionsResult uses to tell the read request (list the
     * directory) from the write request (open the new-folder dialog).
     */
    private static final int REQUEST_CODE_READ_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 2;

    /**
     * Static, so shared by all instances; it stays empty until setupViews copies the vault root
     * path into it, and isTopDirectory and setTitle both compare against it.
     */
    private static String TOP_DIRECTORY = "";

    @NonNull
    private ExFilePicker.ChoiceType mChoiceType = ExFilePicker.ChoiceType.DIRECTORIES;
    @NonNull
    private ExFilePicker.SortingType mSortingType = ExFilePicker.SortingType.NAME_ASC;
    @Nullable
    private String[] mShowOnlyExtensions;
    @Nullable
    private String[] mExceptExtensions;
    /**
     * Directory being shown, changed by folder taps, readUpDirectory and nothing else; move-here
     * and the new-folder dialog both act on it.
     */
    private File mCurrentDirectory;
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private FilesListAdapter mAdapter;
    private boolean mIsMultiChoiceModeEnabled;
    private boolean mUseFirstItemAsUpEnabled;
    private boolean mCanChooseOnlyOneItem;
    private boolean mIsNewFolderButtonDisabled;
    private boolean mIsSortButtonDisabled;
    private boolean mHideHiddenFiles;
    private boolean mIsQuitButtonEnabled;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and hides its content in the
        // recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_ex_file_picker);
        sharedPreferenceManager = new SharedPreferenceManager(ExFilePickerActivity_Move.this);
        typefaceManager = new TypefaceManager(getAssets(), ExFilePickerActivity_Move.this);

        // A trailing slash is needed because selected names are appended directly, e.g. "/s/vault"
        // plus "A" gives "/s/vault/A", which matches what File.getAbsolutePath returns during
        // filtering.
        String currentSrc = ExFilePickerActivity.mCurrentDirectory.getAbsolutePath();
        if (!currentSrc.endsWith("/")) {
            currentSrc = currentSrc + "/";
        }

        // getSelectedItems is called again on every pass; it returns plain names, which are joined
        // to the source directory here.
        for (int i = 0; i < ExFilePickerActivity.mAdapter.getSelectedItems().size(); i++) {
            arraylist_moveto_list.add(currentSrc + ExFilePickerActivity.mAdapter.getSelectedItems().get(i));
        }
        // Order matters: handleIntent sets mChoiceType and mCurrentDirectory, setupViews then
        // creates mAdapter and sets TOP_DIRECTORY, and only after that can readDirectory run.
        handleIntent();
        setupViews();
        // When read access is already granted the listing starts at once; otherwise the listing is
        // deferred to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, PERMISSION_READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            readDirectory(mCurrentDirectory);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{PERMISSION_READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        // grantResults is not inspected, so each branch runs whether the user allowed or refused
        // the permission.
        switch (requestCode) {
            case REQUEST_CODE_READ_EXTERNAL_STORAGE:
                readDirectory(mCurrentDirectory);
                break;
            case REQUEST_CODE_WRITE_EXTERNAL_STORAGE:
                showNewFolderDialog();
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onListItemClick(int position) {
        // In multi-choice mode a tap toggles selection; with the single-item limit, everything is
        // cleared first so at most one item stays selected.
        if (mIsMultiChoiceModeEnabled) {
            if (mCanChooseOnlyOneItem) {
                mAdapter.deselect();
            }
            mAdapter.setItemSelected(position, !mAdapter.isItemSelected(position));
        } else {
            // -1 is the "up" item
            if (position == -1) {
                readUpDirectory();
            } else {
                File file = mAdapter.getItem(position);
                if (file.isDirectory()) {
                    // The child is rebuilt from the current directory and the item's name, so
                    // mCurrentDirectory always stays a path below the folder being browsed.
                    mCurrentDirectory = new File(mCurrentDirectory, file.getName());
                    readDirectory(mCurrentDirectory);
                } else {
                    // A file tap ends the screen with an ExFilePickerResult under "RESULT"; in
                    // DIRECTORIES mode files are filtered out, so this is reached only with other
                    // choice types.
                    finishWithResult(mCurrentDirectory, file.getName());
                }
            }
        }
    }

    @Override
    public void onListItemLongClick(int position) {
        // Long-press enters multi-choice mode only when it is off and the item is not the up row
        // (-1).
        if (!mIsMultiChoiceModeEnabled && position != -1) {
            mIsMultiChoiceModeEnabled = true;
            // With choice type FILES, long-pressing a folder still enables multi-choice mode but
            // leaves the folder unselected.
            if (!(mChoiceType == ExFilePicker.ChoiceType.FILES && mAdapter.getItem(position).isDirectory())) {
                mAdapter.setItemSelected(position, true);
            }
            setMultiChoiceModeEnabled(true);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        // Leaves multi-choice mode if it is on; otherwise closes the screen without setting a
        // result.
        if (mIsMultiChoiceModeEnabled) {
            setMultiChoiceModeEnabled(false);
        } else {
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Every back-key event is consumed here by returning true, so the system back key never
        // reaches onBackPressed; the real action runs on ACTION_UP to act once per press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (mIsMultiChoiceModeEnabled) {
                    setMultiChoiceModeEnabled(false);
                } else if (isTopDirectory(mCurrentDirectory)) {
                    finish();
                } else {
                    readUpDirectory();
                }
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) == KeyEvent.FLAG_LONG_PRESS) {
                finish();
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Shows one directory: title first, then the up row, then either the empty view or the
     * filtered, sorted file list.
     */
    private void readDirectory(@NonNull File directory) {
        setTitle(directory);

        // The up row is hidden at the vault root so navigation cannot climb above it.
        mAdapter.setUseFirstItemAsUpEnabled(!isTopDirectory(directory) && mUseFirstItemAsUpEnabled);

        // listFiles returns null when the path is not a readable directory; that case is handled
        // like an empty folder.
        File[] listFiles = directory.listFiles();
        if ((listFiles == null) || (listFiles.length == 0)) {
            if (mUseFirstItemAsUpEnabled) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mAdapter.setItems(new ArrayList<File>(), mSortingType);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            List<File> fileList = new ArrayList<>();
            ListUtils.ConditionChecker<File> fileListCondition = null;

            // Chooses one include filter: the extension filter for non-directory modes, or the
            // folder-only filter for DIRECTORIES mode; both also drop entries is_visible rejects.
            if ((mShowOnlyExtensions != null) && (mShowOnlyExtensions.length > 0) && (mChoiceType != ExFilePicker.ChoiceType.DIRECTORIES)) {
                final List<String> showOnlyExtensions = Arrays.asList(mShowOnlyExtensions);
                fileListCondition = new ListUtils.ConditionChecker<File>() {
                    @Override
                    public boolean check(@NonNull File file) {
                        // Folders always pass so the user can still navigate; files pass only if
                        // Utils.getFileExtension of the name is in the allowed list.
                        return (is_visible(file)) && ((file.isDirectory()) || (showOnlyExtensions.contains(Utils.getFileExtension(file.getName()))));
                    }
                };
            } else if (mChoiceType == ExFilePicker.ChoiceType.DIRECTORIES) {
                fileListCondition = new ListUtils.ConditionChecker<File>() {
                    @Override
                    public boolean check(@NonNull File file) {
                        // Example: moving "/s/vault/A" while browsing "/s/vault" drops A from the
                        // list, and plain files are dropped too because only folders are valid
                        // targets.
                        return (!arraylist_moveto_list.contains(file.getAbsolutePath())) && (is_visible(file)) && (file.isDirectory());
                    }
                };

            }

            ListUtils.copyListWithCondition(listFiles, fileList, fileListCondition);

            // Applied after copying and only outside DIRECTORIES mode; it removes files, never
            // folders, whose extension is on the exclude list.
            if ((mExceptExtensions != null) && (mExceptExtensions.length > 0) && (mChoiceType != ExFilePicker.ChoiceType.DIRECTORIES)) {
                final List<String> exceptExtensions = Arrays.asList(mExceptExtensions);
                ListUtils.filterList(fileList, new ListUtils.ConditionChecker<File>() {
                    @Override
                    public boolean check(@NonNull File file) {
                        return (!file.isDirectory()) && (exceptExtensions.contains(Utils.getFileExtension(file.getName())));
                    }
                });
            }
            // Separate from is_visible: this removes entries that File.isHidden reports as hidden,
            // such as dot-prefixed names.
            if (mHideHiddenFiles) {
                ListUtils.filterList(fileList, new ListUtils.ConditionChecker<File>() {
                    @Override
                    public boolean check(@NonNull File file) {
                        return (file.isHidden());
                    }
                });
            }
            mAdapter.setItems(fileList, mSortingType);
        }
    }

    //-----------private method ---------------

    private void setTitle(@NonNull File directory) {
        // At the root the path line shows "/root"; below it the vault prefix is cut away, e.g.
        // "/s/vault/Trip" with root "/s/vault" shows "/Trip".
        if (isTopDirectory(directory)) {
            textview_title.setText(getString(R.string.app_name).toUpperCase());
            tv_move.setText(getString(R.string.file_move) + "\n" + "/root");
        } else {
            textview_title.setText(directory.getName());
            tv_move.setText(getString(R.string.file_move) + "\n" + directory.getAbsolutePath().replace(TOP_DIRECTORY, ""));
        }
    }

    /**
     * Only these three values come from the intent; sorting, extension exclusions and the other
     * flags keep their field defaults.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        mShowOnlyExtensions = intent.getStringArrayExtra(ExFilePickerActivity_Move.EXTRA_SHOW_ONLY_EXTENSIONS);
        mChoiceType = (ExFilePicker.ChoiceType) intent.getSerializableExtra(ExFilePickerActivity_Move.EXTRA_CHOICE_TYPE);
        mCurrentDirectory = getStartDirectory(intent);
    }

    private void setMultiChoiceModeEnabled(boolean enable) {
        mIsMultiChoiceModeEnabled = enable;
        // The up row is shown only outside multi-choice mode and below the vault root, the same
        // rule readDirectory applies.
        mAdapter.setUseFirstItemAsUpEnabled(!enable && mUseFirstItemAsUpEnabled && (!isTopDirectory(mCurrentDirectory)));
        mAdapter.setMultiChoiceModeEnabled(enable);
    }

    // Check is it top directory
    private boolean isTopDirectory(@Nullable File directory) {
        // Compares absolute path strings, so a null directory or any path other than the vault
        // root counts as not top.
        return (directory != null) && (TOP_DIRECTORY.equals(directory.getAbsolutePath()));
    }

    private void finishWithResult(@NonNull File currentDirectory, @NonNull String fileName) {
        // Wraps the single name in a mutable list so both result paths share one builder.
        finishWithResult(currentDirectory, new ArrayList<>(Collections.singletonList(fileName)));
    }

    private void finishWithResult(@NonNull File currentDirectory, @NonNull List<String> names) {
        // The trailing slash lets the receiver join the path and each name directly, e.g.
        // "/s/vault/" plus "x.jpg".
        String path = currentDirectory.getAbsolutePath();
        if (!path.endsWith("/")) {
            path += "/";
        }
        ExFilePickerResult result = new ExFilePickerResult(path, names);
        Intent data = new Intent();
        data.putExtra("RESULT", result);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void setupViews() {
        mRecyclerView = findViewById(R.id.recycler_view);
        ll_toolbar_sub = findViewById(R.id.ll_toolbar_sub);
        iv_back = findViewById(R.id.iv_back);
        textview_title = findViewById(R.id.textview_title);
        folding_tab_bar = findViewById(R.id.folding_tab_bar);
        iv_move_here = findViewById(R.id.iv_move_here);
        textview_title.setTypeface(typefaceManager.getBold());
        mEmptyView = findViewById(R.id.empty_view);
        tv_move = findViewById(R.id.tv_move);
        tv_emptyview = findViewById(R.id.tv_emptyview);
        ll_toolbar_sub.setVisibility(View.GONE);
        folding_tab_bar.setVisibility(View.GONE);
        tv_move.setVisibility(View.VISIBLE);
        iv_move_here.setVisibility(View.VISIBLE);
        tv_emptyview.setText(getString(R.string.efp__empty_move));
        tv_move.setTypeface(typefaceManager.getRegular());
        tv_emptyview.setTypeface(typefaceManager.getRegular());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FilesListAdapter();
        mAdapter.setOnListItemClickListener(this);
        // Passes true exactly when the choice type is DIRECTORIES, matching the folder-only filter
        // in readDirectory.
        mAdapter.setCanChooseOnlyFiles(mChoiceType == ExFilePicker.ChoiceType.DIRECTORIES);
        mAdapter.setUseFirstItemAsUpEnabled(mUseFirstItemAsUpEnabled);
        mRecyclerView.setAdapter(mAdapter);

        // top Directory
        TOP_DIRECTORY = ExFilePickerActivity.Photo_Vault_RoorDirectory.getAbsolutePath();

        // Returns the shown directory as "dest_directory" with RESULT_OK; nothing is moved on this
        // screen, so the caller does the actual move.
        iv_move_here.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                data.putExtra("dest_directory", mCurrentDirectory.getAbsolutePath());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes through onBackPressed, which is the only way that method is reached
                // because dispatchKeyEvent consumes the hardware back key.
                onBackPressed();
            }
        });
        findViewById(R.id.iv_new_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answer to this request opens the new-folder dialog.
                ActivityCompat.requestPermissions(ExFilePickerActivity_Move.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
            }
        });

    }

    @NonNull
    private File getStartDirectory(@NonNull Intent intent) {
        // Uses the EXTRA_START_DIRECTORY path only when it names an existing directory; otherwise
        // falls back to external storage when mounted, else "/".
        File result = null;

        String startDirName = intent.getStringExtra(EXTRA_START_DIRECTORY);

        if ((startDirName != null) && (startDirName.length() > 0)) {
            File startDir = new File(startDirName);
            if (startDir.exists() && startDir.isDirectory()) {
                result = startDir;
            }
        }

        if (result == null) {
            result = new File("/");
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                result = Environment.getExternalStorageDirectory();
            }
        }

        return result;
    }

    private void readUpDirectory() {
        // Reached only from the up row or from back below the vault root, so the parent is still
        // inside or equal to the vault root.
        mCurrentDirectory = mCurrentDirectory.getParentFile();
        readDirectory(mCurrentDirectory);
    }

    // Popup-New folder Alert
    private void showNewFolderDialog() {
        // Opened from onRequestPermissionsResult after the write request, whether or not it was
        // granted; creation is then judged by the result on disk.
        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View myView = factory.inflate(R.layout.popup_new_folder, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(ExFilePickerActivity_Move.this);
        builder.setView(myView);

        final Dialog dialog = builder.create();
        dialog.setCancelable(true);

        // Initializing Component
        final EditText et_name = myView.findViewById(R.id.et_name);
        final TextView cancelView = myView.findViewById(R.id.tv_cancel);
        final TextView createView = myView.findViewById(R.id.tv_create);
        TextView tv_title = myView.findViewById(R.id.tv_title);
        tv_title.setTypeface(typefaceManager.getBold());
        et_name.setTypeface(typefaceManager.getRegular());
        cancelView.setTypeface(typefaceManager.getRegular());
        createView.setTypeface(typefaceManager.getRegular());

        //Button Cancel
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //Button Create
        createView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only names are ignored silently and the dialog stays open;
                // the trimmed name is what gets created.
                if (et_name.getText().toString().trim().length() > 0) {
                    File newFile = new File(mCurrentDirectory.getAbsolutePath(), et_name.getText().toString().trim());
                    // An existing file or folder with that name is reported and the dialog stays
                    // open for another name.
                    if (newFile.exists()) {
                        Toast.makeText(ExFilePickerActivity_Move.this, R.string.efp__folder_already_exists, Toast.LENGTH_SHORT).show();
                    } else {
                        // The return value of mkdirs is not used; success is judged by isDirectory
                        // right after.
                        newFile.mkdirs();
                        if (newFile.isDirectory()) {
                            // Reloading makes the new folder appear at once, since it passes the
                            // folder-only filter.
                            readDirectory(mCurrentDirectory);
                            Toast.makeText(ExFilePickerActivity_Move.this, R.string.efp__folder_created, Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(ExFilePickerActivity_Move.this, R.string.efp__folder_not_created, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // Transparent, full-width, centered popup
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps the dialog's other window settings, so only
        // size, gravity and animation change.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        layoutParams.gravity = Gravity.CENTER;
        layoutParams.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(layoutParams);

        //Show
        dialog.show();
    }

    // Back Press
    @Override
    public void onBackPressed() {
        // Same three-way rule as the back key: leave multi-choice mode, close at the vault root,
        // otherwise go up one folder.
        if (mIsMultiChoiceModeEnabled) {
            setMultiChoiceModeEnabled(false);
        } else if (isTopDirectory(mCurrentDirectory)) {
            finish();
        } else {
            readUpDirectory();
        }
    }

    //Check file visible/invisible
    public boolean is_visible(File file1) {
        // Returns true when the file should be listed: either hidden files are visible for the
        // current guest-mode setting, or the path is not in
        // ExFilePickerActivity.arraylist_already_hidden.
        return ((sharedPreferenceManager.get_hidden_file_visibility(sharedPreferenceManager.get_is_guestmode())) || !(ExFilePickerActivity.arraylist_already_hidden.contains(file1.getAbsolutePath())));
    }

}
