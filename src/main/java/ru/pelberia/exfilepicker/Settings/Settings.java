/*
 * Runs the settings screen where the user sets or removes a master PIN or pattern, enables a guest
 * profile with its own lock, and toggles hidden-file visibility, fingerprint unlock, file counts,
 * uninstall protection and the remove-ad purchase. onCreate binds the views and attaches a switch
 * observer or click listener to each row. Any change that needs a lock check starts
 * PinViewActivity or PatternViewActivity for a result, and onActivityResult then writes the change
 * through SharedPreferenceManager, sometimes chaining into a second lock screen. onResume calls
 * set_ui_data, which rebuilds every switch and row from the stored preferences, so the stored
 * values, not the switch states, hold the real settings. Most preference calls take a boolean that
 * selects the guest profile (true) or the main profile (false), usually passed as
 * get_is_guestmode().
 */
package ru.pelberia.exfilepicker.Settings;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.rm.rmswitch.RMSwitch;
import com.rm.rmswitch.RMSwitch.RMSwitchObserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import ru.pelberia.exfilepicker.Language.Activity_LanguageList;
import ru.pelberia.exfilepicker.Lock_View.PatternViewActivity;
import ru.pelberia.exfilepicker.Lock_View.PinViewActivity;
import ru.pelberia.exfilepicker.R;
import ru.pelberia.exfilepicker.Recommended_App.RecommendedApp_Adapter;
import ru.pelberia.exfilepicker.Recommended_App.RecommendedApp_Arraylist;
import ru.pelberia.exfilepicker.utils.App_Constants;
import ru.pelberia.exfilepicker.utils.ConnectionDetector;
import ru.pelberia.exfilepicker.utils.ObjectSerializer;
import ru.pelberia.exfilepicker.utils.PolicyManager;
import ru.pelberia.exfilepicker.utils.SharedPreferenceManager;
import ru.pelberia.exfilepicker.utils.TypefaceManager;

/**
 * Implements IBillingHandler so the BillingProcessor built in onCreate can report initialization
 * and purchases back to this activity. Those callbacks keep the remove-ad label and the stored
 * purchase flag in step.
 */
public class Settings extends Activity implements BillingProcessor.IBillingHandler {
    /**
     * Stays null when there was no connection while onCreate ran. The remove-ad click, the
     * fallback branch of onActivityResult and onBillingInitialized all check for null before using
     * it.
     */
    BillingProcessor billingProcessor;
    /**
     * Wraps the device-admin state behind uninstall protection. set_ui_data reads isAdminActive to
     * resync the stored flag, and the uninstall switch calls disableAdmin when turned off.
     */
    private PolicyManager policyManager;
    ConnectionDetector cd;
    /**
     * Rows of the settings list. Several rows are shown or hidden in pairs: a "set" row when no
     * secret exists, a "change" row once one is stored.
     */
    LinearLayout ll_fingerprint, ll_set_pin, ll_set_pattern, ll_change_pin, ll_setting_guestmode, ll_change_pin_guest, ll_change_pattern, ll_About_us,
            ll_change_pattern_guest, ll_enable_guest_mode, ll_uninstall_protection;
    ImageView iv_back;
    /**
     * Toggles whose checked state set_ui_data rebuilds from preferences on every resume. The
     * observers added in onCreate react to changes in these states.
     */
    RMSwitch rm_switch_hidden_folder, rm_switch_fingerprint, rm_switch_pin, rm_switch_pattern, rm_change_pin, rm_change_pattern, rm_switch_enable_guest_mode,
            rm_switch_file_count, rm_switch_uninstall_protection;
    LinearLayout ll_remove_from_hidden, ll_remove_Ad, ll_change_language, ll_recommended, ll_file_count;
    TextView textview_title, tv_hidden_folder, tv_fingerprint, tv_pin, tv_pattern, tv_change_pin, tv_change_pattern, change_pattern, tv_about_us, tv_guestmode_settings,
            tv_change_pin_guest, tv_change_language, tv_guest_mode, tv_remove_Ad, tv_recomended, tv_file_count, tv_uninstall_protection;
    /**
     * Typed access to the lock, guest and feature preferences. It is created in onCreate before
     * any listener can run.
     */
    SharedPreferenceManager sharedPreferenceManager;
    /**
     * Holds the hidden-file list for the active profile. set_ui_data reassigns it on every resume,
     * to the guest file or the main file depending on get_is_guestmode().
     */
    SharedPreferences sharedpreference_userdetails;
    /**
     * Static and raw-typed, so other screens can read the same list. set_ui_data replaces it on
     * each resume with a freshly deserialized and de-duplicated copy.
     */
    public static ArrayList arraylist_already_hidden = new ArrayList<>();
    TypefaceManager typefaceManager;
    /**
     * Static. It is filled from the launching intent's "current_directory" extra, which gives null
     * when the extra is absent, and is handed back unchanged in onBackPressed.
     */
    public static String current_directory = "";
    /**
     * These three arrays are parallel: index i in each one describes the same recommended app.
     * set_recomnded fills them from resources.
     */
    String[] recommended_appname;
    String[] recommended_appicon;
    String[] recommended_applink;

    public RecyclerView recyclerview_recommendedapp;
    public RecommendedApp_Adapter recommendedApp_adapter;

    /**
     * Filled only by set_recomnded, which runs once from onCreate, so each activity instance
     * builds the list a single time.
     */
    public ArrayList<RecommendedApp_Arraylist> recommendedApp_arraylist = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and screen recording of this screen and blanks its preview
        // in the recent-apps list.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.settings);

        // The helpers are built before anything else because the visibility checks, fonts and
        // listeners below all depend on them.
        sharedPreferenceManager = new SharedPreferenceManager(Settings.this);
        cd = new ConnectionDetector(Settings.this);
        typefaceManager = new TypefaceManager(getAssets(), Settings.this);
        policyManager = new PolicyManager(Settings.this);

        // Billing is set up only when a connection exists at this moment. Without one the field
        // stays null and the remove-ad row cannot start a purchase during this activity's life.
        if (cd.isConnectingToInternet())
            billingProcessor = new BillingProcessor(Settings.this, getResources().getString(R.string.base64), this);
        // The value may be null if the caller sent no extra. onBackPressed passes it back either
        // way.
        current_directory = getIntent().getStringExtra("current_directory");

        // Look up every label so the typeface helper can style it below.
        iv_back = findViewById(R.id.iv_back);
        textview_title = findViewById(R.id.textview_title);
        tv_fingerprint = findViewById(R.id.tv_fingerprint);
        tv_pin = findViewById(R.id.tv_pin);
        tv_pattern = findViewById(R.id.tv_pattern);
        tv_remove_Ad = findViewById(R.id.tv_remove_Ad);
        tv_guestmode_settings = findViewById(R.id.tv_guestmode_settings);
        tv_hidden_folder = findViewById(R.id.tv_hidden_folder);
        tv_change_pin = findViewById(R.id.tv_change_pin);
        tv_change_pattern = findViewById(R.id.tv_change_pattern);
        tv_guest_mode = findViewById(R.id.tv_guest_mode);
        tv_change_pin_guest = findViewById(R.id.tv_change_pin_guest);
        change_pattern = findViewById(R.id.change_pattern);
        tv_about_us = findViewById(R.id.tv_about_us);
        tv_change_language = findViewById(R.id.tv_change_language);
        tv_recomended = findViewById(R.id.tv_recomended);
        tv_file_count = findViewById(R.id.tv_file_count);
        tv_uninstall_protection = findViewById(R.id.tv_uninstall_protection);

        // Section headings get the bold face and every row label gets the regular face.
        textview_title.setTypeface(typefaceManager.getBold());
        tv_guestmode_settings.setTypeface(typefaceManager.getBold());

        tv_fingerprint.setTypeface(typefaceManager.getRegular());
        tv_pin.setTypeface(typefaceManager.getRegular());
        tv_pattern.setTypeface(typefaceManager.getRegular());
        tv_remove_Ad.setTypeface(typefaceManager.getRegular());
        tv_hidden_folder.setTypeface(typefaceManager.getRegular());
        tv_change_pin.setTypeface(typefaceManager.getRegular());
        tv_change_pattern.setTypeface(typefaceManager.getRegular());
        tv_guest_mode.setTypeface(typefaceManager.getRegular());
        tv_change_pin_guest.setTypeface(typefaceManager.getRegular());
        change_pattern.setTypeface(typefaceManager.getRegular());
        tv_about_us.setTypeface(typefaceManager.getRegular());
        tv_change_language.setTypeface(typefaceManager.getRegular());
        tv_recomended.setTypeface(typefaceManager.getRegular());
        tv_uninstall_protection.setTypeface(typefaceManager.getRegular());
        tv_file_count.setTypeface(typefaceManager.getRegular());

