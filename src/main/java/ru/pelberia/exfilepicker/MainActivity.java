/*
 * Decides the first screen after launch. onCreate asks for both storage permissions if either is
 * missing; otherwise it calls route() straight away. When a request was made, route() runs from
 * the permission callback instead. route() reads the master profile's lock type and secret from
 * SharedPreferenceManager and starts the matching lock screen, or opens the vault when no secret
 * is stored.
 */
package ru.pelberia.exfilepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;

import ru.pelberia.exfilepicker.Lock_View.PatternViewActivity;
import ru.pelberia.exfilepicker.Lock_View.PinViewActivity;
import ru.pelberia.exfilepicker.ui.activity.ExFilePickerActivity;
import ru.pelberia.exfilepicker.utils.App_Constants;
import ru.pelberia.exfilepicker.utils.SharedPreferenceManager;

/**
 * Router that Splash and MyApplication start: asks for storage access once, then opens the
 * master profile's lock screen, or the vault when no lock is set, and finishes.
 */
public class MainActivity extends Activity {

    String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    SharedPreferenceManager sharedPreferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferenceManager = new SharedPreferenceManager(MainActivity.this);

        // The first missing permission triggers one request for the whole array, and the return
        // leaves routing to the callback.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, App_Constants.PERMISSION_ALL);
                return;
            }
        }
        route();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routing happens whatever the user answered; only the request code is checked.
        if (requestCode == App_Constants.PERMISSION_ALL)
            route();
    }

    public void route() {
        String lock_type = sharedPreferenceManager.get_loct_type(false);
        // A lock type alone is not enough: if the stored PIN is empty, the vault opens directly.
        if (lock_type.equals(getString(R.string.lock_type_pin)) && !sharedPreferenceManager.get_pin(false).equals("")) {
            // Set before the lock screen starts, together with the "from" extra, so that screen
            // can tell it was reached from launch.
            sharedPreferenceManager.set_from_home(true);
            Intent intent = new Intent(MainActivity.this, PinViewActivity.class);
            intent.putExtra("from", "home");
            startActivity(intent);
        } else if (lock_type.equals(getString(R.string.lock_type_pattern)) && !sharedPreferenceManager.get_pattern(false).equals("")) {
            sharedPreferenceManager.set_from_home(true);
            Intent intent = new Intent(MainActivity.this, PatternViewActivity.class);
            intent.putExtra("from", "home");
            startActivity(intent);
        } else {
            // getDir creates the private directory if it does not exist yet, so the vault always
            // starts in a real folder.
            File Photo_Vault_RoorDirectory = new ContextWrapper(this).getDir(getString(R.string.RoorDirectory), Context.MODE_PRIVATE);
            Intent intent = new Intent(MainActivity.this, ExFilePickerActivity.class);
            intent.putExtra("SHOW_ONLY_EXTENSIONS", App_Constants.mShowOnlyExtensions);
            intent.putExtra("CHOICE_TYPE", ExFilePicker.ChoiceType.ALL);
            intent.putExtra("START_DIRECTORY", Photo_Vault_RoorDirectory.getAbsolutePath());
            startActivity(intent);
        }
        // Finishing removes this router from the back stack, so Back from the next screen leaves
        // the app.
        finish();
    }
}
