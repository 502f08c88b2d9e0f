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

    SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());

    @Test
    public void mailedCodeResetsTheLockToPin1234() throws Exception {
        prefs.set_security_email("owner@example.com");
        prefs.set_lock_type("pattern", false);
        prefs.set_pattern(new String[]{"1", "5", "9"}, false);
        ResetServer server = new ResetServer(8089);   // the port api_url names
        try {
            Forgot_Password screen = Robolectric.buildActivity(Forgot_Password.class).setup().get();
            screen.findViewById(R.id.tv_send_code).performClick();
            for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("Reset code is sent to owner@example.com.", ShadowToast.getTextOfLatestToast());
            String code = server.mailbox.get("owner@example.com");

            EditText et_code = screen.findViewById(R.id.et_code);
            et_code.setText(code + "0");
            screen.findViewById(R.id.tv_reset_password).performClick();
            assertEquals(screen.getString(R.string.authentication_failed), ShadowToast.getTextOfLatestToast());
            assertEquals("pattern", prefs.get_loct_type(false));

            et_code.setText(code);
            screen.findViewById(R.id.tv_reset_password).performClick();
            Dialog done = ShadowDialog.getLatestDialog();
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

    @Test
    public void newMasterPinAsksForTheSecurityEmail() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ShadowActivity shadow = shadowOf(settings);
        shadow.callOnActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("correct_pin", new int[]{5, 6, 7, 8}));
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertNotNull(chooser);
        assertEquals(App_Constants.REQUEST_CODE_Google, chooser.requestCode);
        shadow.callOnActivityResult(App_Constants.REQUEST_CODE_Google, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "owner@example.com"));
        assertEquals("owner@example.com", prefs.get_security_email());
    }
}
