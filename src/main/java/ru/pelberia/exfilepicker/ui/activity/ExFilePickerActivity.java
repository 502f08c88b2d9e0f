/*
 * The vault's file browser. onCreate reads the start directory, the extension filter and the
 * choice type from the intent, loads the profile's hidden-folder list, and lists the folder
 * through readDirectory; every action that changes the disk calls readDirectory again afterwards.
 * A tap enters a folder or opens the viewer. A long press switches to multi-choice mode, where
 * delete, hide and move act on the selected names. Import, move and settings run as
 * sub-activities, and onActivityResult applies their results.
 */
package ru.pelberia.exfilepicker.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import client.yalantis.com.foldingtabbar.FoldingTabBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.pelberia.exfilepicker.ExFilePicker;
import ru.pelberia.exfilepicker.MyApplication;
import ru.pelberia.exfilepicker.R;
import ru.pelberia.exfilepicker.Settings.Settings;
import ru.pelberia.exfilepicker.multimediapicker.MediaPickerActivity;
import ru.pelberia.exfilepicker.ui.adapter.FilesListAdapter;
import ru.pelberia.exfilepicker.ui.callback.OnListItemClickListener;
import ru.pelberia.exfilepicker.utils.ListUtils;
import ru.pelberia.exfilepicker.utils.ObjectSerializer;
import ru.pelberia.exfilepicker.utils.Private_File_Manager_Constants;
import ru.pelberia.exfilepicker.utils.SharedPreferenceManager;
import ru.pelberia.exfilepicker.utils.TypefaceManager;
import ru.pelberia.exfilepicker.utils.Utils;

/**
 * The vault: browses the profile's private top directory, which the lock screens pass in
 * START_DIRECTORY. Its statics are read by the move picker, the image viewer and the adapters.
 */
public class ExFilePickerActivity extends Activity implements OnListItemClickListener, View.OnClickListener {
    public static final String EXTRA_START_DIRECTORY = "START_DIRECTORY";
    public static final String EXTRA_SHOW_ONLY_EXTENSIONS = "SHOW_ONLY_EXTENSIONS";
    public static final String EXTRA_CHOICE_TYPE = "CHOICE_TYPE";

    /**
     * Set from the intent in onCreate. isTopDirectory treats it as the root where Back closes the
     * vault, and the move picker starts there.
     */
    public static File Photo_Vault_RoorDirectory;
    /**
     * Changes as the user enters and leaves folders; readDirectory is called with it after each
     * change.
     */
    public static File mCurrentDirectory;
    /**
     * Created again in setupViews on every onCreate.
     */
    public static FilesListAdapter mAdapter;
    /**
     * The current listing in the list's order, paged by Show_Images_Activity.
     */
    public static List<File> list_main_popup = new ArrayList<>();
    /**
     * Absolute paths of the current profile's hidden folders.
     */
    public static ArrayList<String> arraylist_already_hidden = new ArrayList<>();

