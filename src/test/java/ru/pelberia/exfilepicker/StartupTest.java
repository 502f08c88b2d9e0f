/*
 * Covers app start: Splash hands off to MainActivity after two seconds, and MainActivity routes by
 * the master lock to the PIN screen, the pattern screen, or ExFilePickerActivity on the
 * app-private root directory. Going to the background starts the home screen and schedules a
 * reminder whose notification reopens Splash. The device-admin component resolves to a receiver
 * declared in the manifest. routeFromSplash replays the launch and returns the intent that
 * MainActivity starts, answering the storage permission request first when asked to. Permissions
 * granted in one run stay granted for the rest of that test.
 */
package ru.pelberia.exfilepicker;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import ru.pelberia.exfilepicker.Lock_View.PatternViewActivity;
import ru.pelberia.exfilepicker.Lock_View.PinViewActivity;
import ru.pelberia.exfilepicker.Notification.NotificationBroadcastReciever;
import ru.pelberia.exfilepicker.ui.activity.ExFilePickerActivity;
import ru.pelberia.exfilepicker.utils.App_Constants;
import ru.pelberia.exfilepicker.utils.PolicyManager;
import ru.pelberia.exfilepicker.utils.SharedPreferenceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    Application app;
    SharedPreferenceManager prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new SharedPreferenceManager(app);
    }

    /** Splash, two seconds, MainActivity (answering its storage request if asked): the screen it opens. */
    private Intent routeFromSplash(boolean asksForStorage) {
        Robolectric.buildActivity(Splash.class).setup();
        // Advances the main looper clock by two seconds so that Splash's delayed start of
        // MainActivity fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity router = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        if (asksForStorage) {
            // MainActivity requests storage under PERMISSION_ALL; the shadow also queues the
            // system permission screen as a started activity, which is consumed here.
            assertEquals(App_Constants.PERMISSION_ALL, shadowOf(router).getLastRequestedPermission().requestCode);
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
            // Nothing else is started until the request is answered.
            assertNull(shadowOf(app).peekNextStartedActivity());
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            router.onRequestPermissionsResult(App_Constants.PERMISSION_ALL, new String[0], new int[0]);
        }
        // MainActivity finishes itself once it has routed.
        assertTrue(router.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void splashRoutesByTheMasterLock() {
        prefs.set_lock_type("pin", false);
        prefs.set_pin(new int[]{5, 6, 7, 8}, false);
        // Only this first run asks for storage; the later runs in this test find the permissions
        // already granted.
        Intent next = routeFromSplash(true);
        assertEquals(PinViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("home", next.getStringExtra("from"));
        assertTrue(prefs.get_from_home());

        // Cleared so that the next route must set it again for the assert to pass.
        prefs.set_from_home(false);
        prefs.set_lock_type("pattern", false);
        // The PIN is emptied so that only the pattern lock remains.
        prefs.set_pin(null, false);
        prefs.set_pattern(new String[]{"1", "5", "9"}, false);
        next = routeFromSplash(false);
        assertEquals(PatternViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("home", next.getStringExtra("from"));
        assertTrue(prefs.get_from_home());

        prefs.set_lock_type("none", false);
        prefs.set_pattern(null, false);
        next = routeFromSplash(false);
        assertEquals(ExFilePickerActivity.class.getName(), next.getComponent().getClassName());
        // With no lock, the picker opens on the private directory Photo_Vault_RoorDirectory and
        // accepts all choice types.
        assertEquals(app.getDir("Photo_Vault_RoorDirectory", Context.MODE_PRIVATE).getAbsolutePath(), next.getStringExtra("START_DIRECTORY"));
        assertEquals(ExFilePicker.ChoiceType.ALL, next.getSerializableExtra("CHOICE_TYPE"));
    }

    @Test
    public void backgroundSchedulesTheReminderThatOpensSplash() throws Exception {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A snapshot of the running processes, put back later so that a new Splash counts as being
        // in the foreground again.
        List<ActivityManager.RunningAppProcessInfo> foreground = new ArrayList<>(am.getRunningAppProcesses());
        // The checks at each start and stop don't wait behind a busy background executor.
        CountDownLatch busy = new CountDownLatch(1);
        // Occupies the AsyncTask serial executor for up to five seconds, until busy is counted
        // down.
        AsyncTask.execute(new FutureTask<>(() -> busy.await(5, TimeUnit.SECONDS)));
        long started = System.nanoTime();
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        // An empty process list makes the app look backgrounded when Splash stops.
        shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        splash.pause().stop();
        busy.countDown();
        // Finishing within four seconds shows that the pause and stop did not wait for the blocked
        // executor.
        assertTrue(System.nanoTime() - started < TimeUnit.SECONDS.toNanos(4));

        // Going to the background starts the home screen exactly once, and nothing else.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // The reminder is due seven days from now, with one minute of slack.
        assertEquals(System.currentTimeMillis() + 7 * AlarmManager.INTERVAL_DAY, alarm.getTriggerAtMs(), 60000);
        assertEquals(NotificationBroadcastReciever.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Firing the alarm runs NotificationBroadcastReciever, which posts one notification whose
        // content intent opens Splash.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(Splash.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // With the processes restored and the queue cleared, a new Splash start goes on to
        // MainActivity.
        shadowOf(am).setProcesses(foreground);
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(Splash.class).create().start();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adminComponentIsTheDeclaredReceiver() throws Exception {
        // getAdminComponent must name a receiver that the manifest declares for
        // DEVICE_ADMIN_ENABLED and guards with BIND_DEVICE_ADMIN.
        ComponentName admin = new PolicyManager(app).getAdminComponent();
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin), PackageManager.GET_META_DATA);
        // The explicit component must match exactly one receiver.
        assertEquals(1, receivers.size());
        assertEquals(Manifest.permission.BIND_DEVICE_ADMIN, receivers.get(0).activityInfo.permission);
        // Reads the android.app.device_admin meta-data and its policies file, as the platform does.
        assertEquals(admin, new DeviceAdminInfo(app, receivers.get(0)).getComponent());
    }
}
