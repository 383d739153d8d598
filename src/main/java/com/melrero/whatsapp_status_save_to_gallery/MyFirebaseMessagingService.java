package com.melrero.whatsapp_status_save_to_gallery;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void a(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.a().size() > 0) {

        }

        // Check if message contains a notification payload.
        if (remoteMessage.b() != null) {

            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                NotificationUtils notificationUtils = new NotificationUtils(this,getResources().getString(R.string.package_name)+".online_updates","Online Updates");
                Notification.Builder nb = notificationUtils.a(remoteMessage.b().a(),
                        remoteMessage.b().a(),
                        remoteMessage.b().b());

                notificationUtils.b().notify(new Random().nextInt(), nb.build());

            }
            else
                showNotification(remoteMessage.b().a(),
                        remoteMessage.b().a(),
                        remoteMessage.b().b());
        }


    }

    public void showNotification(String title, String ticker,String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.a(this);
        stackBuilder.a(MainActivity.class);
        stackBuilder.a(intent);
        PendingIntent pendingIntent = stackBuilder.a(123,PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = null;
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,getResources().getString(R.string.package_name)+".online_updates");

        notificationBuilder.a(title);
        notificationBuilder.b(messageBody);
        notificationBuilder.a(R.drawable.ic_stat_onesignal_default);
        notificationBuilder.a(pendingIntent);
        notificationBuilder.c(1);
        notificationBuilder.a(new long[]{100, 2000, 500, 2000});
        notificationBuilder.a(0xff00ff00, 400, 400);
        notificationBuilder.c(ticker);
        notificationBuilder.a(R.drawable.ic_stat_onesignal_default,
                    getResources().getString(R.string.Service_firebase_message_Title_B_open),
                    pendingIntent);
            notification = notificationBuilder.a();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(2, notification);
    }




    @Override
    public void b(String s) {
        super.b(s);
        Log.i("FIREBASE_PUSH_NOT_TOKEN", "token updated");
    }
}
