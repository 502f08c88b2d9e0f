/*
 * Drives the forgot-password reset against a local ResetServer, and the Settings flow that asks
 * for a security email, checking results through the shared lock preferences. The reset test reads
 * the code that the server recorded in its mailbox. It then submits a wrong code, a code the
 * server has since replaced, and the server's current code, and expects only the last to switch
 * the lock to PIN 1,2,3,4 and open PinViewActivity from home. Answers arrive asynchronously, so
 * each click polls the main looper until the expected toast or dialog appears. The second test
 * feeds Settings a new master PIN and then an account name.
 */
package ru.pelberia.exfilepicker;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import resetserver.ResetServer;
import ru.pelberia.exfilepicker.Forgot_Password.Forgot_Password;
import ru.pelberia.exfilepicker.Lock_View.PinViewActivity;
import ru.pelberia.exfilepicker.Settings.Settings;
import ru.pelberia.exfilepicker.utils.App_Constants;
import ru.pelberia.exfilepicker.utils.SharedPreferenceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResetTest {

    /**
     * Reads and writes the same preferences that the screens use, so the asserts see exactly what
     * the activities stored.
     */
    SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());

    @Test
    public void mailedCodeResetsTheLockToPin1234() throws Exception {
        // A stored email and a pattern lock give the send-code action an address and give the
        // reset an existing lock to replace.
        prefs.set_security_email("owner@example.com");
        prefs.set_lock_type("pattern", false);
        prefs.set_pattern(new String[]{"1", "5", "9"}, false);
        // Started before the screen so that the send-code request finds it listening, and stopped
        // in finally so that a failed assert does not leave the port bound.
        ResetServer server = new ResetServer(8089);   // the port api_url names
        try {
            Forgot_Password screen = Robolectric.buildActivity(Forgot_Password.class).setup().get();
            // Waits for the first toast, which confirms that the code was sent.
            click(screen, R.id.tv_send_code, 1);
            assertEquals("Reset code is sent to owner@example.com.", ShadowToast.getTextOfLatestToast());
            // The code the server recorded for that address, read from its mailbox rather than
            // from any real mail.
            String code = server.mailbox.get("owner@example.com");

            EditText et_code = screen.findViewById(R.id.et_code);
            // Appending a digit makes a code that cannot match, so the second toast is the failure
            // message and the lock stays a pattern.
            et_code.setText(code + "0");
            click(screen, R.id.tv_reset_password, 2);
            assertEquals(screen.getString(R.string.authentication_failed), ShadowToast.getTextOfLatestToast());
            assertEquals("pattern", prefs.get_loct_type(false));

            // The server decides: once it holds another code, the mailed one is refused.
            server.mailbox.put("owner@example.com", "1234567");
            et_code.setText(code);
            click(screen, R.id.tv_reset_password, 3);
            assertEquals(screen.getString(R.string.authentication_failed), ShadowToast.getTextOfLatestToast());
            assertEquals("pattern", prefs.get_loct_type(false));

            et_code.setText("1234567");
            // Success shows a dialog instead of a toast, so this loop polls for the latest dialog:
            // 500 rounds of 20 ms, about ten seconds.
            screen.findViewById(R.id.tv_reset_password).performClick();
            for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Dialog done = ShadowDialog.getLatestDialog();
            // Pressing tv_delete on the dialog is what starts the PIN screen with from=home; the
            // PIN is stored as "1,2,3,4," and the pattern is emptied.
            done.findViewById(R.id.tv_delete).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(PinViewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("home", next.getStringExtra("from"));
            assertEquals("pin", prefs.get_loct_type(false));
            assertEquals("1,2,3,4,", prefs.get_pin(false));
            assertEquals("", prefs.get_pattern(false));
        } finally {
            server.stop();
        }
    }

    /** Taps the view and waits for the screen's answer, the toasts' count reaching toasts. */
    private static void click(Activity screen, int id, int toasts) throws InterruptedException {
        screen.findViewById(id).performClick();
        // Polls up to 500 times at 20 ms each, about ten seconds, and idles the main looper each
        // round so that posted callbacks run; on timeout it returns silently and leaves the
        // following assert to fail.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() < toasts; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void newMasterPinAsksForTheSecurityEmail() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ShadowActivity shadow = shadowOf(settings);
        // Replays a set-PIN result under request code 100 with digits 5,6,7,8; Settings is then
        // expected to open an account chooser under REQUEST_CODE_Google.
        shadow.callOnActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("correct_pin", new int[]{5, 6, 7, 8}));
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertNotNull(chooser);
        assertEquals(App_Constants.REQUEST_CODE_Google, chooser.requestCode);
        // Returning an account name to that request must store it as the security email.
        shadow.callOnActivityResult(App_Constants.REQUEST_CODE_Google, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "owner@example.com"));
        assertEquals("owner@example.com", prefs.get_security_email());
    }
}
