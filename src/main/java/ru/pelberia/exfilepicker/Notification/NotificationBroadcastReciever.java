/*
 * Posts a single reminder notification each time the alarm fires. On Android O and later it first
 * makes sure the channel exists. It then builds a notification that opens Splash in a new task and
 * dismisses itself when tapped.
 */
package ru.pelberia.exfilepicker.Notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import ru.pelberia.exfilepicker.R;
import ru.pelberia.exfilepicker.Splash;

/**
 * Receives the weekly alarm MyApplication sets when the app goes to the background and posts a
 * reminder whose tap opens Splash.
 */
public class NotificationBroadcastReciever extends BroadcastReceiver {

    public static final String CHANNEL_ID = "reminder";
    /**
     * A fixed id, so each new reminder replaces the previous one instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from O on. Creating one that already exists with the same
            // values does nothing, so this can repeat on every alarm.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent splash = new Intent(context, Splash.class);
        // A receiver has no activity task of its own, so NEW_TASK is needed to start Splash from
        // it.
        splash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT reuses the pending intent for request code 0 and refreshes its
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, splash, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
