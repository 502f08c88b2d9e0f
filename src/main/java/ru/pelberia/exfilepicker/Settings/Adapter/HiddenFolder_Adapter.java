/*
 * Shows each hidden folder as a row with its name and its path relative to the vault's root
 * directory, and takes a folder out of the hidden list when its row is tapped. Removal goes
 * through delete_from_hidden, which edits the static list in Hidden_Folder, saves it through
 * SharedPreferenceManager, drops the matching row from this adapter's list and switches that
 * screen between its list and its empty view. Both lists hold the same folders in the same order,
 * so a row's position is also the index of its entry in the saved list. remove_from_hidden_files
 * wraps the same removal in a confirmation dialog.
 */
package ru.pelberia.exfilepicker.Settings.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import ru.pelberia.exfilepicker.R;
import ru.pelberia.exfilepicker.Settings.Hidden_Folder;
import ru.pelberia.exfilepicker.utils.ObjectSerializer;
import ru.pelberia.exfilepicker.utils.SharedPreferenceManager;
import ru.pelberia.exfilepicker.utils.TypefaceManager;

public class HiddenFolder_Adapter extends RecyclerView.Adapter<HiddenFolder_Adapter.MyRestaurant_ViewHolder> {

    Context context;
    Activity activity;
    ArrayList<HiddenFolder_ArrayList> hiddenfolder_arrayLists;
    SharedPreferenceManager sharedPreferenceManager;
    TypefaceManager typefaceManager;
    public static File Photo_Vault_RoorDirectory;

    /**
     * The list is kept by reference, so removals here change the caller's list too; Hidden_Folder
     * passes its static hiddenFolder_arrayLists.
     */
    public HiddenFolder_Adapter(Activity activity, ArrayList<HiddenFolder_ArrayList> pHiddenfolder_arrayLists, Context context) {
        this.activity = activity;
        this.context = context;
        this.hiddenfolder_arrayLists = pHiddenfolder_arrayLists;
        sharedPreferenceManager = new SharedPreferenceManager(context);
        typefaceManager = new TypefaceManager(context.getAssets(), context);
    }

    @Override
    public MyRestaurant_ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_hiddenfolder, parent, false);
        return new MyRestaurant_ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyRestaurant_ViewHolder holder, final int position) {
        holder.tv_hidden_folder.setText(hiddenfolder_arrayLists.get(position).getFolder_name());

        // getDir returns the app-private directory with the name from the resource string and
        // creates it if needed; guest mode uses a different name.
        ContextWrapper cw = new ContextWrapper(context);
        if (sharedPreferenceManager.get_is_guestmode()) {
            Photo_Vault_RoorDirectory = cw.getDir(context.getString(R.string.RoorDirectory_guest), Context.MODE_PRIVATE);
        } else {
            Photo_Vault_RoorDirectory = cw.getDir(context.getString(R.string.RoorDirectory), Context.MODE_PRIVATE);
        }

        // Every occurrence of the root's absolute path is removed, so with root /r a folder at
        // /r/a/b is shown as /a/b.
        holder.tv_hidden_folder_path.setText(hiddenfolder_arrayLists.get(position).getFolder_path()
                .replace(Photo_Vault_RoorDirectory.getAbsolutePath(), ""));
        // The click handler reads its index from this tag, so a tap removes the entry at the
        // position this row was last bound to.
        holder.rl_hidden.setTag(position);

        holder.rl_hidden.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    int pos = (int) v.getTag();
                                                    delete_from_hidden(pos);
                                                }
                                            }
        );

    }

    @Override
    public int getItemCount() {
        return hiddenfolder_arrayLists.size();
    }

    public class MyRestaurant_ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_hidden_folder, tv_hidden_folder_path;
        RelativeLayout rl_hidden;

        public MyRestaurant_ViewHolder(View itemView) {
            super(itemView);
            rl_hidden = itemView.findViewById(R.id.rl_hidden);
            tv_hidden_folder = itemView.findViewById(R.id.tv_hidden_folder);
            tv_hidden_folder_path = itemView.findViewById(R.id.tv_hidden_folder_path);
            tv_hidden_folder.setTypeface(typefaceManager.getRegular());
            tv_hidden_folder_path.setTypeface(typefaceManager.getRegular());
        }
    }

    /**
     * pos must be a valid index in both Hidden_Folder.arraylist_already_hidden and
     * hiddenfolder_arrayLists. The saved list is changed and written first, and then the row list.
     * Any exception is printed and the later steps are skipped. With three rows, removing pos 1
     * leaves two rows and keeps the list shown; removing the last row shows the empty view.
     */
    public void delete_from_hidden(int pos) {
        try {
            Hidden_Folder.arraylist_already_hidden.remove(pos);
            sharedPreferenceManager.set_hidden_files(ObjectSerializer.serialize(Hidden_Folder.arraylist_already_hidden),
                    sharedPreferenceManager.get_is_guestmode());
            hiddenfolder_arrayLists.remove(pos);
            // A full refresh rebinds every row, which also updates each row's position tag after
            // the later rows shift up.
            notifyDataSetChanged();
            if (hiddenfolder_arrayLists.size() > 0) {
                Hidden_Folder.empty_view.setVisibility(View.GONE);
                Hidden_Folder.recyclerview_hidden_folders.setVisibility(View.VISIBLE);
            } else {
                Hidden_Folder.empty_view.setVisibility(View.VISIBLE);
                Hidden_Folder.recyclerview_hidden_folders.setVisibility(View.GONE);
            }
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Collapses repeated strings through a HashSet and refills the same list from it, so the list
     * then follows the set's iteration order rather than its original order.
     */
    public void remove_duplicates(ArrayList<String> arrayList) {

        // Create a new HashSet
        Set<String> set = new HashSet<>();

        // Add the elements to set
        set.addAll(arrayList);

        // Clear the list
        arrayList.clear();

        // add the elements of set
        // with no duplicates to the list
        arrayList.addAll(set);
    }

    /**
     * Remove calls delete_from_hidden and then closes the dialog; Cancel only closes it.
     */
    public void remove_from_hidden_files(final int pos) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.popup_delete_folder, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(customView);

        final Dialog dialog = builder.create();
        dialog.setCancelable(true);

        TextView tv_cancel = customView.findViewById(R.id.tv_cancel);
        TextView tv_delete = customView.findViewById(R.id.tv_delete);
        TextView tv_popup_warning = customView.findViewById(R.id.tv_popup_warning);
        TextView tv_popup_message = customView.findViewById(R.id.tv_popup_message);

        tv_popup_message.setText(context.getString(R.string.remove_from_hiddenlist));

        tv_delete.setText(context.getString(R.string.remove));

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete_from_hidden(pos);
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // A transparent window background lets the custom layout's own background show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Together with setCancelable(true), the back key can still dismiss the dialog but touches
        // outside it are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Starts from the window's current attributes so that only the size, gravity and animation
        // change: full width, height fitted to the content, centred.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

}
