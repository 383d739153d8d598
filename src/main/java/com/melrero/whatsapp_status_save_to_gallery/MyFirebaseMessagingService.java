/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification payload into a system
 * notification that opens MainActivity, while data-only messages produce nothing. On Android O and
 * later it builds through NotificationHelper with a channel id formed from the package_name string
 * resource plus ".online_updates". Older versions go through showNotification with
 * NotificationCompat. The message title is passed as both title and ticker, and token refreshes
 * are only logged.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                // O and later need a notification channel, so the helper is given the channel id
                // and the name "Online Updates".
                NotificationHelper notificationUtils = new NotificationHelper(this,getResources().getString(R.string.package_name)+".online_updates","Online Updates");
                Notification.Builder nb = notificationUtils.buildNotification(remoteMessage.getNotification().getTitle(),
                        remoteMessage.getNotification().getTitle(),
                        remoteMessage.getNotification().getBody());

                // A random id means each message adds a new notification instead of replacing the
                // last one.
                notificationUtils.getNotificationManager().notify(new Random().nextInt(), nb.build());

            }
            else
                showNotification(remoteMessage.getNotification().getTitle(),
                        remoteMessage.getNotification().getTitle(),
                        remoteMessage.getNotification().getBody());
        }


    }

    /**
     * Used below O. TaskStackBuilder adds MainActivity's manifest-declared parent chain so Back
     * from the opened screen follows that stack.
     */
    public void showNotification(String title, String ticker,String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);
        // Request code 123 with FLAG_UPDATE_CURRENT reuses one PendingIntent across messages and
        // updates it in place.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(123,PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = null;
            // The channel id is ignored below O but still required by this constructor.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,getResources().getString(R.string.package_name)+".online_updates");

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(messageBody);
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_onesignal_default);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        // Pattern alternates off and on in milliseconds: wait 100, vibrate 2000, pause 500,
        // vibrate 2000.
        notificationBuilder.setVibrate(new long[]{100, 2000, 500, 2000});
        // Green light, 400 ms on and 400 ms off.
        notificationBuilder.setLights(Color.GREEN, 400, 400);
        notificationBuilder.setTicker(ticker);
        notificationBuilder.addAction(R.drawable.ic_stat_onesignal_default,
                    getResources().getString(R.string.Service_firebase_message_Title_B_open),
                    pendingIntent);
            notification = notificationBuilder.build();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Fixed id 2, so on this path a later message replaces the earlier notification, unlike
        // the random ids used on O and later.
        notificationManager.notify(2, notification);
    }




    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.i("FIREBASE_PUSH_NOT_TOKEN", "token updated");
    }
}
