/*
 * Wraps a Context to register one notification channel and to build notifications that open
 * MainActivity. On Android 8.0 and later, the constructor registers the channel. buildNotification
 * then uses the same channelId, so the channel exists before a notification is posted. The
 * NotificationManager is fetched on first use and cached for later calls.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

public class NotificationHelper extends ContextWrapper {
    private NotificationManager notificationManager;
    /**
     * Field initializers run after super(context), so getResources() already has a base context
     * here. The constructor then overwrites both defaults with its arguments.
     */
    public String channelId = getResources().getString(R.string.package_name)+".Notifications";
    public String channelName = "Notifications";

    public NotificationHelper(Context context,String channel_id,String channel_Name) {
        super(context);
        this.channelId = channel_id;
        this.channelName = channel_Name;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }

    /**
     * Returns null on versions below Android 8.0, so callers must check the result before calling
     * build().
     */
    public Notification.Builder buildNotification(String title, String tickerText, String text) {
        Notification.Builder builder = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Intent intent = new Intent(this, MainActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // addParentStack adds the parent activities declared for MainActivity in the manifest,
            // so Back from the opened screen walks up that chain.
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(intent);
            // Request code 123 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent
            // and replace its extras instead of creating a new one.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(123,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            builder = new Notification.Builder(getApplicationContext(), channelId)
                    .setContentTitle(title)
                    .setTicker(tickerText)
                    .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                    .setContentIntent(pendingIntent)
                    .setContentText(text)
                    .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                    .setAutoCancel(true);
        }
        return builder;
    }

    public void createNotificationChannel() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_MAX; //Set the importance level
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            // The values alternate off and on times in milliseconds: start at once, vibrate 1000,
            // pause 500, vibrate 1000.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            getNotificationManager().createNotificationChannel(notificationChannel);
        }
    }

    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
}