    SharedPreferenceManager sharedPreferenceManager;
    TypefaceManager typefaceManager;
    LinearLayout ll_toolbar_sub;
    FoldingTabBar folding_tab_bar;
    TextView textview_title, tv_emptyview;
    /**
     * Only FILES restricts what the adapter lets the user choose; the launcher passes ALL.
     */
    private ExFilePicker.ChoiceType mChoiceType;
    /**
     * NAME_ASC is the only sorting type, so the order is fixed.
     */
    private ExFilePicker.SortingType mSortingType = ExFilePicker.SortingType.NAME_ASC;
    @Nullable
    private String[] mShowOnlyExtensions;
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    /**
     * While true, taps toggle selection instead of opening items, and Back leaves this mode first.
     */
    private boolean mIsMultiChoiceModeEnabled;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps vault content out of screenshots and the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_ex_file_picker);
        sharedPreferenceManager = new SharedPreferenceManager(ExFilePickerActivity.this);
        typefaceManager = new TypefaceManager(getAssets(), ExFilePickerActivity.this);

        Intent intent = getIntent();
        mShowOnlyExtensions = intent.getStringArrayExtra(EXTRA_SHOW_ONLY_EXTENSIONS);
        mChoiceType = (ExFilePicker.ChoiceType) intent.getSerializableExtra(EXTRA_CHOICE_TYPE);
        // The START_DIRECTORY extra must be present, because new File throws a
        // NullPointerException on a null path.
        Photo_Vault_RoorDirectory = new File(intent.getStringExtra(EXTRA_START_DIRECTORY));
        mCurrentDirectory = Photo_Vault_RoorDirectory;

        // Must run before readDirectory, whose filter consults the hidden list.
        load_hidden_list();
        setupViews();
        readDirectory(mCurrentDirectory);
    }

    private void setupViews() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mEmptyView = findViewById(R.id.empty_view);
        ll_toolbar_sub = findViewById(R.id.ll_toolbar_sub);
        folding_tab_bar = findViewById(R.id.folding_tab_bar);
        textview_title = findViewById(R.id.textview_title);
        tv_emptyview = findViewById(R.id.tv_emptyview);
        textview_title.setTypeface(typefaceManager.getBold());
        tv_emptyview.setTypeface(typefaceManager.getRegular());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FilesListAdapter();
        mAdapter.setOnListItemClickListener(this);
        mAdapter.setCanChooseOnlyFiles(mChoiceType == ExFilePicker.ChoiceType.FILES);
        mRecyclerView.setAdapter(mAdapter);

        // Every button shares this activity's onClick, which dispatches on the view id.
        int[] buttons = {R.id.iv_back, R.id.iv_new_folder, R.id.tv_action_delete, R.id.tv_action_hide, R.id.tv_action_move,
                R.id.tv_import_image, R.id.tv_import_video, R.id.tv_open_settings};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.iv_new_folder) {
            showNewFolderDialog();
        } else if (id == R.id.tv_action_delete) {
            showDeleteDialog();
        } else if (id == R.id.tv_action_hide) {
            hide_selected();
        } else if (id == R.id.tv_action_move) {
            Intent intent = new Intent(this, ExFilePickerActivity_Move.class);
            // The move picker starts at the vault root in folder-only mode and sends back the
            // chosen folder as "dest_directory".
            intent.putExtra(ExFilePickerActivity_Move.EXTRA_START_DIRECTORY, Photo_Vault_RoorDirectory.getAbsolutePath());
            intent.putExtra(ExFilePickerActivity_Move.EXTRA_CHOICE_TYPE, ExFilePicker.ChoiceType.DIRECTORIES);
            startActivityForResult(intent, Private_File_Manager_Constants.filepicker_move);
        } else if (id == R.id.tv_import_image) {
            // Images and videos use different request codes, but both come back in EXTRA_PATHS and
            // are handled by the same branch below.
            startActivityForResult(new Intent(this, MediaPickerActivity.class).putExtra("from", "image"),
                    Private_File_Manager_Constants.INTENT_REQUEST_GET_N_IMAGES);
        } else if (id == R.id.tv_import_video) {
            startActivityForResult(new Intent(this, MediaPickerActivity.class).putExtra("from", "video"),
                    Private_File_Manager_Constants.OPEN_MEDIA_PICKER);
        } else if (id == R.id.tv_open_settings) {
            // Settings receives the current folder and may send another one back in the same
            // extra.
            startActivityForResult(new Intent(this, Settings.class).putExtra("current_directory", mCurrentDirectory.getAbsolutePath()),
                    Private_File_Manager_Constants.OPEN_SETTINGS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the result code, so returning from Settings always reloads, even on
        // RESULT_CANCELED with no data.
        if (requestCode == Private_File_Manager_Constants.OPEN_SETTINGS) {
            // Settings may have changed the hidden list, its visibility or the file count.
            load_hidden_list();
            if (data != null && data.getStringExtra("current_directory") != null) {
                mCurrentDirectory = new File(data.getStringExtra("current_directory"));
            }
            readDirectory(mCurrentDirectory);
            // The interstitial shows only when it is loaded and the remove purchase flag is off.
            if (MyApplication.interstitial != null && MyApplication.interstitial.isLoaded() && !sharedPreferenceManager.get_remove_purchased()) {
                MyApplication.interstitial.show();
            }
        } else if (resultCode != RESULT_OK) {
            // Any other request that comes back without RESULT_OK changes nothing.
            return;
        } else if (requestCode == Private_File_Manager_Constants.filepicker_move) {
            String dest_directory = data.getStringExtra("dest_directory");
            boolean name_taken = false;
            for (String name : mAdapter.getSelectedItems()) {
                // An item whose name the target folder already holds stays where it is.
                File target = new File(dest_directory, name);
                if (target.exists()) {
                    name_taken = true;
                } else {
                    // renameTo moves the entry without copying its data.
                    new File(mCurrentDirectory, name).renameTo(target);
                }
            }
            if (name_taken) {
                Toast.makeText(this, R.string.efp__name_taken, Toast.LENGTH_SHORT).show();
            }
            // The selection is cleared and the folder relisted after every move, whether or not
            // any item moved.
            setMultiChoiceModeEnabled(false);
            readDirectory(mCurrentDirectory);
        } else if (requestCode == Private_File_Manager_Constants.OPEN_MEDIA_PICKER
                || requestCode == Private_File_Manager_Constants.INTENT_REQUEST_GET_N_IMAGES) {
            // Each chosen file is copied into the current folder and its original deleted. A file
            // whose name the folder already holds is skipped, and its original kept.
            boolean name_taken = false;
            // For example, picking two photos both named a.jpg from different buckets copies the
            // first, then skips the second and leaves it in its original place.
            for (String path : data.getStringArrayListExtra(MediaPickerActivity.EXTRA_PATHS)) {
                File source = new File(path);
                File target = new File(mCurrentDirectory, source.getName());
                if (target.exists()) {
                    name_taken = true;
                    continue;
                }
                try {
                    copy_file(source, target);
                    // The source is deleted only after copy_file returns without an exception, so
                    // a failed copy keeps the original.
                    source.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (name_taken) {
                Toast.makeText(this, R.string.efp__name_taken, Toast.LENGTH_SHORT).show();
            }
            readDirectory(mCurrentDirectory);
        }
    }

    @Override
    public void onListItemClick(int position) {
        if (mIsMultiChoiceModeEnabled) {
            // In multi-choice mode a tap only toggles the item's selection.
            mAdapter.setItemSelected(position, !mAdapter.isItemSelected(position));
        } else if (position == -1) {
            onBackPressed();
        } else {
            File file = mAdapter.getItem(position);
            if (file.isDirectory()) {
                // Entering a folder just swaps mCurrentDirectory and relists; Back undoes it
                // through getParentFile.
                mCurrentDirectory = file;
                readDirectory(mCurrentDirectory);
            } else {
                // The viewer pages list_main_popup, which is the adapter's list.
                startActivity(new Intent(this, Show_Images_Activity.class).putExtra("current", position));
            }
        }
    }

    @Override
    public void onListItemLongClick(int position) {
        // A long press on the up row (-1), or while already selecting, is ignored.
        if (!mIsMultiChoiceModeEnabled && position != -1) {
            setMultiChoiceModeEnabled(true);
            mAdapter.setItemSelected(position, true);
        }
    }

    @Override
    public void onBackPressed() {
        if (mIsMultiChoiceModeEnabled) {
            setMultiChoiceModeEnabled(false);
        } else if (isTopDirectory(mCurrentDirectory)) {
            finish();
        } else {
            mCurrentDirectory = mCurrentDirectory.getParentFile();
            readDirectory(mCurrentDirectory);
        }
    }

    /**
     * Lists the folders and the files with one of the shown extensions, leaving out hidden
     * folders unless the profile shows them; an empty result shows the empty view.
     */
    private void readDirectory(@NonNull File directory) {
        // The top folder shows the upper-cased app name; subfolders show their own name.
        textview_title.setText(isTopDirectory(directory) ? getString(R.string.app_name).toUpperCase() : directory.getName());
        List<File> fileList = new ArrayList<>();
        // listFiles returns null when the path is not a readable directory. The list then stays
        // empty and the empty view shows.
        File[] listFiles = directory.listFiles();
        if (listFiles != null) {
            final List<String> showOnlyExtensions = mShowOnlyExtensions == null ? null : Arrays.asList(mShowOnlyExtensions);
            ListUtils.copyListWithCondition(listFiles, fileList, new ListUtils.ConditionChecker<File>() {
                @Override
                public boolean check(@NonNull File file) {
                    // Folders pass whatever their name. Files pass only when
                    // Utils.getFileExtension of their name is in the list, or when no list was
                    // given.
                    return is_visible(file) && (file.isDirectory() || showOnlyExtensions == null
                            || showOnlyExtensions.contains(Utils.getFileExtension(file.getName())));
                }
            });
        }
        mAdapter.setItems(fileList, mSortingType);
        // The viewer looks up this static list by the position a tap passes to it.
        list_main_popup = fileList;
        // Exactly one of the list and the empty view is visible.
        mRecyclerView.setVisibility(fileList.isEmpty() ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility(fileList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void setMultiChoiceModeEnabled(boolean enable) {
        mIsMultiChoiceModeEnabled = enable;
        mAdapter.setMultiChoiceModeEnabled(enable);
        // The selection toolbar and the folding tab bar swap places, so only one set of actions
        // shows at a time.
        ll_toolbar_sub.setVisibility(enable ? View.VISIBLE : View.GONE);
        folding_tab_bar.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    private boolean isTopDirectory(@NonNull File directory) {
        // Compares absolute path strings, so any File object naming the root passes.
        return Photo_Vault_RoorDirectory.getAbsolutePath().equals(directory.getAbsolutePath());
    }

    // Same rule as ExFilePickerActivity_Move.is_visible: true when the file is to be listed.
    public boolean is_visible(File file) {
        // The active profile's visibility switch overrides the list: when it is on, hidden folders
        // are listed too.
        return sharedPreferenceManager.get_hidden_file_visibility(sharedPreferenceManager.get_is_guestmode())
                || !arraylist_already_hidden.contains(file.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private void load_hidden_list() {
        // The guest and main profiles keep separate preference files, and so separate hidden
        // lists.
        SharedPreferences sharedPre = getSharedPreferences(sharedPreferenceManager.get_is_guestmode()
                ? Private_File_Manager_Constants.app_sharedpreference_guest : Private_File_Manager_Constants.app_sharedpreference, MODE_PRIVATE);
        try {
            // When nothing is stored, the default is a serialized empty list, so the first run
            // yields an empty list. On IOException the previous list stays in place.
            arraylist_already_hidden = (ArrayList<String>) ObjectSerializer.deserialize(
                    sharedPre.getString(Private_File_Manager_Constants.KEY_hidden_files, ObjectSerializer.serialize(new ArrayList<String>())));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Adds the selected folders to the profile's hidden list; Hidden_Folder takes them off again.
    private void hide_selected() {
        for (String name : mAdapter.getSelectedItems()) {
            File file = new File(mCurrentDirectory, name);
            // Only folders are hidden, and each path is added at most once.
            if (file.isDirectory() && !arraylist_already_hidden.contains(file.getAbsolutePath())) {
                arraylist_already_hidden.add(file.getAbsolutePath());
            }
        }
        try {
            // Saved under the active profile, so load_hidden_list reads it back later.
            sharedPreferenceManager.set_hidden_files(ObjectSerializer.serialize(arraylist_already_hidden), sharedPreferenceManager.get_is_guestmode());
        } catch (IOException e) {
            e.printStackTrace();
        }
        setMultiChoiceModeEnabled(false);
        readDirectory(mCurrentDirectory);
    }

    private static void delete_file(File file) {
        // listFiles is null for a plain file, so the recursion stops there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete_file(child);
            }
        }
        // Runs after the children are removed, since File.delete fails on a non-empty directory.
        file.delete();
    }

    private static void copy_file(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at the end of the stream, which ends the loop. Each pass writes
            // exactly the bytes read, so a 20000-byte file goes out as 8192, 8192 and 3616.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            // Both streams are closed even when a read or write throws, and the exception still
            // reaches the caller.
            in.close();
            out.close();
        }
    }

    public static int dpToPx(int dp) {
        // Uses the system's display density and truncates: 16dp at density 2.5 gives 40px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // Popup-New folder Alert
    private void showNewFolderDialog() {
        View myView = getLayoutInflater().inflate(R.layout.popup_new_folder, null);
        final Dialog dialog = new AlertDialog.Builder(ExFilePickerActivity.this).setView(myView).create();
        final EditText et_name = myView.findViewById(R.id.et_name);
        TextView tv_title = myView.findViewById(R.id.tv_title);
        tv_title.setTypeface(typefaceManager.getBold());
        et_name.setTypeface(typefaceManager.getRegular());

        myView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        myView.findViewById(R.id.tv_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank names do nothing and leave the dialog open.
                String name = et_name.getText().toString().trim();
                if (name.length() > 0) {
                    File newFile = new File(mCurrentDirectory, name);
                    // A file or folder of that name is refused with a message, and the dialog
                    // stays open.
                    if (newFile.exists()) {
                        Toast.makeText(ExFilePickerActivity.this, R.string.efp__folder_already_exists, Toast.LENGTH_SHORT).show();
                    } else if (newFile.mkdirs()) {
                        readDirectory(mCurrentDirectory);
                        Toast.makeText(ExFilePickerActivity.this, R.string.efp__folder_created, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(ExFilePickerActivity.this, R.string.efp__folder_not_created, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        show_popup(dialog);
    }

    private void showDeleteDialog() {
        View myView = getLayoutInflater().inflate(R.layout.popup_delete_folder, null);
        final Dialog dialog = new AlertDialog.Builder(ExFilePickerActivity.this).setView(myView).create();
        myView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        myView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each selected name in the current folder is deleted with all its contents.
                for (String name : mAdapter.getSelectedItems()) {
                    delete_file(new File(mCurrentDirectory, name));
                }
                setMultiChoiceModeEnabled(false);
                readDirectory(mCurrentDirectory);
                dialog.dismiss();
            }
        });
        show_popup(dialog);
    }

    // Transparent, full-width, centered popup, as the other screens show theirs.
    private void show_popup(Dialog dialog) {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only the buttons or Back close the popup.
        dialog.setCanceledOnTouchOutside(false);
        // Must come before show(); once the window's content is set, the feature can no longer be
        // requested.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Starts from the dialog's own attributes, so only width, height, gravity and animation
        // change.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }
}
