/*
 * Robolectric tests that press PinViewActivity's keypad with synthetic touches. They check the
 * vault it opens, the result code and PIN it returns, the forgot-password dialog, digits kept
 * across recreation, and fingerprint unlock. controller writes the master PIN, the guest PIN and
 * the from-home flag before every build, so each activity starts from the same preferences.
 * assertVault is package-visible so PatternViewActivityTest reuses it for its own vault checks.
 */
package ru.pelberia.exfilepicker.Lock_View;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telritro.passcodeview.PinView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import ru.pelberia.exfilepicker.Forgot_Password.Forgot_Password;
import ru.pelberia.exfilepicker.R;
import ru.pelberia.exfilepicker.ui.activity.ExFilePickerActivity;
import ru.pelberia.exfilepicker.utils.SharedPreferenceManager;

/**
 * PinViewActivity started as MainActivity (from "home") and Settings (the other modes) start it,
 * with the PINs stored as Settings stores them: master 1234, guest 5678.
 */
@RunWith(RobolectricTestRunner.class)
public class PinViewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferenceManager prefs = new SharedPreferenceManager(app);

    /**
     * fromHome is a separate argument so a test can set it apart from the mode. start derives it
     * from whether the mode is "home".
     */
    private ActivityController<PinViewActivity> controller(String from, boolean fromHome) {
        prefs.set_pin(new int[]{1, 2, 3, 4}, false);
        prefs.set_pin(new int[]{5, 6, 7, 8}, true);
        prefs.set_from_home(fromHome);
        return Robolectric.buildActivity(PinViewActivity.class, new Intent(app, PinViewActivity.class).putExtra("from", from)).setup();
    }

    private PinViewActivity start(String from) {
        return controller(from, from.equals("home")).get();
    }

    /**
     * Presses each digit's key with a finger: keys sit in a 4x3 board below the top fifth of the
     * view, each row 14% of its height; 0 is in the middle of the bottom row, back space (-1) on
     * its right.
     */
    static void type(Activity activity, int... digits) {
        // The PIN view is found under the id R.id.pattern_view.
        View view = activity.findViewById(R.id.pattern_view);
        for (int digit : digits) {
            // Key index 0 to 8 stands for digits 1 to 9, 10 for 0 and 11 for back space. The
            // column is key % 3 and the row is key / 3.
            int key = digit == 0 ? 10 : digit < 0 ? 11 : digit - 1;
            // Example: digit 0 (key 10) on a 300x500 view lands at x = 1.5 * 300 / 3 = 150 and y =
            // 500 * (0.2 + 3.5 * 0.14) = 345.
            float x = (key % 3 + .5f) * view.getWidth() / 3, y = view.getHeight() * (.2f + (key / 3 + .5f) * .14f);
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            // A down and an up at the same point make one key press.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /**
     * Asserts that the vault was opened on the profile's folder and the guest flag stored.
     */
    static void assertVault(Activity activity, boolean guest) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExFilePickerActivity.class.getName(), next.getComponent().getClassName());
        String dir = activity.getString(guest ? R.string.RoorDirectory_guest : R.string.RoorDirectory);
        // The start directory path must end with "app_" followed by the profile's folder string.
        assertTrue(next.getStringExtra("START_DIRECTORY").endsWith("app_" + dir));
        // The guest flag must be stored in the preferences, not only passed along to the started
        // activity.
        assertEquals(guest, new SharedPreferenceManager(activity).get_is_guestmode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void masterAndGuestPinsOpenTheirVault() {
        PinViewActivity activity = start("home");
        type(activity, 5, 6, 7, 8);
        assertVault(activity, true);

        activity = start("home");
        type(activity, 1, 2, 3, 4);
        assertVault(activity, false);
    }

    @Test
    public void threeWrongPinsFromHomeOfferForgotPassword() {
        PinViewActivity activity = start("home");
        // Two wrong PINs are typed: 9999, and 1235, which is one digit off the master PIN. The
        // typed digits are cleared after each wrong PIN.
        type(activity, 9, 9, 9, 9, 1, 2, 3, 5);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, ((PinView) activity.findViewById(R.id.pattern_view)).getCurrentTypedPin().length);

        // The third wrong PIN opens the dialog.
        type(activity, 0, 0, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.forgot_password) + "?", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The create button leads on to Forgot_Password.
        dialog.findViewById(R.id.tv_create).performClick();
        assertEquals(Forgot_Password.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachModeReturnsItsCodeWithTheTypedPin() {
        // Each row holds the mode, the result code, every digit typed in order and the PIN
        // expected in the result. Change modes type the current PIN first and then the new PIN
        // twice.
        Object[][] cases = {
                {"setpin", 100, new int[]{2, 4, 6, 8, 2, 4, 6, 8}, new int[]{2, 4, 6, 8}},
                {"changepin", 102, new int[]{1, 2, 3, 4, 2, 4, 6, 8, 2, 4, 6, 8}, new int[]{2, 4, 6, 8}},
                {"setpin_validate", 103, new int[]{1, 2, 3, 4}, new int[]{1, 2, 3, 4}},
                {"setpin_guest", 111, new int[]{1, 3, 5, 7, 1, 3, 5, 7}, new int[]{1, 3, 5, 7}},
                {"changepin_guest", 113, new int[]{5, 6, 7, 8, 1, 3, 5, 7, 1, 3, 5, 7}, new int[]{1, 3, 5, 7}},
        };
        for (Object[] c : cases) {
            PinViewActivity activity = start((String) c[0]);
            type(activity, (int[]) c[2]);
            assertEquals((String) c[0], c[1], shadowOf(activity).getResultCode());
            assertArrayEquals((int[]) c[3], shadowOf(activity).getResultIntent().getIntArrayExtra("correct_pin"));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void wrongStepsAreRefusedAndAskedAgain() {
        // The guest PIN can't become the master's, and the master's can't become the guest's.
        PinViewActivity activity = start("setpin_guest");
        // Guest setup refuses the master PIN 1234, both times it is typed.
        type(activity, 1, 2, 3, 4, 1, 2, 3, 4);
        assertFalse(activity.isFinishing());
        activity = start("setpin");
        type(activity, 5, 6, 7, 8, 5, 6, 7, 8);
        // An unequal confirmation goes back to the first step.
        type(activity, 2, 4, 6, 8, 1, 3, 5, 7, 1, 3, 5, 7);
        // Still open, because 1357 was taken as a fresh first entry and waits for its
        // confirmation.
        assertFalse(activity.isFinishing());
        // The matching confirmation finishes with that PIN.
        type(activity, 1, 3, 5, 7);
        assertArrayEquals(new int[]{1, 3, 5, 7}, shadowOf(activity).getResultIntent().getIntArrayExtra("correct_pin"));

        // A change starts with the current PIN; a wrong one is refused. Back space takes a digit.
        activity = start("changepin");
        // Traced: 5678, 2468 and 2468 each fail as the current PIN. Then 1, 2, 9, back space, 3, 4
        // leaves 1234, which passes. The next 2468 is taken as the new PIN and still waits for its
        // confirmation.
        type(activity, 5, 6, 7, 8, 2, 4, 6, 8, 2, 4, 6, 8, 1, 2, 9, -1, 3, 4, 2, 4, 6, 8);
        assertFalse(activity.isFinishing());
        type(activity, 2, 4, 6, 8);
        assertEquals(102, shadowOf(activity).getResultCode());
    }

    @Test
    public void typedDigitsSurviveRecreation() {
        ActivityController<PinViewActivity> controller = controller("home", true);
        type(controller.get(), 4, 2);
        controller.recreate();
        // The two digits typed before recreate are still typed in the new instance's view.
        assertArrayEquals(new int[]{4, 2}, ((PinView) controller.get().findViewById(R.id.pattern_view)).getCurrentTypedPin());
    }

    @Test
    public void recognisedFingerOpensTheMasterVault() {
        // Robolectric's shadow plays the sensor: hardware detected and one enrolled finger.
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // Fingerprint unlock is switched on with false as the second argument, as used for the
        // master PIN.
        prefs.set_fingerprint_status(true, false);
        PinViewActivity activity = start("home");
        // A failed reading starts nothing. Only the later success opens the master vault.
        sensor.authenticationFails();
        assertNull(shadowOf(activity).getNextStartedActivity());
        sensor.authenticationSucceeds();
        assertVault(activity, false);
    }
}