        // Look up the nine switches whose observers are attached further down.
        rm_switch_hidden_folder = findViewById(R.id.rm_switch_hidden_folder);
        rm_switch_fingerprint = findViewById(R.id.rm_switch_fingerprint);
        rm_switch_pin = findViewById(R.id.rm_switch_pin);
        rm_switch_pattern = findViewById(R.id.rm_switch_pattern);
        rm_change_pin = findViewById(R.id.rm_change_pin);
        rm_change_pattern = findViewById(R.id.rm_change_pattern);
        rm_switch_enable_guest_mode = findViewById(R.id.rm_switch_enable_guest_mode);
        rm_switch_file_count = findViewById(R.id.rm_switch_file_count);
        rm_switch_uninstall_protection = findViewById(R.id.rm_switch_uninstall_protection);


        // Look up the row containers whose visibility set_ui_data and onActivityResult toggle.
        ll_recommended = findViewById(R.id.ll_recommended);
        ll_remove_from_hidden = findViewById(R.id.ll_remove_from_hidden);
        ll_fingerprint = findViewById(R.id.ll_fingerprint);
        ll_change_pin = findViewById(R.id.ll_change_pin);
        ll_set_pin = findViewById(R.id.ll_set_pin);
        ll_change_pattern = findViewById(R.id.ll_change_pattern);
        ll_set_pattern = findViewById(R.id.ll_set_pattern);
        ll_About_us = findViewById(R.id.ll_About_us);
        ll_remove_Ad = findViewById(R.id.ll_remove_Ad);
        ll_change_language = findViewById(R.id.ll_change_language);
        ll_setting_guestmode = findViewById(R.id.ll_setting_guestmode);
        ll_change_pin_guest = findViewById(R.id.ll_change_pin_guest);
        ll_file_count = findViewById(R.id.ll_file_count);
        ll_change_pattern_guest = findViewById(R.id.ll_change_pattern_guest);
        ll_enable_guest_mode = findViewById(R.id.ll_enable_guest_mode);
        ll_uninstall_protection = findViewById(R.id.ll_uninstall_protection);

        // Each switch gets the same scheme: a green track when checked, a light green track when
        // unchecked, and a white thumb in both states.
        rm_switch_hidden_folder.setSwitchBkgCheckedColor(getResources().getColor(R.color.theme_color_green));
        rm_switch_hidden_folder.setSwitchBkgNotCheckedColor(getResources().getColor(R.color.theme_color_green_light));
        rm_switch_hidden_folder.setSwitchToggleCheckedColor(getResources().getColor(R.color.white));
        rm_switch_hidden_folder.setSwitchToggleNotCheckedColor(getResources().getColor(R.color.white));

        rm_switch_fingerprint.setSwitchBkgCheckedColor(getResources().getColor(R.color.theme_color_green));
        rm_switch_fingerprint.setSwitchBkgNotCheckedColor(getResources().getColor(R.color.theme_color_green_light));
        rm_switch_fingerprint.setSwitchToggleCheckedColor(getResources().getColor(R.color.white));
        rm_switch_fingerprint.setSwitchToggleNotCheckedColor(getResources().getColor(R.color.white));

        rm_switch_pin.setSwitchBkgCheckedColor(getResources().getColor(R.color.theme_color_green));
        rm_switch_pin.setSwitchBkgNotCheckedColor(getResources().getColor(R.color.theme_color_green_light));
        rm_switch_pin.setSwitchToggleCheckedColor(getResources().getColor(R.color.white));
        rm_switch_pin.setSwitchToggleNotCheckedColor(getResources().getColor(R.color.white));

        rm_switch_pattern.setSwitchBkgCheckedColor(getResources().getColor(R.color.theme_color_green));
        rm_switch_pattern.setSwitchBkgNotCheckedColor(getResources().getColor(R.color.theme_color_green_light));
        rm_switch_pattern.setSwitchToggleCheckedColor(getResources().getColor(R.color.white));
        rm_switch_pattern.setSwitchToggleNotCheckedColor(getResources().getColor(R.color.white));

        rm_change_pin.setSwitchBkgCheckedColor(getResources().getColor(R.color.theme_color_green));
        rm_change_pin.setSwitchBkgNotCheckedColor(getResources().getColor(R.color.theme_color_green_light));
        rm_change_pin.setSwitchToggleCheckedColor(getResources().getColor(R.color.white));
        rm_change_pin.setSwitchToggleNotCheckedColor(getResources().getColor(R.color.white));

        rm_change_pattern.setSwitchBkgCheckedColor(getResources().getColor(R.color.theme_color_green));
        rm_change_pattern.setSwitchBkgNotCheckedColor(getResources().getColor(R.color.theme_color_green_light));
        rm_change_pattern.setSwitchToggleCheckedColor(getResources().getColor(R.color.white));
        rm_change_pattern.setSwitchToggleNotCheckedColor(getResources().getColor(R.color.white));

        rm_switch_enable_guest_mode.setSwitchBkgCheckedColor(getResources().getColor(R.color.theme_color_green));
        rm_switch_enable_guest_mode.setSwitchBkgNotCheckedColor(getResources().getColor(R.color.theme_color_green_light));
        rm_switch_enable_guest_mode.setSwitchToggleCheckedColor(getResources().getColor(R.color.white));
        rm_switch_enable_guest_mode.setSwitchToggleNotCheckedColor(getResources().getColor(R.color.white));

        rm_switch_file_count.setSwitchBkgCheckedColor(getResources().getColor(R.color.theme_color_green));
        rm_switch_file_count.setSwitchBkgNotCheckedColor(getResources().getColor(R.color.theme_color_green_light));
        rm_switch_file_count.setSwitchToggleCheckedColor(getResources().getColor(R.color.white));
        rm_switch_file_count.setSwitchToggleNotCheckedColor(getResources().getColor(R.color.white));

        rm_switch_uninstall_protection.setSwitchBkgCheckedColor(getResources().getColor(R.color.theme_color_green));
        rm_switch_uninstall_protection.setSwitchBkgNotCheckedColor(getResources().getColor(R.color.theme_color_green_light));
        rm_switch_uninstall_protection.setSwitchToggleCheckedColor(getResources().getColor(R.color.white));
        rm_switch_uninstall_protection.setSwitchToggleNotCheckedColor(getResources().getColor(R.color.white));

        recyclerview_recommendedapp = findViewById(R.id.recyclerview_recommendedapp);

        // A stored remove-ad purchase hides the recommendations strip. The flag is read before
        // billing finishes initializing, so this uses the value stored on an earlier run.
        if (sharedPreferenceManager.get_remove_purchased()) ll_recommended.setVisibility(View.GONE);
        else set_recomnded();

