/*
 * Lists the folders saved as hidden for the current mode and keeps that saved list in step with
 * the disk. onCreate blocks screenshots and builds a HiddenFolder_Adapter over the static
 * hiddenFolder_arrayLists. It then reads the serialized list from preferences, drops duplicates
 * and any folder that no longer exists, and turns each remaining path into a row. The static
 * fields are shared with the adapter, whose delete_from_hidden removes entries by row position and
 * toggles empty_view and recyclerview_hidden_folders. onDestroy releases the view and adapter
 * statics.
 */
package ru.pelberia.exfilepicker.Settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import ru.pelberia.exfilepicker.R;
import ru.pelberia.exfilepicker.Settings.Adapter.HiddenFolder_Adapter;
import ru.pelberia.exfilepicker.Settings.Adapter.HiddenFolder_ArrayList;
import ru.pelberia.exfilepicker.utils.ObjectSerializer;
import ru.pelberia.exfilepicker.utils.SharedPreferenceManager;
import ru.pelberia.exfilepicker.utils.TypefaceManager;

public class Hidden_Folder extends Activity {

    public static HiddenFolder_Adapter hiddenFolder_adapter;
    TextView textview_emptyview, textview_title, tv_hiddenfolder;
    ImageView iv_back;
    public static RelativeLayout empty_view;
    public static RecyclerView recyclerview_hidden_folders;
    public static ArrayList<HiddenFolder_ArrayList> hiddenFolder_arrayLists = new ArrayList<HiddenFolder_ArrayList>();
    SharedPreferenceManager sharedPreferenceManager;

    /**
     * Raw list of saved path strings; row i of hiddenFolder_arrayLists matches entry i here, which
     * the adapter relies on when it removes by position.
     */
    public static ArrayList arraylist_already_hidden = new ArrayList();
    SharedPreferences sharedpreference_userdetails;

    TypefaceManager typefaceManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this screen out of screenshots and off non-secure displays.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.hidden_folder);
        sharedPreferenceManager = new SharedPreferenceManager(Hidden_Folder.this);
        typefaceManager = new TypefaceManager(getAssets(), Hidden_Folder.this);

        iv_back = findViewById(R.id.iv_back);
        textview_title = findViewById(R.id.textview_title);
        textview_emptyview = findViewById(R.id.textview_emptyview);
        tv_hiddenfolder = findViewById(R.id.tv_hiddenfolder);
        recyclerview_hidden_folders = findViewById(R.id.recyclerview_hidden_folders);
        empty_view = findViewById(R.id.empty_view);


        textview_title.setTypeface(typefaceManager.getBold());
        tv_hiddenfolder.setTypeface(typefaceManager.getBold());
        textview_emptyview.setTypeface(typefaceManager.getRegular());

        LinearLayoutManager llm = new LinearLayoutManager(Hidden_Folder.this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_hidden_folders.setLayoutManager(llm);

        // Both lists are static and outlive the activity, so they are emptied first; otherwise a
        // second visit would add every folder again.
        arraylist_already_hidden.clear();
        hiddenFolder_arrayLists.clear();
        recyclerview_hidden_folders.setVisibility(View.VISIBLE);
        empty_view.setVisibility(View.GONE);

        hiddenFolder_adapter = new HiddenFolder_Adapter(Hidden_Folder.this,
                hiddenFolder_arrayLists, Hidden_Folder.this);
        recyclerview_hidden_folders.setAdapter(hiddenFolder_adapter);

        try {
            if (sharedPreferenceManager.get_is_guestmode()) {
                sharedpreference_userdetails = getSharedPreferences("Private_Photo_Vault_guest", Context.MODE_PRIVATE);
            } else {
                sharedpreference_userdetails = getSharedPreferences("Private_Photo_Vault", Context.MODE_PRIVATE);
            }
            // The default is a serialized empty list, so a missing key deserializes to an empty
            // list and the loop below does nothing.
            arraylist_already_hidden = (ArrayList) ObjectSerializer.deserialize(sharedpreference_userdetails.getString("hidden_files", ObjectSerializer.serialize(new ArrayList())));
            // Duplicates are dropped before the loop so that each path gives one row; this also
            // reorders the list, and the row ids follow the new order.
            remove_duplicates(arraylist_already_hidden);
            for (int i = 0; i < arraylist_already_hidden.size(); i++) {

                File file_temp = new File(arraylist_already_hidden.get(i).toString());
                if (file_temp.exists()) {
                    hiddenFolder_arrayLists.add(new HiddenFolder_ArrayList("" + i, file_temp.getAbsolutePath(),
                            file_temp.getName()));

                } else {
                    // Drop entries whose folder no longer exists
                    arraylist_already_hidden.remove(i);
                    // Stepping i back makes the element that moved into slot i the next one
                    // checked. For saved [A, B, C] with B gone, A becomes row 0 with id 0, B is
                    // removed and the list is saved, and C moves to index 1 and becomes row 1 with
                    // id 1, so row and list indices stay equal.
                    i--;
                    sharedPreferenceManager.set_hidden_files(ObjectSerializer.serialize(arraylist_already_hidden),
                            sharedPreferenceManager.get_is_guestmode());
                }
            }

            hiddenFolder_adapter.notifyDataSetChanged();
        } catch (IOException e) {
            // An unreadable saved list leaves the screen with no rows and shows a short notice.
            e.printStackTrace();
            Toast.makeText(Hidden_Folder.this, getString(R.string.hidden_list_unreadable), Toast.LENGTH_SHORT).show();
        }
        textview_title.setText(getString(R.string.app_name).toUpperCase());

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        tv_hiddenfolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Lets go of the statics, so that they keep no finished screen, unless a newer screen has
     * already set them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The two static lists are not cleared here; the next onCreate clears them before it
        // reloads.
        if (empty_view == findViewById(R.id.empty_view)) {
            hiddenFolder_adapter = null;
            empty_view = null;
            recyclerview_hidden_folders = null;
        }
    }

    /**
     * Works like the adapter's remove_duplicates: a HashSet drops repeats and the list is refilled
     * in set order, so [a, b, a] becomes two entries whose order may differ.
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

}
