/*
 * Holds one hidden folder's id, absolute path and display name for a row in HiddenFolder_Adapter;
 * Hidden_Folder sets the id to the folder's index in the saved list.
 */
package ru.pelberia.exfilepicker.Settings.Adapter;

public class HiddenFolder_ArrayList {

    String folder_id = "";
    String folder_path = "";
    String folder_name;


    public HiddenFolder_ArrayList(String folder_id, String folder_path, String folder_name) {
        this.folder_id = folder_id;
        this.folder_path = folder_path;
        this.folder_name = folder_name;
    }

    public String getFolder_id() {
        return folder_id;
    }

    public String getFolder_path() {
        return folder_path;
    }

    public String getFolder_name() {
        return folder_name;
    }

}