        // Opening the hidden-file list needs the active profile's lock first. A lock counts only
        // when its type matches and its stored secret is non-empty. On success, onActivityResult
        // opens Hidden_Folder for either request code.
        ll_remove_from_hidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPreferenceManager.get_loct_type(sharedPreferenceManager.get_is_guestmode()).equals(getString(R.string.lock_type_pin)) && !sharedPreferenceManager.get_pin(sharedPreferenceManager.get_is_guestmode()).equals("")) {
                    Intent intent = new Intent(Settings.this, PinViewActivity.class);
                    // The "from" extra tells the lock screen which flow to run. Here
                    // "setpin_validate" means check the existing PIN rather than set a new one.
                    intent.putExtra("from", "setpin_validate");
                    startActivityForResult(intent, App_Constants.pin_hidden);
                    // Every launch of a lock screen from this activity clears the from-home flag
                    // in preferences.
                    sharedPreferenceManager.set_from_home(false);
                } else if (sharedPreferenceManager.get_loct_type(sharedPreferenceManager.get_is_guestmode()).equals(getString(R.string.lock_type_pattern)) && !sharedPreferenceManager.get_pattern(sharedPreferenceManager.get_is_guestmode()).equals("")) {
                    Intent intent = new Intent(Settings.this, PatternViewActivity.class);
                    intent.putExtra("from", "setpattern_validate");
                    startActivityForResult(intent, App_Constants.pattern_hidden);
                    sharedPreferenceManager.set_from_home(false);
                } else {
                    // With no usable lock (type none, or a type whose stored secret is empty) the
                    // list opens at once.
                    Intent intent = new Intent(Settings.this, Hidden_Folder.class);
                    startActivity(intent);
                }
            }
        });

        //hiddenfolder visibility change
        rm_switch_hidden_folder.addSwitchObserver(new RMSwitchObserver() {
            // Both directions of this switch use the same request codes, because the result
            // handler flips the stored visibility instead of reading which way the user moved the
            // switch. With a lock, nothing is stored until validation returns data. If the user
            // backs out, the next resume resets the switch from preferences.
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                if (isChecked) {
                    if (sharedPreferenceManager.get_loct_type(sharedPreferenceManager.get_is_guestmode()).equals(getString(R.string.lock_type_pin)) && !sharedPreferenceManager.get_pin(sharedPreferenceManager.get_is_guestmode()).equals("")) {
                        Intent intent = new Intent(Settings.this, PinViewActivity.class);
                        intent.putExtra("from", "setpin_validate");
                        startActivityForResult(intent, App_Constants.pin_hidden_visible);
                        sharedPreferenceManager.set_from_home(false);
                    } else if (sharedPreferenceManager.get_loct_type(sharedPreferenceManager.get_is_guestmode()).equals(getString(R.string.lock_type_pattern)) && !sharedPreferenceManager.get_pattern(sharedPreferenceManager.get_is_guestmode()).equals("")) {
                        Intent intent = new Intent(Settings.this, PatternViewActivity.class);
                        intent.putExtra("from", "setpattern_validate");
                        startActivityForResult(intent, App_Constants.pattern_hidden_visible);
                        sharedPreferenceManager.set_from_home(false);
                    } else {
                        // No lock to check, so the new state is stored straight away for the
                        // active profile.
                        rm_switch_hidden_folder.setChecked(true);
                        sharedPreferenceManager.set_hidden_files_visibility(true, sharedPreferenceManager.get_is_guestmode());
                    }
                } else {
                    if (sharedPreferenceManager.get_loct_type(sharedPreferenceManager.get_is_guestmode()).equals(getString(R.string.lock_type_pin)) && !sharedPreferenceManager.get_pin(sharedPreferenceManager.get_is_guestmode()).equals("")) {
                        Intent intent = new Intent(Settings.this, PinViewActivity.class);
                        intent.putExtra("from", "setpin_validate");
                        startActivityForResult(intent, App_Constants.pin_hidden_visible);
                        sharedPreferenceManager.set_from_home(false);
                    } else if (sharedPreferenceManager.get_loct_type(sharedPreferenceManager.get_is_guestmode()).equals(getString(R.string.lock_type_pattern)) && !sharedPreferenceManager.get_pattern(sharedPreferenceManager.get_is_guestmode()).equals("")) {
                        Intent intent = new Intent(Settings.this, PatternViewActivity.class);
                        intent.putExtra("from", "setpattern_validate");
                        startActivityForResult(intent, App_Constants.pattern_hidden_visible);
                        sharedPreferenceManager.set_from_home(false);
                    } else {
                        // Same direct path for turning visibility off when no lock exists.
                        rm_switch_hidden_folder.setChecked(false);
                        sharedPreferenceManager.set_hidden_files_visibility(false, sharedPreferenceManager.get_is_guestmode());
                    }
                }
            }
        });

        rm_switch_fingerprint.addSwitchObserver(new RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                // Fingerprint unlock is refused while the active profile has lock type none. The
                // switch is pushed back off and the stored status forced to false.
                if (isChecked) {
                    if (sharedPreferenceManager.get_loct_type(sharedPreferenceManager.get_is_guestmode()).equals(getString(R.string.lock_type_none))) {
                        rm_switch_fingerprint.setChecked(false);
                        sharedPreferenceManager.set_fingerprint_status(false, sharedPreferenceManager.get_is_guestmode());
                    } else {
                        // With a lock in place, the status is stored as on and the row is restored
                        // to its enabled black-text look, undoing the greyed state left by earlier
                        // removal paths.
                        sharedPreferenceManager.set_fingerprint_status(true, sharedPreferenceManager.get_is_guestmode());
                        ll_fingerprint.setEnabled(true);
                        tv_fingerprint.setEnabled(true);
                        tv_fingerprint.setTextColor(ContextCompat.getColor(Settings.this, R.color.black));
                        rm_switch_fingerprint.setVisibility(View.VISIBLE);
                        tv_fingerprint.setText(getString(R.string.fingerprint));
                    }
                } else {
                    // Turning it off needs no check and only clears the stored status for the
                    // active profile.
                    sharedPreferenceManager.set_fingerprint_status(false, sharedPreferenceManager.get_is_guestmode());
                }
            }
        });

        rm_switch_pin.addSwitchObserver(new RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                // Switching to a PIN while a pattern exists first validates that pattern
                // (patternview_validate). The result handler then chains into PIN setup. The
                // switch is reset to off so it stays off if the user backs out.
                if (isChecked) {
                    if (!sharedPreferenceManager.get_pattern(sharedPreferenceManager.get_is_guestmode()).equals("")) {
                        rm_switch_pin.setChecked(false);
                        Intent intent = new Intent(Settings.this, PatternViewActivity.class);
                        intent.putExtra("from", "setpattern_validate");
                        startActivityForResult(intent, App_Constants.patternview_validate);
                        sharedPreferenceManager.set_from_home(false);
                    } else {
                        // No pattern stored, so PIN setup starts directly. Its result stores the
                        // PIN and clears the patterns of both profiles.
                        Intent intent = new Intent(Settings.this, PinViewActivity.class);
                        intent.putExtra("from", "setpin");
                        startActivityForResult(intent, App_Constants.pinview_result);
                        sharedPreferenceManager.set_from_home(false);
                    }
                } else {
                    // A reset happens only when neither lock switch is on. It clears the lock
                    // type, PIN and pattern of both profiles, turns off the guest switch and greys
                    // out the fingerprint row. Example: with PIN off and pattern on, nothing is
                    // cleared here.
                    if (!rm_switch_pattern.isChecked()) {
                        sharedPreferenceManager.set_lock_type(getString(R.string.lock_type_none), true);
                        sharedPreferenceManager.set_lock_type(getString(R.string.lock_type_none), false);
                        sharedPreferenceManager.set_pin(null, true);
                        sharedPreferenceManager.set_pin(null, false);
                        sharedPreferenceManager.set_pattern(null, true);
                        sharedPreferenceManager.set_pattern(null, false);
                        rm_switch_enable_guest_mode.setChecked(false);
                        ll_fingerprint.setEnabled(false);
                        rm_switch_fingerprint.setVisibility(View.GONE);
                        tv_fingerprint.setEnabled(false);
                        tv_fingerprint.setTextColor(ContextCompat.getColor(Settings.this, R.color.grey));
                        tv_fingerprint.setText(getString(R.string.cant_set_fingerprint));
                    }
                }
            }
        });

        // Checking the change-PIN switch opens the PIN change flow. The guest profile uses its own
        // request code so the result handler writes only guest preferences.
        rm_change_pin.addSwitchObserver(new RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                if (isChecked) {
                    if (sharedPreferenceManager.get_is_guestmode()) {
                        Intent intent = new Intent(Settings.this, PinViewActivity.class);
                        intent.putExtra("from", "changepin_guest");
                        startActivityForResult(intent, App_Constants.changepinview_result_guest);
                        sharedPreferenceManager.set_from_home(false);
                    } else {
                        Intent intent = new Intent(Settings.this, PinViewActivity.class);
                        intent.putExtra("from", "changepin");
                        startActivityForResult(intent, App_Constants.pinview_result);
                        sharedPreferenceManager.set_from_home(false);
                    }
                } else {
                    // Unchecking it asks to remove the PIN. The switch is set back on until a
                    // validated result arrives, and the pinview_disable handler then turns it off.
                    if (!rm_change_pin.isChecked()) {
                        if (sharedPreferenceManager.get_is_guestmode()) {
                            rm_change_pin.setChecked(true);
                            Intent intent = new Intent(Settings.this, PinViewActivity.class);
                            intent.putExtra("from", "setpin_validate");
                            startActivityForResult(intent, App_Constants.pinview_disable);
                            sharedPreferenceManager.set_from_home(false);
                        } else {
                            // On the main profile, removing the master PIN also wipes the guest
                            // secrets. If a guest PIN exists, the reset dialog (flag 0) warns
                            // first and then runs the same validation.
                            if (!sharedPreferenceManager.get_pin(true).equals("")) {
                                Settings.this.alert_reset_guestmode(0);
                            } else {
                                rm_change_pin.setChecked(true);
                                Intent intent = new Intent(Settings.this, PinViewActivity.class);
                                intent.putExtra("from", "setpin_validate");
                                startActivityForResult(intent, App_Constants.pinview_disable);
                                sharedPreferenceManager.set_from_home(false);
                            }
                        }
                    }
                }
            }
        });

        // Mirror of the PIN switch. Switching to a pattern while a PIN exists validates that PIN
        // first (pinview_validate), and the result handler chains into pattern setup.
        rm_switch_pattern.addSwitchObserver(new RMSwitchObserver() {

            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                if (isChecked) {
                    if (!sharedPreferenceManager.get_pin(sharedPreferenceManager.get_is_guestmode()).equals("")) {
                        rm_switch_pattern.setChecked(false);
                        Intent intent = new Intent(Settings.this, PinViewActivity.class);
                        intent.putExtra("from", "setpin_validate");
                        startActivityForResult(intent, App_Constants.pinview_validate);
                        sharedPreferenceManager.set_from_home(false);
                    } else {
                        // No PIN stored, so pattern setup starts directly. Its result stores the
                        // pattern and clears the PINs of both profiles.
                        Intent intent = new Intent(Settings.this, PatternViewActivity.class);
                        intent.putExtra("from", "setpattern");
                        startActivityForResult(intent, App_Constants.patternview_result);
                        sharedPreferenceManager.set_from_home(false);
                    }
                } else {
                    // The same full two-profile reset as the PIN switch, applied only when the PIN
                    // switch is also off.
                    if (!rm_switch_pin.isChecked()) {
                        sharedPreferenceManager.set_lock_type(getString(R.string.lock_type_none), true);
                        sharedPreferenceManager.set_lock_type(getString(R.string.lock_type_none), false);
                        sharedPreferenceManager.set_pin(null, true);
                        sharedPreferenceManager.set_pin(null, false);
                        sharedPreferenceManager.set_pattern(null, true);
                        sharedPreferenceManager.set_pattern(null, false);
                        rm_switch_enable_guest_mode.setChecked(false);
                        ll_fingerprint.setEnabled(false);
                        rm_switch_fingerprint.setVisibility(View.GONE);
                        tv_fingerprint.setEnabled(false);
                        tv_fingerprint.setTextColor(ContextCompat.getColor(Settings.this, R.color.grey));
                        tv_fingerprint.setText(getString(R.string.cant_set_fingerprint));
                    }
                }
            }
        });

        // Both profiles use patternview_result here. That handler stores the pattern in whichever
        // profile get_is_guestmode() selects, so the guest flow still writes guest preferences.
        rm_change_pattern.addSwitchObserver(new RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                if (isChecked) {
                    Intent intent = new Intent(Settings.this, PatternViewActivity.class);
                    if (sharedPreferenceManager.get_is_guestmode()) {
                        intent.putExtra("from", "changepattern_guest");
                        startActivityForResult(intent, App_Constants.patternview_result);
                        sharedPreferenceManager.set_from_home(false);
                    } else {
                        intent.putExtra("from", "changepattern");
                        startActivityForResult(intent, App_Constants.patternview_result);
                        sharedPreferenceManager.set_from_home(false);
                    }
                } else if (!rm_change_pattern.isChecked()) {
                    if (sharedPreferenceManager.get_is_guestmode()) {
                        rm_change_pattern.setChecked(true);
                        Intent intent = new Intent(Settings.this, PatternViewActivity.class);
                        intent.putExtra("from", "setpattern_validate");
                        startActivityForResult(intent, App_Constants.pattern_disable);
                        sharedPreferenceManager.set_from_home(false);
                    } else {
                        // On the main profile, a stored guest pattern triggers the reset dialog
                        // with flag 1 before the master pattern can be removed.
                        if (!sharedPreferenceManager.get_pattern(true).equals("")) {
                            Settings.this.alert_reset_guestmode(1);
                        } else {
                            rm_change_pattern.setChecked(true);
                            Intent intent = new Intent(Settings.this, PatternViewActivity.class);
                            intent.putExtra("from", "setpattern_validate");
                            startActivityForResult(intent, App_Constants.pattern_disable);
                            sharedPreferenceManager.set_from_home(false);
                        }
                    }
                }
            }
        });

        // Guest mode always depends on the main profile's lock type (false), whatever profile is
        // active. Without a master lock the switch is reverted and a toast asks for one.
        rm_switch_enable_guest_mode.addSwitchObserver(new RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                if (isChecked) {
                    if (sharedPreferenceManager.get_loct_type(false).equals(getString(R.string.lock_type_none))) {
                        ll_setting_guestmode.setVisibility(View.GONE);
                        Toast.makeText(Settings.this, getString(R.string.set_master_password), Toast.LENGTH_SHORT).show();
                        rm_switch_enable_guest_mode.setChecked(false);
                    } else if (sharedPreferenceManager.get_loct_type(false).equals(getString(R.string.lock_type_pin))) {
                        Intent intent = new Intent(Settings.this, PinViewActivity.class);
                        intent.putExtra("from", "setpin_validate_guestenable");
                        startActivityForResult(intent, App_Constants.guestmode_validation_enable_pin);
                        sharedPreferenceManager.set_from_home(false);
                    } else if (sharedPreferenceManager.get_loct_type(false).equals(getString(R.string.lock_type_pattern))) {
                        Intent intent = new Intent(Settings.this, PatternViewActivity.class);
                        intent.putExtra("from", "setpattern_validate_guestenable");
                        startActivityForResult(intent, App_Constants.guestmode_validation_enable_pattern);
                        sharedPreferenceManager.set_from_home(false);
                    }
                } else {
                    // Turning guest mode off clears the guest secrets at once only if the active
                    // profile has no lock. Otherwise the dialog with flag 3 asks for validation,
                    // and the guestmode_validation_disable result clears them.
                    if (sharedPreferenceManager.get_loct_type(sharedPreferenceManager.get_is_guestmode()).equals(getString(R.string.lock_type_none))) {
                        sharedPreferenceManager.set_pin(null, true);
                        sharedPreferenceManager.set_pattern(null, true);
                    } else Settings.this.alert_reset_guestmode(3);
                }
            }
        });

        // The file-count preference needs no validation and is stored per profile as soon as the
        // switch changes.
        rm_switch_file_count.addSwitchObserver(new RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                sharedPreferenceManager.set_file_count(isChecked, sharedPreferenceManager.get_is_guestmode());
            }
        });

        // Turning protection on only shows the explanation dialog, whose dismissal starts the
        // system device-admin request. The stored flag turns true only when that request returns
        // RESULT_OK.
        rm_switch_uninstall_protection.addSwitchObserver(new RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                if (isChecked) {
                    device_Admin_popup();
                } else {
                    // Turning it off clears the flag and deactivates the admin component if it is
                    // still active.
                    sharedPreferenceManager.set_uninstall_protection(false);
                    if (policyManager.isAdminActive()) {
                        policyManager.disableAdmin();
                    }
                }

            }
        });

        // The change-PIN row does the same as checking the change-PIN switch, with the same
        // per-profile request codes.
        ll_change_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPreferenceManager.get_is_guestmode()) {
                    Intent intent = new Intent(Settings.this, PinViewActivity.class);
                    intent.putExtra("from", "changepin_guest");
                    startActivityForResult(intent, App_Constants.changepinview_result_guest);
                    sharedPreferenceManager.set_from_home(false);
                } else {
                    Intent intent = new Intent(Settings.this, PinViewActivity.class);
                    intent.putExtra("from", "changepin");
                    startActivityForResult(intent, App_Constants.pinview_result);
                    sharedPreferenceManager.set_from_home(false);
                }
            }
        });

        // The guest PIN row always edits the guest profile through changepinview_result_guest,
        // even when opened from the main profile.
        ll_change_pin_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.this, PinViewActivity.class);
                intent.putExtra("from", "changepin_guest");
                startActivityForResult(intent, App_Constants.changepinview_result_guest);
                sharedPreferenceManager.set_from_home(false);
            }
        });

        // Both branches use patternview_result. The handler stores the pattern for the profile
        // get_is_guestmode() selects at the time the result arrives.
        ll_change_pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPreferenceManager.get_is_guestmode()) {
                    Intent intent = new Intent(Settings.this, PatternViewActivity.class);
                    intent.putExtra("from", "changepattern_guest");
                    startActivityForResult(intent, App_Constants.patternview_result);
                } else {
                    Intent intent = new Intent(Settings.this, PatternViewActivity.class);
                    intent.putExtra("from", "changepattern");
                    startActivityForResult(intent, App_Constants.patternview_result);
                }
                sharedPreferenceManager.set_from_home(false);
            }
        });

        // The guest pattern row uses changepatternview_result_guest, whose handler writes the
        // guest pattern and sets the guest lock type to pattern.
        ll_change_pattern_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.this, PatternViewActivity.class);
                intent.putExtra("from", "changepattern_guest");
                startActivityForResult(intent, App_Constants.changepatternview_result_guest);
                sharedPreferenceManager.set_from_home(false);
            }
        });

        // A purchase starts only when online and when billing was created in onCreate. The
        // purchase result reaches billingProcessor.handleActivityResult through the fallback
        // branch of onActivityResult.
        ll_remove_Ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    if (billingProcessor != null)
                        billingProcessor.purchase(Settings.this, "remove_ad");

                } else
                    Toast.makeText(getApplicationContext(), getString(R.string.Internet_connection_not_available), Toast.LENGTH_SHORT).show();

            }
        });

        ll_change_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.this, Activity_LanguageList.class);
                startActivity(intent);
            }
        });

        // The back icon goes through onBackPressed so the caller still receives current_directory.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Settings.this.onBackPressed();
            }
        });

        ll_About_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.this, About_Us.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Called from onResume and from the reset dialog's cancel, so every return from a lock screen,
     * language list or about page rebuilds the UI from stored state. The steps run in order and
     * later ones can override earlier ones. Example: the PIN section may turn the guest switch
     * off, then the pattern section turns it back on when the master uses a pattern and a guest
     * pattern exists.
     */
    public void set_ui_data() {
        textview_title.setText((getString(R.string.app_name)).toUpperCase());
        // A user inside the guest profile cannot see guest settings, enable guest mode or change
        // uninstall protection.
        if (sharedPreferenceManager.get_is_guestmode()) {
            ll_setting_guestmode.setVisibility(View.GONE);
            tv_guestmode_settings.setVisibility(View.GONE);
            ll_enable_guest_mode.setVisibility(View.GONE);
            ll_uninstall_protection.setVisibility(View.GONE);
        }
        // The active profile's lock type picks which pair of lock switches is checked. Any other
        // value leaves all four unchecked.
        if (sharedPreferenceManager.get_loct_type(sharedPreferenceManager.get_is_guestmode()).equals(getString(R.string.lock_type_pin))) {
            rm_switch_pin.setChecked(true);
            rm_change_pin.setChecked(true);
            rm_switch_pattern.setChecked(false);
            rm_change_pattern.setChecked(false);
        } else if (sharedPreferenceManager.get_loct_type(sharedPreferenceManager.get_is_guestmode()).equals(getString(R.string.pattern))) {
            rm_switch_pin.setChecked(false);
            rm_change_pin.setChecked(false);
            rm_switch_pattern.setChecked(true);
            rm_change_pattern.setChecked(true);
        } else {
            rm_switch_pin.setChecked(false);
            rm_change_pin.setChecked(false);
            rm_switch_pattern.setChecked(false);
            rm_change_pattern.setChecked(false);
        }

        // With no PIN stored for the active profile, the guest profile shows the "set PIN" row
        // only if its lock type is already PIN. The main profile always shows it.
        if (sharedPreferenceManager.get_pin(sharedPreferenceManager.get_is_guestmode()).equals("")) {
            if (sharedPreferenceManager.get_is_guestmode()) {
                if (sharedPreferenceManager.get_loct_type(true).equals(getString(R.string.lock_type_pin))) {
                    ll_change_pin.setVisibility(View.GONE);
                    ll_set_pin.setVisibility(View.VISIBLE);
                    rm_change_pin.setChecked(false);
                    rm_switch_pin.setChecked(false);
                } else {
                    ll_change_pin.setVisibility(View.GONE);
                    ll_set_pin.setVisibility(View.GONE);
                    rm_change_pin.setChecked(false);
                    rm_switch_pin.setChecked(false);
                }
            } else {
                ll_change_pin.setVisibility(View.GONE);
                ll_set_pin.setVisibility(View.VISIBLE);
                rm_change_pin.setChecked(false);
            }

            // With no master PIN, the guest PIN row is hidden and the guest switch turned off. The
            // pattern section below may turn the switch back on.
            if (!sharedPreferenceManager.get_is_guestmode()) {
                ll_change_pin_guest.setVisibility(View.GONE);
                rm_switch_enable_guest_mode.setChecked(false);
            }

        } else {
            // With a PIN stored, the change row replaces the set row and the change switch is
            // checked.
            ll_change_pin.setVisibility(View.VISIBLE);
            ll_set_pin.setVisibility(View.GONE);
            rm_change_pin.setChecked(true);

            if (!sharedPreferenceManager.get_is_guestmode()) {
                // On the main profile, the guest switch reflects whether a guest PIN is stored,
                // and the guest change row appears only in that case.
                if (sharedPreferenceManager.get_pin(true).equals("")) {
                    ll_change_pin_guest.setVisibility(View.GONE);
                    rm_switch_enable_guest_mode.setChecked(false);
                } else {
                    if (!sharedPreferenceManager.get_pin(true).equals(""))
                        ll_change_pin_guest.setVisibility(View.VISIBLE);
                    rm_switch_enable_guest_mode.setChecked(true);
                }
            } else rm_change_pin.setVisibility(View.GONE);
        }

        // The pattern section mirrors the PIN section, with the same per-profile rules for the set
        // and change rows.
        if (sharedPreferenceManager.get_pattern(sharedPreferenceManager.get_is_guestmode()).equals("")) {

            if (sharedPreferenceManager.get_is_guestmode()) {
                if (sharedPreferenceManager.get_loct_type(true).equals(getString(R.string.lock_type_pattern))) {
                    ll_change_pattern.setVisibility(View.GONE);
                    ll_set_pattern.setVisibility(View.VISIBLE);
                    rm_change_pattern.setChecked(false);
                    rm_switch_pattern.setChecked(false);
                } else {
                    ll_change_pattern.setVisibility(View.GONE);
                    ll_set_pattern.setVisibility(View.GONE);
                    rm_change_pattern.setChecked(false);
                    rm_switch_pattern.setChecked(false);
                }
            } else {
                ll_change_pattern.setVisibility(View.GONE);
                ll_set_pattern.setVisibility(View.VISIBLE);
                rm_change_pattern.setChecked(false);
            }

            // On the main profile with no master pattern, the guest pattern row is hidden.
            if (!sharedPreferenceManager.get_is_guestmode())
                ll_change_pattern_guest.setVisibility(View.GONE);


        } else {

            // With a pattern stored, the change row replaces the set row and the change switch is
            // checked.
            ll_change_pattern.setVisibility(View.VISIBLE);
            ll_set_pattern.setVisibility(View.GONE);
            rm_change_pattern.setChecked(true);
            // On the main profile, the guest switch and guest pattern row follow whether a guest
            // pattern is stored.
            if (!sharedPreferenceManager.get_is_guestmode()) {
                if (sharedPreferenceManager.get_pattern(true).equals("")) {
                    ll_change_pattern_guest.setVisibility(View.GONE);
                    rm_switch_enable_guest_mode.setChecked(false);
                } else {
                    if (!sharedPreferenceManager.get_pattern(true).equals(""))
                        ll_change_pattern_guest.setVisibility(View.VISIBLE);
                    rm_switch_enable_guest_mode.setChecked(true);
                }
            } else rm_change_pattern.setVisibility(View.GONE);

        }

        // Match the hidden-file switch to the stored visibility for the active profile.
        if (sharedPreferenceManager.get_hidden_file_visibility(sharedPreferenceManager.get_is_guestmode())) {
            rm_switch_hidden_folder.setChecked(true);
        } else {
            rm_switch_hidden_folder.setChecked(false);
        }


        // Match the file-count switch to its stored value.
        if (sharedPreferenceManager.get_file_count(sharedPreferenceManager.get_is_guestmode())) {
            rm_switch_file_count.setChecked(true);
        } else {
            rm_switch_file_count.setChecked(false);
        }

        // The stored flag is resynced from the real admin state on each resume. Deactivating the
        // admin in system settings therefore turns the switch off the next time this screen shows.
        if (policyManager.isAdminActive()) {
            sharedPreferenceManager.set_uninstall_protection(true);
        } else sharedPreferenceManager.set_uninstall_protection(false);

        if (sharedPreferenceManager.get_uninstall_protection()) {
            rm_switch_uninstall_protection.setChecked(true);
        } else rm_switch_uninstall_protection.setChecked(false);

        // Each profile keeps its hidden-file list in a separate preferences file, under the
        // "hidden_files" key as a serialized string.
        try {
            if (sharedPreferenceManager.get_is_guestmode())
                sharedpreference_userdetails = getSharedPreferences("Private_Photo_Vault_guest", Context.MODE_PRIVATE);
            else sharedpreference_userdetails = getSharedPreferences("Private_Photo_Vault", Context.MODE_PRIVATE);
            // The default is a serialized empty list, so a missing key gives an empty list rather
            // than an exception.
            arraylist_already_hidden = (ArrayList) ObjectSerializer.deserialize(sharedpreference_userdetails.getString("hidden_files", ObjectSerializer.serialize(new ArrayList<String>())));
            // De-duplicate in place before the size check so repeated paths count once.
            remove_duplicates(arraylist_already_hidden);

            // The "remove from hidden" row appears only when at least one hidden entry exists. If
            // deserialization throws, the catch below leaves the row as it was.
            if (arraylist_already_hidden.size() > 0)
                ll_remove_from_hidden.setVisibility(View.VISIBLE);
            else ll_remove_from_hidden.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The fingerprint row is hidden for the guest profile. For the main profile its state is
        // worked out from the device's hardware and enrollment.
        if (sharedPreferenceManager.get_is_guestmode()) ll_fingerprint.setVisibility(View.GONE);
        else set_fingerprint_availibility();
    }

    /**
     * Removes duplicates by passing the list through a HashSet and refilling it, so equality
     * follows String.equals. The original order is not kept: [b, a, b] becomes a two-element list
     * in hash iteration order.
     */
    public void remove_duplicates(ArrayList<String> list) {
        Set<String> set = new HashSet<String>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
    }

    /**
     * Rebuilds the UI on every resume, including after each lock screen returns, so the views
     * match any preferences a result handler changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        set_ui_data();
    }

    // fingerprint availibility code
    public void set_fingerprint_availibility() {
        // FingerprintManager exists only from API 23 (M). Older devices fall through to the "not
        // supported" state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

            // The checks run in order: hardware present, then at least one enrolled finger, then a
            // lock set for the active profile. The first failure greys the row with a matching
            // message.
            if (!fingerprintManager.isHardwareDetected()) {
                ll_fingerprint.setEnabled(false);
                rm_switch_fingerprint.setVisibility(View.GONE);
                tv_fingerprint.setEnabled(false);
                tv_fingerprint.setTextColor(ContextCompat.getColor(Settings.this, R.color.grey));
                tv_fingerprint.setText(getString(R.string.doesnt_support));
            } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                ll_fingerprint.setEnabled(false);
                tv_fingerprint.setEnabled(false);
                tv_fingerprint.setTextColor(ContextCompat.getColor(Settings.this, R.color.grey));
                rm_switch_fingerprint.setVisibility(View.GONE);
                tv_fingerprint.setText(getString(R.string.doesnt_enrolled));
            } else {
                // Even with working hardware, fingerprint unlock is offered only on top of a PIN
                // or pattern.
                if (sharedPreferenceManager.get_loct_type(sharedPreferenceManager.get_is_guestmode()).equals(getString(R.string.lock_type_none))) {
                    ll_fingerprint.setEnabled(false);
                    rm_switch_fingerprint.setVisibility(View.GONE);
                    tv_fingerprint.setEnabled(false);
                    tv_fingerprint.setTextColor(ContextCompat.getColor(Settings.this, R.color.grey));
                    tv_fingerprint.setText(getString(R.string.cant_set_fingerprint));
                } else {
                    // Every check passed, so the row is enabled and the switch shows the stored
                    // status for the active profile.
                    ll_fingerprint.setEnabled(true);
                    tv_fingerprint.setEnabled(true);
                    tv_fingerprint.setTextColor(ContextCompat.getColor(Settings.this, R.color.black));
                    rm_switch_fingerprint.setVisibility(View.VISIBLE);
                    tv_fingerprint.setText(getString(R.string.fingerprint));
                    if (sharedPreferenceManager.get_fingerprint_status(sharedPreferenceManager.get_is_guestmode())) {
                        rm_switch_fingerprint.setChecked(true);
                    } else {
                        rm_switch_fingerprint.setChecked(false);
                    }
                }
            }
        } else {
            // Below API 23 the row is greyed out and the switch hidden.
            ll_fingerprint.setEnabled(false);
            tv_fingerprint.setEnabled(false);
            tv_fingerprint.setTextColor(ContextCompat.getColor(Settings.this, R.color.grey));
            rm_switch_fingerprint.setVisibility(View.GONE);
            tv_fingerprint.setText(getString(R.string.doesnt_support));
        }
    }

    /**
     * Request codes and their outcomes: 100 stores a new PIN and 101 a new pattern for the current
     * mode. 103 and 104 chain from validation into setup. 105 and 106 remove the PIN or pattern.
     * 107 and 108 open Hidden_Folder. 109 and 110 flip hidden-file visibility. 111 to 114 store
     * guest secrets. 115 and 1156 start guest setup. 117 disables guest mode. 118 is the device
     * admin request; 119 is the account chooser, whose account becomes the security email. Every
     * branch except 118 and 119 ignores resultCode and acts only when the child
     * returned a data intent, so backing out of a lock screen with no data changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class is called first. In the final fallback branch it is called a second time
        // when billing does not handle the result.
        super.onActivityResult(requestCode, resultCode, data);
        // New PIN for the active profile. The patterns of both profiles are cleared, so a new
        // master PIN also drops any guest pattern. The PIN is read as an int array from the
        // "correct_pin" extra.
        if (requestCode == App_Constants.pinview_result && data != null) {
            int[] correct_pin = data.getIntArrayExtra("correct_pin");
            sharedPreferenceManager.set_lock_type(getString(R.string.lock_type_pin), sharedPreferenceManager.get_is_guestmode());
            sharedPreferenceManager.set_pattern(null, true);
            sharedPreferenceManager.set_pattern(null, false);
            rm_change_pattern.setChecked(false);
            rm_switch_pattern.setChecked(false);
            ll_set_pattern.setVisibility(View.VISIBLE);
            ll_change_pattern.setVisibility(View.GONE);
            sharedPreferenceManager.set_pin(correct_pin, sharedPreferenceManager.get_is_guestmode());
            ll_change_pin.setVisibility(View.VISIBLE);
            ll_set_pin.setVisibility(View.GONE);
            rm_change_pin.setChecked(true);
            // The pattern switch is unchecked a second time after the PIN views are updated.
            rm_switch_pattern.setChecked(false);
            // The lock type is no longer none, so fingerprint availability is recomputed.
            set_fingerprint_availibility();
        } else if (requestCode == App_Constants.patternview_result && data != null) {
            String[] correct_pattern = data.getStringArrayExtra("correct_pattern");
            sharedPreferenceManager.set_lock_type(getString(R.string.lock_type_pattern), sharedPreferenceManager.get_is_guestmode());
            sharedPreferenceManager.set_pin(null, true);
            sharedPreferenceManager.set_pin(null, false);
            rm_switch_pin.setChecked(false);
            rm_change_pin.setChecked(false);
            ll_set_pin.setVisibility(View.VISIBLE);
            ll_change_pin.setVisibility(View.GONE);
            sharedPreferenceManager.set_pattern(correct_pattern, sharedPreferenceManager.get_is_guestmode());
            ll_change_pattern.setVisibility(View.VISIBLE);
            ll_set_pattern.setVisibility(View.GONE);
            rm_change_pattern.setChecked(true);
            rm_switch_pattern.setChecked(false);
            set_fingerprint_availibility();
        } else if (requestCode == App_Constants.pinview_validate && data != null) {
            Intent intent = new Intent(Settings.this, PatternViewActivity.class);
            intent.putExtra("from", "setpattern");
            startActivityForResult(intent, App_Constants.patternview_result);
            sharedPreferenceManager.set_from_home(false);
        } else if (requestCode == App_Constants.patternview_validate && data != null) {
            Intent intent = new Intent(Settings.this, PinViewActivity.class);
            intent.putExtra("from", "setpin");
            startActivityForResult(intent, App_Constants.pinview_result);
            sharedPreferenceManager.set_from_home(false);
        } else if (requestCode == App_Constants.pinview_disable && data != null) {
            rm_change_pin.setChecked(false);
            if (sharedPreferenceManager.get_is_guestmode()) {
                sharedPreferenceManager.set_pin(null, true);
                sharedPreferenceManager.set_pattern(null, true);
                ll_set_pin.setVisibility(View.VISIBLE);
                ll_change_pin.setVisibility(View.GONE);
                rm_switch_pin.setChecked(false);
                rm_change_pin.setChecked(false);
                ll_fingerprint.setEnabled(false);
                rm_switch_fingerprint.setVisibility(View.GONE);
                tv_fingerprint.setEnabled(false);
                tv_fingerprint.setTextColor(ContextCompat.getColor(Settings.this, R.color.grey));
                tv_fingerprint.setText(getString(R.string.cant_set_fingerprint));

            } else {
                // On the main profile, removal wipes the lock type, PIN and pattern of both
                // profiles and turns guest mode off, because guest mode needs a master lock.
                sharedPreferenceManager.set_lock_type(getString(R.string.lock_type_none), true);
                sharedPreferenceManager.set_lock_type(getString(R.string.lock_type_none), false);
                sharedPreferenceManager.set_pin(null, true);
                sharedPreferenceManager.set_pin(null, false);
                sharedPreferenceManager.set_pattern(null, true);
                sharedPreferenceManager.set_pattern(null, false);
                rm_switch_enable_guest_mode.setChecked(false);
                ll_set_pin.setVisibility(View.VISIBLE);
                ll_change_pin.setVisibility(View.GONE);
                rm_switch_pin.setChecked(false);
                rm_change_pin.setChecked(false);
                ll_fingerprint.setEnabled(false);
                rm_switch_fingerprint.setVisibility(View.GONE);
                tv_fingerprint.setEnabled(false);
                tv_fingerprint.setTextColor(ContextCompat.getColor(Settings.this, R.color.grey));
                tv_fingerprint.setText(getString(R.string.cant_set_fingerprint));
            }

        } else if (requestCode == App_Constants.pattern_disable && data != null) {
            rm_change_pattern.setChecked(false);
            if (sharedPreferenceManager.get_is_guestmode()) {
                sharedPreferenceManager.set_pattern(null, true);
                sharedPreferenceManager.set_pattern(null, true);
                ll_set_pattern.setVisibility(View.VISIBLE);
                ll_change_pattern.setVisibility(View.GONE);
                rm_switch_pattern.setChecked(false);
                rm_change_pattern.setChecked(false);
                ll_fingerprint.setEnabled(false);
                rm_switch_fingerprint.setVisibility(View.GONE);
                tv_fingerprint.setEnabled(false);
                tv_fingerprint.setTextColor(ContextCompat.getColor(Settings.this, R.color.grey));
                tv_fingerprint.setText(getString(R.string.cant_set_fingerprint));

            } else {
                sharedPreferenceManager.set_lock_type(getString(R.string.lock_type_none), true);
                sharedPreferenceManager.set_lock_type(getString(R.string.lock_type_none), false);
                sharedPreferenceManager.set_pin(null, true);
                sharedPreferenceManager.set_pin(null, false);
                sharedPreferenceManager.set_pattern(null, true);
                sharedPreferenceManager.set_pattern(null, false);
                rm_switch_enable_guest_mode.setChecked(false);
                ll_set_pattern.setVisibility(View.VISIBLE);
                ll_change_pattern.setVisibility(View.GONE);
                rm_switch_pattern.setChecked(false);
                rm_change_pattern.setChecked(false);
                ll_fingerprint.setEnabled(false);
                rm_switch_fingerprint.setVisibility(View.GONE);
                tv_fingerprint.setEnabled(false);
                tv_fingerprint.setTextColor(ContextCompat.getColor(Settings.this, R.color.grey));
                tv_fingerprint.setText(getString(R.string.cant_set_fingerprint));
            }

        } else if (requestCode == App_Constants.pattern_hidden && data != null) {
            Intent intent = new Intent(Settings.this, Hidden_Folder.class);
            startActivity(intent);
        } else if (requestCode == App_Constants.pin_hidden && data != null) {
            Intent intent = new Intent(Settings.this, Hidden_Folder.class);
            startActivity(intent);
        } else if (requestCode == App_Constants.pattern_hidden_visible && data != null) {
            if (sharedPreferenceManager.get_hidden_file_visibility(sharedPreferenceManager.get_is_guestmode())) {
                sharedPreferenceManager.set_hidden_files_visibility(false, sharedPreferenceManager.get_is_guestmode());
                rm_switch_hidden_folder.setChecked(false);
            } else {
                sharedPreferenceManager.set_hidden_files_visibility(true, sharedPreferenceManager.get_is_guestmode());
                rm_switch_hidden_folder.setChecked(true);
            }
        } else if (requestCode == App_Constants.pin_hidden_visible && data != null) {
            if (sharedPreferenceManager.get_hidden_file_visibility(sharedPreferenceManager.get_is_guestmode())) {
                sharedPreferenceManager.set_hidden_files_visibility(false, sharedPreferenceManager.get_is_guestmode());
                rm_switch_hidden_folder.setChecked(false);
            } else {
                sharedPreferenceManager.set_hidden_files_visibility(true, sharedPreferenceManager.get_is_guestmode());
                rm_switch_hidden_folder.setChecked(true);
            }
        } else if (requestCode == App_Constants.pin_guestmode && data != null) {
            int[] correct_pin = data.getIntArrayExtra("correct_pin");
            sharedPreferenceManager.set_pin(correct_pin, true);
            sharedPreferenceManager.set_pattern(null, true);
            sharedPreferenceManager.set_lock_type(getString(R.string.pin), true);
            rm_switch_enable_guest_mode.setChecked(true);
            ll_setting_guestmode.setVisibility(View.VISIBLE);
            if (!sharedPreferenceManager.get_pin(true).equals(""))
                ll_change_pin_guest.setVisibility(View.VISIBLE);
            ll_change_pattern_guest.setVisibility(View.GONE);
        } else if (requestCode == App_Constants.pattern_guestmode && data != null) {
            String[] correct_pattern = data.getStringArrayExtra("correct_pattern");
            sharedPreferenceManager.set_pattern(correct_pattern, true);
            sharedPreferenceManager.set_pin(null, true);
            sharedPreferenceManager.set_lock_type(getString(R.string.pattern), true);
            rm_switch_enable_guest_mode.setChecked(true);
            ll_setting_guestmode.setVisibility(View.VISIBLE);
            ll_change_pin_guest.setVisibility(View.GONE);
            if (!sharedPreferenceManager.get_pattern(true).equals(""))
                ll_change_pattern_guest.setVisibility(View.VISIBLE);

        } else if (requestCode == App_Constants.changepatternview_result_guest && data != null) {
            String[] correct_pattern = data.getStringArrayExtra("correct_pattern");
            sharedPreferenceManager.set_lock_type(getString(R.string.lock_type_pattern), true);
            sharedPreferenceManager.set_pin(null, true);
            rm_switch_enable_guest_mode.setChecked(true);
            ll_setting_guestmode.setVisibility(View.VISIBLE);
            if (!sharedPreferenceManager.get_pattern(true).equals(""))
                ll_change_pattern_guest.setVisibility(View.VISIBLE);
            ll_change_pin_guest.setVisibility(View.GONE);
            sharedPreferenceManager.set_pattern(correct_pattern, true);
        } else if (requestCode == App_Constants.changepinview_result_guest && data != null) {
            int[] correct_pin = data.getIntArrayExtra("correct_pin");
            sharedPreferenceManager.set_lock_type(getString(R.string.pin), true);
            sharedPreferenceManager.set_pattern(null, true);
            rm_switch_enable_guest_mode.setChecked(true);
            ll_setting_guestmode.setVisibility(View.VISIBLE);
            ll_change_pattern_guest.setVisibility(View.GONE);
            if (!sharedPreferenceManager.get_pin(true).equals(""))
                ll_change_pin_guest.setVisibility(View.VISIBLE);
            sharedPreferenceManager.set_pin(correct_pin, true);
        } else if (requestCode == App_Constants.guestmode_validation_disable && data != null) {
            rm_switch_enable_guest_mode.setChecked(false);
            sharedPreferenceManager.set_pin(null, true);
            sharedPreferenceManager.set_pattern(null, true);
        } else if (requestCode == App_Constants.guestmode_validation_enable_pin && data != null) {
            Intent intent = new Intent(Settings.this, PinViewActivity.class);
            intent.putExtra("from", "setpin_guest");
            startActivityForResult(intent, App_Constants.pin_guestmode);
            sharedPreferenceManager.set_from_home(false);
        } else if (requestCode == App_Constants.guestmode_validation_enable_pattern && data != null) {
            Intent intent = new Intent(Settings.this, PatternViewActivity.class);
            intent.putExtra("from", "setpattern_guest");
            startActivityForResult(intent, App_Constants.pattern_guestmode);
            sharedPreferenceManager.set_from_home(false);
        } else if (resultCode == RESULT_OK && requestCode == App_Constants.DPM_ACTIVATION_REQUEST_CODE) {
            sharedPreferenceManager.set_uninstall_protection(true);
        } else if (resultCode == RESULT_OK && requestCode == App_Constants.REQUEST_CODE_Google) {
            sharedPreferenceManager.set_security_email(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
        } else if (billingProcessor != null) {
            if (!billingProcessor.handleActivityResult(requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data);
        }
        // A new master PIN or pattern asks once for the security email that Forgot_Password uses.
        if ((requestCode == App_Constants.pinview_result || requestCode == App_Constants.patternview_result) && data != null && !sharedPreferenceManager.get_is_guestmode() && sharedPreferenceManager.get_security_email().equals(""))
            startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null), App_Constants.REQUEST_CODE_Google);


    }

    /**
     * Always finishes with RESULT_OK and returns current_directory, which may be null, so the
     * caller can restore its place.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("current_directory", current_directory);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Runs only while online. For "remove_ad" the purchase is stored and the label turns green.
     * Any other product id clears the stored flag and shows the remove-ad text followed by its
     * listed price.
     */
    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        if (cd.isConnectingToInternet()) {
            if (productId.equals("remove_ad")) {
                sharedPreferenceManager.set_remove_purchase(true);
                tv_remove_Ad.setText(getString(R.string.Purchased));
                tv_remove_Ad.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
            } else {
                sharedPreferenceManager.set_remove_purchase(false);


                // The price text is appended directly after the remove_ad string resource.
                tv_remove_Ad.setText(getResources().getString(R.string.remove_ad) + billingProcessor.getPurchaseListingDetails("remove_ad").priceText);

                tv_remove_Ad.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            }
        }
    }

    /**
     * Restored purchase history is not handled here. onBillingInitialized queries the purchase
     * state itself.
     */
    @Override
    public void onPurchaseHistoryRestored() {
    }

    /**
     * Billing errors are ignored, so the label and stored flag keep their current values.
     */
    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
    }

    /**
     * Once billing is ready and the device is online, the owned state of "remove_ad" sets the
     * label and the stored flag. Any exception, including one from the listing lookup, is printed
     * and leaves both unchanged.
     */
    @Override
    public void onBillingInitialized() {
        try {
            if (cd.isConnectingToInternet() && billingProcessor != null) {
                if (billingProcessor.isPurchased("remove_ad")) {
                    tv_remove_Ad.setText(getString(R.string.Purchased));
                    tv_remove_Ad.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
                    sharedPreferenceManager.set_remove_purchase(true);
                } else {

                    tv_remove_Ad.setText(getResources().getString(R.string.remove_ad) + billingProcessor.getPurchaseListingDetails("remove_ad").priceText);
                    tv_remove_Ad.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));

                    sharedPreferenceManager.set_remove_purchase(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmation dialog before an action that resets or disables the guest profile. Flag 0
     * removes the master PIN, flag 1 the master pattern, and 3 disables guest mode. Any value
     * other than 0 or 1 takes the lock-type branch, and only 3 changes the title.
     */
    public void alert_reset_guestmode(final int flag) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses the new-folder popup layout. Its name field is hidden and its confirm button
        // relabelled below.
        View layout = inflater.inflate(R.layout.popup_new_folder,null);
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(Settings.this);
        builderSingle.setView(layout);
        final Dialog alertDialog = builderSingle.create();
        alertDialog.setCancelable(true);
        EditText et_name = layout.findViewById(R.id.et_name);
        TextView tv_cancel = layout.findViewById(R.id.tv_cancel);
        TextView tv_create = layout.findViewById(R.id.tv_create);
        TextView tv_title = layout.findViewById(R.id.tv_title);
        ImageView iv_folder =  layout.findViewById(R.id.iv_folder);

        iv_folder.setImageResource(R.drawable.ic_guset);

        if (flag == 3)
            tv_title.setText(getString(R.string.disable_guest));
        else
            tv_title.setText(getString(R.string.reset_guest));


        // No text input is needed for a confirmation, so the name field is hidden and the confirm
        // button reads "reset".
        et_name.setVisibility(View.GONE);
        tv_create.setText(getString(R.string.reset));


        // Cancel calls onResume directly, which runs set_ui_data, so the switch the user flipped
        // returns to the stored state.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
                onResume();
            }
        });

        tv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flag 0 puts the change-PIN switch back on and validates the PIN. A confirmed
                // pinview_disable result then wipes both profiles.
                if (flag == 0) {
                    rm_change_pin.setChecked(true);
                    Intent intent = new Intent(Settings.this, PinViewActivity.class);
                    intent.putExtra("from", "setpin_validate");
                    startActivityForResult(intent, App_Constants.pinview_disable);
                    sharedPreferenceManager.set_from_home(false);
                } else if (flag == 1) {
                    rm_change_pattern.setChecked(true);
                    Intent intent = new Intent(Settings.this, PatternViewActivity.class);
                    intent.putExtra("from", "setpattern_validate");
                    startActivityForResult(intent, App_Constants.pattern_disable);
                    sharedPreferenceManager.set_from_home(false);
                } else if (sharedPreferenceManager.get_loct_type(sharedPreferenceManager.get_is_guestmode()).equals(getString(R.string.lock_type_pin)) && !sharedPreferenceManager.get_pin(sharedPreferenceManager.get_is_guestmode()).equals("")) {
                    Intent intent = new Intent(Settings.this, PinViewActivity.class);
                    intent.putExtra("from", "setpin_validate");
                    startActivityForResult(intent, App_Constants.guestmode_validation_disable);
                    sharedPreferenceManager.set_from_home(false);
                } else if (sharedPreferenceManager.get_loct_type(sharedPreferenceManager.get_is_guestmode()).equals(getString(R.string.lock_type_pattern)) && !sharedPreferenceManager.get_pattern(sharedPreferenceManager.get_is_guestmode()).equals("")) {
                    Intent intent = new Intent(Settings.this, PatternViewActivity.class);
                    intent.putExtra("from", "setpattern_validate");
                    startActivityForResult(intent, App_Constants.guestmode_validation_disable);
                    sharedPreferenceManager.set_from_home(false);
                }
                // The dialog closes after any confirm click, whether or not a lock screen was
                // started.
                alertDialog.dismiss();

            }
        });

        // A transparent window background lets the layout's own shape show. The dialog is then
        // made full-width, centred, with a custom animation.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setAttributes(lp);
        alertDialog.show();
    }

    /**
     * Explains uninstall protection before the system device-admin request. Pressing OK dismisses
     * the dialog, and the dismiss listener then starts the request.
     */
    public void device_Admin_popup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_device_admin,null);
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(Settings.this);
        builderSingle.setView(layout);
        final Dialog dialog = builderSingle.create();
        // The dialog cannot be closed by back or an outside tap, so OK is the way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final TextView tv_dis1,tv_dis2,tv_dis3,tv_ok;
        tv_dis1=layout.findViewById(R.id.tv_dis1);
        tv_dis2=layout.findViewById(R.id.tv_dis2);
        tv_dis3=layout.findViewById(R.id.tv_dis3);
        tv_ok=layout.findViewById(R.id.tv_ok);

        tv_dis1.setTypeface(typefaceManager.getBold());
        tv_ok.setTypeface(typefaceManager.getBold());

        tv_dis2.setTypeface(typefaceManager.getRegular());
        tv_dis3.setTypeface(typefaceManager.getRegular());

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Builds the same admin request as the dismiss listener: the admin component, the
        // explanation text, and DPM_ACTIVATION_REQUEST_CODE so onActivityResult can store the
        // flag.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, policyManager.getAdminComponent());
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "After activating admin, you will be able to block application uninstallation.");
                startActivityForResult(intent, App_Constants.DPM_ACTIVATION_REQUEST_CODE);
                // The force-background flag is cleared right after the system screen is launched.
                sharedPreferenceManager.set_forcebg_app(false);
            }
        });

        // Dismissal starts ACTION_ADD_DEVICE_ADMIN. The outcome comes back through
        // onActivityResult as RESULT_OK, or is picked up by the resync in set_ui_data.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, policyManager.getAdminComponent());
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "After activating admin, you will be able to block application uninstallation.");
                startActivityForResult(intent, App_Constants.DPM_ACTIVATION_REQUEST_CODE);
                sharedPreferenceManager.set_forcebg_app(false);
            }
        });

        dialog.show();
    }


    /**
     * Builds the horizontal strip of recommended apps from three parallel string-array resources.
     * The loop runs over the name array, so the icon and link arrays need at least as many
     * entries, or indexing throws ArrayIndexOutOfBoundsException.
     */
    public void set_recomnded() {


        ll_recommended.setVisibility(View.VISIBLE);

        recommended_appname = getResources().getStringArray(R.array.recommended_app_name);
        recommended_appicon = getResources().getStringArray(R.array.recommended_app_image);
        recommended_applink = getResources().getStringArray(R.array.recommended_app_link);

        for (int i = 0; i < recommended_appname.length; i++) {
            // The constructor takes name, link, then icon, an order different from the one the
            // arrays are read in.
            recommendedApp_arraylist.add(new RecommendedApp_Arraylist(recommended_appname[i], recommended_applink[i], recommended_appicon[i]));
        }

        // A horizontal, non-reversed layout makes the recommendations a single scrolling row.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(Settings.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerview_recommendedapp.setLayoutManager(mLayoutManager);
        recommendedApp_adapter = new RecommendedApp_Adapter(Settings.this, recommendedApp_arraylist);
        recyclerview_recommendedapp.setAdapter(recommendedApp_adapter);
        // Notify the adapter so the row draws the list built above.
        recommendedApp_adapter.notifyDataSetChanged();
    }
}
