/*
 * Reads and writes the app's settings in two SharedPreferences files. Methods that take an isGuest
 * flag use the guest file when it is true and the main file otherwise; the rest always use the
 * main file. Getters return a fixed default for a key that was never stored. Setters commit with
 * apply, which updates the in-memory values at once and writes to disk in the background. PIN and
 * pattern are flattened into strings by their setters and returned unparsed by their getters, and
 * each setter that returns a value returns what it stored.
 */
package ru.pelberia.exfilepicker.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ru.pelberia.exfilepicker.R;

public class SharedPreferenceManager {
    String TAG = SharedPreferenceManager.class.getSimpleName();
    /**
     * Each method looks up its file by name again; within a process Android returns the same
     * cached SharedPreferences object for a given name.
     */
    Context context;

    public SharedPreferenceManager(Context context) {
        this.context = context;
    }

    /**
     * Empties only one of the two files. Clearing the main file also drops guest_mode, the
     * security email and the other main-only settings, while the guest file keeps its values.
     */
    public void clear_user_data(boolean isguest) {
        SharedPreferences sharedPre;

        if (isguest) {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference_guest, Context.MODE_PRIVATE);
        } else {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        }

        // clear and apply on one editor remove every key in a single commit.
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.clear();
        editor.apply();
    }

    public String get_view_type(boolean isguest) {
        SharedPreferences sharedPre;

        if (isguest) {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference_guest, Context.MODE_PRIVATE);
        } else {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        }

        // With nothing stored, returns the text of R.string.view_type_grid, so callers compare
        // against that resource string rather than a fixed literal.
        return sharedPre.getString(Private_File_Manager_Constants.KEY_view_type, context.getString(R.string.view_type_grid));
    }

    public String get_loct_type(boolean isguest) {
        SharedPreferences sharedPre;

        if (isguest) {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference_guest, Context.MODE_PRIVATE);
        } else {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        }

        // With no lock type stored, returns the R.string.lock_type_none text.
        return sharedPre.getString(Private_File_Manager_Constants.KEY_lock_type, context.getString(R.string.lock_type_none));
    }

    public boolean get_hidden_file_visibility(boolean isGuest) {
        SharedPreferences sharedPre;

        if (isGuest) {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference_guest, Context.MODE_PRIVATE);
        } else {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        }

        // Hidden files start out not visible until set_hidden_files_visibility stores true.
        return sharedPre.getBoolean(Private_File_Manager_Constants.KEY_hidden_files_visibility, false);
    }

    public boolean get_is_guestmode() {
        // Guest mode is always read from the main file, even though it decides which file the
        // other methods use; set_guest_mode writes it there too.
        SharedPreferences sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        return sharedPre.getBoolean(Private_File_Manager_Constants.KEY_guest_mode, false);
    }

    public String get_pin(boolean isGuest) {
        SharedPreferences sharedPre;

        if (isGuest) {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference_guest, Context.MODE_PRIVATE);
        } else {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        }

        // An empty string means no PIN is stored, either never set or cleared by set_pin(null,
        // ...). Otherwise it is the comma-joined string written by set_pin.
        return sharedPre.getString(Private_File_Manager_Constants.KEY_lock_pin, "");
    }

    public String get_pattern(boolean isGuest) {
        SharedPreferences sharedPre;

        if (isGuest) {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference_guest, Context.MODE_PRIVATE);
        } else {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        }

        // Empty when no pattern is stored; otherwise the "~"-joined string written by set_pattern.
        return sharedPre.getString(Private_File_Manager_Constants.KEY_lock_pattern, "");
    }

    public boolean get_fingerprint_status(boolean isGuest) {
        SharedPreferences sharedPre;

        if (isGuest) {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference_guest, Context.MODE_PRIVATE);
        } else {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        }

        // Fingerprint unlock defaults to off. For the guest file it stays false, because
        // set_fingerprint_status only ever writes false there.
        return sharedPre.getBoolean(Private_File_Manager_Constants.KEY_lock_fingerprint, false);
    }

    public boolean get_remove_purchased() {
        SharedPreferences sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        return sharedPre.getBoolean(Private_File_Manager_Constants.KEY_removead_purchased, false);
    }

    public boolean get_forcebg_app() {
        SharedPreferences sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        // Unlike the other flags, this one defaults to true when never stored.
        return sharedPre.getBoolean(Private_File_Manager_Constants.KEY_forcebg_app, true);
    }

    public boolean get_from_home() {
        SharedPreferences sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        return sharedPre.getBoolean(Private_File_Manager_Constants.KEY_from_home, false);
    }

    public boolean get_file_count(boolean isGuest) {
        SharedPreferences sharedPre;

        if (isGuest) {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference_guest, Context.MODE_PRIVATE);
        } else {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        }

        // Also defaults to true, and is kept separately for the main and guest files.
        return sharedPre.getBoolean(Private_File_Manager_Constants.KEY_file_count, true);
    }

    public boolean get_uninstall_protection() {
        SharedPreferences sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        return sharedPre.getBoolean(Private_File_Manager_Constants.KEY_uninstall_protection, false);
    }

    public boolean get_deviceadmin_notify() {
        SharedPreferences sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        return sharedPre.getBoolean(Private_File_Manager_Constants.KEY_deviceadmin_notify, false);
    }

    public String get_security_email() {
        SharedPreferences sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        // Empty string when no email was saved.
        return sharedPre.getString(Private_File_Manager_Constants.KEY_security_email, "");
    }

    public void set_view_type(String type, boolean isGuest) {
        SharedPreferences sharedPre;

        if (isGuest) {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference_guest, Context.MODE_PRIVATE);
        } else {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = sharedPre.edit();
        // The given text is stored as is. get_view_type hands it back and only uses the grid
        // default when the key is absent.
        editor.putString(Private_File_Manager_Constants.KEY_view_type, type);
        editor.apply();
    }

    public void set_hidden_files(String type, boolean isGuest) {
        SharedPreferences sharedPre;

        if (isGuest) {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference_guest, Context.MODE_PRIVATE);
        } else {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = sharedPre.edit();
        // Stores the string as given, under KEY_hidden_files in the chosen file.
        editor.putString(Private_File_Manager_Constants.KEY_hidden_files, type);
        editor.apply();
    }

    public boolean set_hidden_files_visibility(boolean visible, boolean isGuest) {
        SharedPreferences sharedPre;

        if (isGuest) {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference_guest, Context.MODE_PRIVATE);
        } else {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = sharedPre.edit();
        // Returns the same value it stored, so callers can use the call's result directly.
        editor.putBoolean(Private_File_Manager_Constants.KEY_hidden_files_visibility, visible);
        editor.apply();

        return visible;
    }

    public void set_pin(int[] pin, boolean isGuest) {

        SharedPreferences sharedPre;

        if (isGuest) {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference_guest, Context.MODE_PRIVATE);
        } else {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = sharedPre.edit();
        // Each digit is followed by a comma, so {1,2,3,4} is stored as "1,2,3,4," with a trailing
        // comma. An empty array is stored as "".
        if (pin != null) {
            StringBuilder stringBuffer_pin = new StringBuilder();

            for (int i = 0; i < pin.length; i++) {
                stringBuffer_pin.append(pin[i]);
                stringBuffer_pin.append(",");
            }
            editor.putString(Private_File_Manager_Constants.KEY_lock_pin, stringBuffer_pin.toString());
        } else {
            // A null PIN stores "", which get_pin then returns exactly as if no PIN had ever been
            // set.
            editor.putString(Private_File_Manager_Constants.KEY_lock_pin, "");
        }
        editor.apply();
    }

    public void set_pattern(String[] pattern, boolean isGuest) {
        SharedPreferences sharedPre;

        if (isGuest) {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference_guest, Context.MODE_PRIVATE);
        } else {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = sharedPre.edit();
        if (pattern != null) {
            StringBuilder stringBuffer_pattern = new StringBuilder();

            // Each part is followed by "~", so {"a","b"} is stored as "a~b~". A null array stores
            // "".
            for (int i = 0; i < pattern.length; i++) {
                stringBuffer_pattern.append(pattern[i]);
                stringBuffer_pattern.append("~");
            }
            editor.putString(Private_File_Manager_Constants.KEY_lock_pattern, stringBuffer_pattern.toString());
        } else {
            editor.putString(Private_File_Manager_Constants.KEY_lock_pattern, "");
        }
        editor.apply();
    }

    public void set_lock_type(String type, boolean isGuest) {
        SharedPreferences sharedPre;

        if (isGuest) {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference_guest, Context.MODE_PRIVATE);
        } else {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = sharedPre.edit();
        // Stored unchecked; get_loct_type returns it, falling back to the lock_type_none text only
        // when the key is absent.
        editor.putString(Private_File_Manager_Constants.KEY_lock_type, type);
        editor.apply();
    }

    public boolean set_fingerprint_status(boolean status, boolean isGuest) {
        SharedPreferences sharedPre;

        if (isGuest) {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference_guest, Context.MODE_PRIVATE);
            // The guest file always gets false, whatever the caller passed, and that false is also
            // what the method returns.
            status = false;
        } else {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putBoolean(Private_File_Manager_Constants.KEY_lock_fingerprint, status);
        editor.apply();

        return status;
    }

    public boolean set_remove_purchase(boolean status) {
        // This flag and the setters below, apart from set_file_count, write only to the main file,
        // whatever mode is active.
        SharedPreferences sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putBoolean(Private_File_Manager_Constants.KEY_removead_purchased, status);
        editor.apply();

        return status;
    }

    public boolean set_guest_mode(boolean status) {
        SharedPreferences sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        // Written to the main file, because get_is_guestmode reads it from there.
        editor.putBoolean(Private_File_Manager_Constants.KEY_guest_mode, status);
        editor.apply();

        return status;
    }

    public boolean set_from_home(boolean status) {
        SharedPreferences sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putBoolean(Private_File_Manager_Constants.KEY_from_home, status);
        editor.apply();

        return status;
    }

    public boolean set_forcebg_app(boolean status) {
        SharedPreferences sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putBoolean(Private_File_Manager_Constants.KEY_forcebg_app, status);
        editor.apply();

        return status;
    }

    public boolean set_file_count(boolean status, boolean isGuest) {
        SharedPreferences sharedPre;

        if (isGuest) {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference_guest, Context.MODE_PRIVATE);
        } else {
            sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = sharedPre.edit();
        // Written per mode, matching get_file_count, which reads the same file chosen by isGuest.
        editor.putBoolean(Private_File_Manager_Constants.KEY_file_count, status);
        editor.apply();

        return status;
    }

    public boolean set_uninstall_protection(boolean status) {
        SharedPreferences sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putBoolean(Private_File_Manager_Constants.KEY_uninstall_protection, status);
        editor.apply();

        return status;
    }

    public boolean set_device_admin(boolean status) {
        SharedPreferences sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        // Stored under KEY_device_admin in the main file.
        editor.putBoolean(Private_File_Manager_Constants.KEY_device_admin, status);
        editor.apply();

        return status;
    }

    public String set_security_email(String email) {
        SharedPreferences sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        // Stored as given, including null or empty text. get_security_email returns "" only when
        // the key is absent.
        editor.putString(Private_File_Manager_Constants.KEY_security_email, email);
        editor.apply();

        return email;
    }

    public boolean set_deviceadmin_notify(boolean status) {
        SharedPreferences sharedPre = context.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        // Main file only; get_deviceadmin_notify reads it back with a default of false.
        editor.putBoolean(Private_File_Manager_Constants.KEY_deviceadmin_notify, status);
        editor.apply();

        return status;
    }
}
