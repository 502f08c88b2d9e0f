/*
 * Exercises the Settings rows for PIN and pattern locks, guest mode, hidden files, fingerprint,
 * device admin, ads and navigation. Each test opens Settings with a current_directory extra and
 * taps a row. It then plays the lock screen that Settings started: it checks the from extra and
 * feeds back a result code with the entered digits or points. Each from value pairs with its own
 * code: setpin 100, setpattern and changepattern 101, changepin 102, PIN validation 103, pattern
 * validation 104, guest pattern 112. The asserts read SharedPreferenceManager, where the boolean
 * argument picks the guest slot (true) or the master slot (false).
 */
package ru.pelberia.exfilepicker.Settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import ru.pelberia.exfilepicker.Language.Activity_LanguageList;
import ru.pelberia.exfilepicker.R;
import ru.pelberia.exfilepicker.utils.ObjectSerializer;
import ru.pelberia.exfilepicker.utils.SharedPreferenceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    SharedPreferenceManager prefs;
    /**
     * Holds the screen opened last by open(); tap, answer and confirmDialog all act on it, so open
     * must come first in each test.
     */
    Settings settings;

    @Before
    public void setUp() {
        // Each test builds its own manager because the stored lock state is set per test before
        // Settings opens.
        prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        // A stored security email keeps the account chooser out of the lock flows.
        prefs.set_security_email("owner@example.com");
    }

    /** Settings as the vault opens it. */
    private Settings open() {
        // current_directory is the value that Settings must hand back when closed by the back
        // arrow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Settings.class).putExtra("current_directory", "/vault/dir");
        settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
        // Lets work posted during onCreate run before any row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private void tap(int id) {
        settings.findViewById(id).performClick();
    }

    /** Answers the lock screen Settings just started, as it returns a correct entry. */
    private void answer(String from, int resultCode, Intent data) {
        // Takes the oldest unconsumed start-for-result, so answers must follow the order in which
        // Settings started the lock screens.
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(from, started.intent.getStringExtra("from"));
        // Delivers the result to the original request, with the given number as the result code
        // and the entered values as data.
        shadowOf(settings).receiveResult(started.intent, resultCode, data);
    }

    private static Intent pin(int... digits) {
        // Digits go under correct_pin, and Settings stores them as "d,d,d,d,", each followed by a
        // comma.
        return new Intent().putExtra("correct_pin", digits);
    }

    private static Intent pattern(String... points) {
        // Points are strings such as "Point(0, 0)", stored with a ~ after each, e.g. "Point(0,
        // 0)~Point(1, 1)~".
        return new Intent().putExtra("correct_pattern", points);
    }

    private void confirmDialog() {
        // Presses tv_create on the newest dialog, the confirm button of the removal prompts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_create).performClick();
    }

    @Test
    public void setPinAndSetPatternEachReplaceTheOtherAfterValidatingIt() {
        open();
        // No lock is stored yet, so the PIN switch goes straight to setting a PIN without a
        // validation step.
        tap(R.id.rm_switch_pin);
        answer("setpin", 100, pin(1, 2, 3, 4));
        assertEquals("pin", prefs.get_loct_type(false));
        assertEquals("1,2,3,4,", prefs.get_pin(false));

        // Switching to a pattern first validates the current PIN, then sets the pattern, and
        // empties the PIN.
        tap(R.id.rm_switch_pattern);
        answer("setpin_validate", 103, pin(1, 2, 3, 4));
        answer("setpattern", 101, pattern("Point(0, 0)", "Point(1, 1)"));
        assertEquals("pattern", prefs.get_loct_type(false));
        assertEquals("Point(0, 0)~Point(1, 1)~", prefs.get_pattern(false));
        assertEquals("", prefs.get_pin(false));

        // Switching back validates the pattern first, and empties it once the new PIN is stored.
        tap(R.id.rm_switch_pin);
        answer("setpattern_validate", 104, pattern("Point(0, 0)", "Point(1, 1)"));
        answer("setpin", 100, pin(4, 3, 2, 1));
        assertEquals("pin", prefs.get_loct_type(false));
        assertEquals("4,3,2,1,", prefs.get_pin(false));
        assertEquals("", prefs.get_pattern(false));
    }

    @Test
    public void changeThenRemoveTheLockResettingGuestMode() {
        // Master PIN 1,2,3,4 and guest PIN 5,5,5,5, so that removal can be checked to clear both
        // slots.
        prefs.set_lock_type("pin", false);
        prefs.set_pin(new int[]{1, 2, 3, 4}, false);
        prefs.set_lock_type("pin", true);
        prefs.set_pin(new int[]{5, 5, 5, 5}, true);
        open();
        // Changing needs no separate validation step here; the returned PIN replaces the stored
        // one.
        tap(R.id.ll_change_pin);
        answer("changepin", 102, pin(2, 4, 6, 8));
        assertEquals("2,4,6,8,", prefs.get_pin(false));

        // Removing asks for confirmation and then validation against the new PIN, and resets both
        // master and guest to none with empty PINs.
        tap(R.id.rm_change_pin);
        confirmDialog();
        answer("setpin_validate", 103, pin(2, 4, 6, 8));
        assertEquals("none", prefs.get_loct_type(false));
        assertEquals("none", prefs.get_loct_type(true));
        assertEquals("", prefs.get_pin(false));
        assertEquals("", prefs.get_pin(true));

        // A pattern with no guest lock is removed after validating it alone.
        prefs.set_lock_type("pattern", false);
        prefs.set_pattern(new String[]{"Point(0, 0)"}, false);
        // Reopened so that the rows reflect the pattern lock just stored.
        open();
        tap(R.id.ll_change_pattern);
        answer("changepattern", 101, pattern("Point(2, 2)", "Point(1, 1)"));
        assertEquals("Point(2, 2)~Point(1, 1)~", prefs.get_pattern(false));
        tap(R.id.rm_change_pattern);
        answer("setpattern_validate", 104, pattern("Point(2, 2)", "Point(1, 1)"));
        assertEquals("none", prefs.get_loct_type(false));
        assertEquals("", prefs.get_pattern(false));
    }

    @Test
    public void fingerprintNeedsALockAndEnrolledHardware() {
        // Hardware is present with one enrolled fingerprint, so only the missing lock blocks the
        // option.
        FingerprintManager fingerprints = (FingerprintManager) RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager shadow = Shadow.extract(fingerprints);
        shadow.setIsHardwareDetected(true);
        shadow.setDefaultFingerprints(1);
        open();
        TextView label = settings.findViewById(R.id.tv_fingerprint);
        // With no master lock, the label reads cant_set_fingerprint and the switch is hidden.
        assertEquals(settings.getString(R.string.cant_set_fingerprint), label.getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.rm_switch_fingerprint).getVisibility());

        prefs.set_lock_type("pin", false);
        prefs.set_pin(new int[]{1, 2, 3, 4}, false);
        open();
        // With a PIN lock, each tap toggles the stored flag, with no lock screen in between.
        tap(R.id.rm_switch_fingerprint);
        assertTrue(prefs.get_fingerprint_status(false));
        tap(R.id.rm_switch_fingerprint);
        assertFalse(prefs.get_fingerprint_status(false));
    }

    @Test
    public void hiddenFilesVisibilityListAndFileCount() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Secret");
        folder.mkdirs();
        // One existing folder is stored as hidden, behind a pattern lock.
        prefs.set_hidden_files(ObjectSerializer.serialize(new ArrayList<>(Collections.singletonList(folder.getPath()))), false);
        prefs.set_lock_type("pattern", false);
        prefs.set_pattern(new String[]{"Point(0, 0)"}, false);
        open();
        // Showing hidden files needs pattern validation before the visibility flag turns true.
        tap(R.id.rm_switch_hidden_folder);
        answer("setpattern_validate", 104, pattern("Point(0, 0)"));
        assertTrue(prefs.get_hidden_file_visibility(false));

        // The remove-from-hidden row also validates first, and only then starts Hidden_Folder.
        tap(R.id.ll_remove_from_hidden);
        answer("setpattern_validate", 104, pattern("Point(0, 0)"));
        assertEquals(Hidden_Folder.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The file count switch needs no validation; one tap leaves the flag false.
        tap(R.id.rm_switch_file_count);
        assertFalse(prefs.get_file_count(false));
    }

    @Test
    public void guestModeNeedsTheMasterLockThenSetsAndClearsTheGuestLock() {
        open();
        // With no master lock, the switch shows set_master_password and ends up unchecked.
        tap(R.id.rm_switch_enable_guest_mode);
        assertEquals(settings.getString(R.string.set_master_password), ShadowToast.getTextOfLatestToast());
        assertFalse(((com.rm.rmswitch.RMSwitch) settings.findViewById(R.id.rm_switch_enable_guest_mode)).isChecked());

        prefs.set_lock_type("pattern", false);
        prefs.set_pattern(new String[]{"Point(0, 0)"}, false);
        open();
        tap(R.id.rm_switch_enable_guest_mode);
        // Enabling validates the master pattern under setpattern_validate_guestenable, then asks
        // for a guest pattern, which is stored in the guest slot.
        answer("setpattern_validate_guestenable", 104, pattern("Point(0, 0)"));
        answer("setpattern_guest", 112, pattern("Point(2, 0)", "Point(2, 1)"));
        assertEquals("pattern", prefs.get_loct_type(true));
        assertEquals("Point(2, 0)~Point(2, 1)~", prefs.get_pattern(true));

        // Turning guest mode off confirms, validates the master pattern, empties the guest pattern
        // and keeps the master one.
        tap(R.id.rm_switch_enable_guest_mode);
        confirmDialog();
        answer("setpattern_validate", 104, pattern("Point(0, 0)"));
        assertEquals("", prefs.get_pattern(true));
        assertEquals("Point(0, 0)~", prefs.get_pattern(false));
    }

    @Test
    public void uninstallProtectionExplainsThenAsksForDeviceAdmin() {
        open();
        // The switch first shows an explanation dialog; tv_ok leads to the device-admin request
        // under code 118, and an OK result sets uninstall protection.
        tap(R.id.rm_switch_uninstall_protection);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        assertEquals(118, request.requestCode);
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertTrue(prefs.get_uninstall_protection());
    }

    @Test
    public void recommendedStripOpensItsLinksUntilAdsAreRemoved() {
        open();
        RecyclerView strip = settings.findViewById(R.id.recyclerview_recommendedapp);
        // Strip rows come from two parallel arrays: recommended_app_name gives each label, and
        // recommended_app_link at the same index gives the VIEW intent's data.
        String[] names = settings.getResources().getStringArray(R.array.recommended_app_name);
        assertEquals(names.length, strip.getAdapter().getItemCount());
        View first = strip.getChildAt(0);
        assertEquals(names[0], ((TextView) first.findViewById(R.id.tv_app_name)).getText().toString());
        first.performClick();
        Intent link = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(settings.getResources().getStringArray(R.array.recommended_app_link)[0], link.getDataString());

        // Calls the purchase callback directly with product remove_ad and no details; the label
        // then reads Purchased, and a reopened screen hides the strip.
        settings.onProductPurchased("remove_ad", null);
        assertTrue(prefs.get_remove_purchased());
        assertEquals(settings.getString(R.string.Purchased), ((TextView) settings.findViewById(R.id.tv_remove_Ad)).getText().toString());
        open();
        assertEquals(View.GONE, settings.findViewById(R.id.ll_recommended).getVisibility());
    }

    @Test
    public void languageAboutUsAndBackRows() {
        open();
        tap(R.id.ll_change_language);
        assertEquals(Activity_LanguageList.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tap(R.id.ll_About_us);
        assertEquals(About_Us.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Back finishes with RESULT_OK and returns the current_directory that Settings was opened
        // with.
        tap(R.id.iv_back);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("/vault/dir", shadowOf(settings).getResultIntent().getStringExtra("current_directory"));
    }
}
