/*
 * Runs as a long-lived started service that checks for new statuses every 10 seconds, if the
 * "notification" setting in the "Settings" preferences is on, which it is by default. Each check
 * creates a NewStatusNotifier for the WhatsApp status folder and starts it, and does the same for
 * the WhatsApp Business folder only when "unlock_business" is purchased. The two DrawerItem values
 * built in the constructor describe those folders. On O and later, onStartCommand moves the
 * service to the foreground under a quiet notification. onDestroy cancels the timer, releases
 * billing and leaves foreground.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends Service {
    private NotificationManager notificationManager;
    /**
     * Built once in the constructor, so both folder paths are fixed when the service object is
     * created.
     */
    public final DrawerItem statusWatcher;
    public final DrawerItem businessStatusWatcher;
    private Timer timer;
    String unlockBusinessProductId ="unlock_business";
    BillingProcessor billingProcessor;

    /**
     * Returns the static builder held by NewStatusNotifier.
     */
    public static NotificationCompat.Builder getNotificationBuilder() {
        return NewStatusNotifier.notificationBuilder;
    }

    /**
     * The two items differ in folder path, string key, number, title and icon, and both name
     * MainActivity.
     */
    public NotificationService() {
        Log.i("FileObserver","call constructor");
        statusWatcher = new DrawerItem(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/",
                "latestFile", 1,
                "Status Save To Gallery", R.drawable.notification_w, MainActivity.class);
        businessStatusWatcher = new DrawerItem(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp Business/Media/.Statuses/",
                "businessLatestFile", 2,
                "Status Save To Gallery (Business)" , R.drawable.notification_wb, MainActivity.class);

    }


    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns null.
        return null;
    }

    @Override
    public void onCreate() {
        Log.i("FileObserver","oncreate");
        notificationManager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
        //Start Timer to check for new status files and show notification
        Log.i("FileObserver","Going to start timer");
        timer = new Timer();
        // Timer runs the task on its own background thread, first at once and then every 10000 ms
        // at a fixed rate.
        timer.scheduleAtFixedRate(new StatusCheckTask(), 0, 10000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("FileObserver","ondestroy");
        // Stops future runs; a run already in progress still completes.
        timer.cancel();
        if (billingProcessor!=null)
            billingProcessor.release();

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            Log.i("FileObserver","version>26 so stop foreground service");
            // true also removes the foreground notification.
            stopForeground(true);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("FileObserver","Onstart command");
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            Log.i("FileObserver","version>=26");
            // Channel "3434" has minimum importance with lights, vibration and badge off, so the
            // persistent notification stays quiet; it must exist before a notification using it is
            // posted.
            NotificationChannel chan1 = new NotificationChannel("3434", "New Status Update", NotificationManager.IMPORTANCE_MIN);
            chan1.enableLights(false);
            chan1.enableVibration(false);
            chan1.setShowBadge(false);
            chan1.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan1);

            Intent ownIntent = new Intent(this, MainActivity.class);
            ownIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, ownIntent, 0);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, "3434");

            Notification notification = notificationBuilder.setSmallIcon(R.drawable.notification_w)
                    .setContentText("You will be Notified when New Status available")
                    .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent)
                    .build();

            // Foreground status with notification id 101 keeps the service out of the background
            // limits of O and later.
            startForeground(101, notification);
            Log.i("FileObserver","start foreground service");
        }

        // START_STICKY asks the system to recreate the service after it kills it, calling
        // onStartCommand again.
        return START_STICKY;
    }


    private class StatusCheckTask extends TimerTask {
        @Override
        public void run() {

            // The null handler means no billing callbacks; this processor serves only the
            // isPurchased check below, and because the field is reassigned each run, onDestroy
            // releases the latest one.
            billingProcessor = new BillingProcessor(NotificationService.this, getResources().getString(R.string.lic_key), null);

            SharedPreferences sharedPreferences = NotificationService.this.getSharedPreferences("Settings", Context.MODE_PRIVATE);
            // Defaults to true, so checks run until the setting is saved as false.
            boolean notification_allowed = sharedPreferences.getBoolean("notification", true);
            if (notification_allowed) {
                Log.i("FileObserver","Going to Call Checkforfiles");
                // A fresh notifier is created for each folder on every tick rather than kept
                // between runs.
                NewStatusNotifier statusNotifier = new NewStatusNotifier(NotificationService.this, notificationManager, statusWatcher);
                statusNotifier.start();

               // The business status folder is only watched once the business unlock has been purchased
               if (billingProcessor.isPurchased(unlockBusinessProductId)) {
                    NewStatusNotifier businessStatusNotifier = new NewStatusNotifier(NotificationService.this, notificationManager, businessStatusWatcher);
                    businessStatusNotifier.start();
                }
            }
        }
    }
}
