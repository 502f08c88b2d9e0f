/*
 * While a stored force-background preference is on, watches activity starts and stops across the
 * whole app. When a stop leaves no foreground process for the package, it schedules a broadcast to
 * NotificationBroadcastReciever seven days ahead, sends the user to the home screen and sets
 * backgroundFlag. The next foreground start logs an analytics event and, seeing the flag,
 * relaunches MainActivity. At process start it also loads an interstitial ad unless ad removal was
 * bought, and it initialises ConnectionBuddy.
 */
package ru.pelberia.exfilepicker;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zplesac.connectionbuddy.ConnectionBuddy;
import com.zplesac.connectionbuddy.ConnectionBuddyConfiguration;

import java.util.Calendar;
import java.util.List;

import ru.pelberia.exfilepicker.Notification.NotificationBroadcastReciever;
import ru.pelberia.exfilepicker.utils.SharedPreferenceManager;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Static so any screen can show it. It stays null when the ad-removal purchase is recorded,
     * because initInterstitialAd then skips creating it.
     */
    public static InterstitialAd interstitial;
    private FirebaseAnalytics mFirebaseAnalytics;
    SharedPreferenceManager sharedPreferenceManager;
    /**
     * Set to 1 after a stop sent the app home, otherwise 0. The next foreground onActivityStarted
     * reads and clears it. It is held only in memory, so it is back to 0 if the process dies.
     */
    int backgroundFlag = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        sharedPreferenceManager = new SharedPreferenceManager(this);
        registerActivityLifecycleCallbacks(this);

        // Must run after sharedPreferenceManager is assigned, since initInterstitialAd reads the
        // purchase flag through it.
        initInterstitialAd();
        ConnectionBuddyConfiguration networkInspectorConfiguration = new ConnectionBuddyConfiguration.Builder(this).build();
        ConnectionBuddy.getInstance().init(networkInspectorConfiguration);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // When the preference is off, this start only turns it back on, so tracking and relaunch
        // resume from the next start and stop.
        if (sharedPreferenceManager.get_forcebg_app()){
            // The check runs here on the main thread: waiting on a task would block it behind
            // whatever the background executor is running.
            boolean foreground = new ForegroundCheckTask().isAppOnForeground(getApplicationContext());
            if (foreground) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle params = new Bundle();
                params.putString("name", activity.getClass().getSimpleName());
                params.putString("text",activity.getClass().getSimpleName());
                // The event name is the activity's simple class name plus "_Logevent", e.g.
                // MainActivity_Logevent.
                mFirebaseAnalytics.logEvent(activity.getClass().getSimpleName()+"_Logevent", params);

                // Set by onActivityStopped after it pushed the app home. Clearing it first means
                // each trip to the background causes one relaunch.
                if (backgroundFlag == 1){
                    backgroundFlag = 0;
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }else {
            sharedPreferenceManager.set_forcebg_app(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (sharedPreferenceManager.get_forcebg_app()){
            boolean foreground = new ForegroundCheckTask().isAppOnForeground(getApplicationContext());
            // App went to background: schedule a reminder in a week and send the user home
            if (!foreground) {
                backgroundFlag = 1;
                Intent intent = new Intent(this, NotificationBroadcastReciever.class);
                // The fixed request code 1 with FLAG_CANCEL_CURRENT replaces any earlier pending
                // reminder, so repeated stops move the alarm rather than add more.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
                Calendar calendar = Calendar.getInstance();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // Fires seven days (7 × INTERVAL_DAY) after this stop. On API 23 and above it
                    // also fires while the device is idle.
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)  {
                    // Between Jelly Bean and KitKat the reminder repeats every seven days. Below
                    // Jelly Bean no alarm is set at all.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7, AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                }

                // Home intent needs FLAG_ACTIVITY_NEW_TASK because it is started from the
                // Application context, not from an activity.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Context... params) {
            final Context context = params[0];
            return isAppOnForeground(context);
        }

        /**
         * Reports true only when a running process named exactly as the package has
         * IMPORTANCE_FOREGROUND. A null process list counts as background.
         */
        private boolean isAppOnForeground(Context context) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs, so classes outside the main dex
        // can load.
        MultiDex.install(this);
    }

    public void initInterstitialAd() {
        // When removal is bought, interstitial is left as it is, which is null on a fresh process.
        if (!sharedPreferenceManager.get_remove_purchased()) {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad));
            interstitial.loadAd(new AdRequest.Builder().build());
        }
    }
}
