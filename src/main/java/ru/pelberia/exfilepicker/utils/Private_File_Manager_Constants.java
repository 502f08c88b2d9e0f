/*
 * Names and codes for the app's stored settings: two SharedPreferences file names (one for the
 * main user, one for guest mode), the keys that SharedPreferenceManager reads and writes, the
 * picker's extension list and request codes.
 */
package ru.pelberia.exfilepicker.utils;

public class Private_File_Manager_Constants {
    /**
     * SharedPreferenceManager picks the _guest file when its isGuest flag is true and the other
     * one otherwise.
     */
    public static final String app_sharedpreference = "Private_Photo_Vault";
    public static final String app_sharedpreference_guest = "Private_Photo_Vault_guest";

    /**
     * The key strings, not the constant names, are what gets stored; for example KEY_lock_type is
     * saved as "lock_status", so editing a string leaves values saved under the old one unread.
     */
    public static final String KEY_security_email = "security_email";
    public static final String KEY_hidden_files = "hidden_files";
    public static final String KEY_hidden_files_visibility = "hidden_files_visibility";
    public static final String KEY_view_type = "view_type";
    public static final String KEY_lock_type = "lock_status";
    public static final String KEY_lock_pin = "lock_pin";
    public static final String KEY_lock_pattern = "lock_pattern";
    public static final String KEY_guest_mode = "guest_mode";
    public static final String KEY_removead_purchased = "removead_purchased";
    public static final String KEY_lock_fingerprint = "lock_fingerprint";
    public static final String KEY_forcebg_app = "forcebg_app";
    public static final String KEY_file_count = "file_count";
    public static final String KEY_uninstall_protection = "uninstall_protection";
    public static final String KEY_device_admin = "device_admin";
    public static final String KEY_deviceadmin_notify = "deviceadmin_notify";
    public static final String KEY_from_home = "from_home";

    /**
     * Same ten entries as App_Constants.mShowOnlyExtensions, but a separate array, so a change to
     * one doesn't reach the other.
     */
    public static String[] mShowOnlyExtensions = {"avi", "mp4", "3gp", "mov", "jpeg", "jpg", "png", "gif", "bmp", "wbmp"};

    public static final int EX_FILE_PICKER_RESULT = 0;
    /**
     * The values 101 to 104 also appear in App_Constants under other names, so a result handler
     * has to know which set its codes come from.
     */
    public static final int INTENT_REQUEST_GET_N_IMAGES = 101;
    public static final int OPEN_MEDIA_PICKER = 102;
    public static final int OPEN_SETTINGS = 103;
    public static final int filepicker_move = 104;

    public static final int PERMISSION_ALL = 1;
}
