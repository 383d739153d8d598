// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging). The push
// server is not rebuilt: as the real library does, the service takes the delivery intent (action
// "com.google.firebase.MESSAGING_EVENT", through onStartCommand), turns its extras into a RemoteMessage
// and calls onMessageReceived; onNewToken is an overridable no-op.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
