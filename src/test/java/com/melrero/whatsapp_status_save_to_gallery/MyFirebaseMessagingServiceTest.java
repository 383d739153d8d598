/*
 * Checks that MyFirebaseMessagingService turns a message with a notification title and body into
 * one posted notification whose tap intent ends at MainActivity, and posts nothing for a message
 * carrying only a data extra. deliver builds the service with a messaging-event intent, runs one
 * start command and returns every notification the shadow manager holds.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private List<Notification> deliver(Intent message) {
        // startCommand(0, 1) passes flags 0 and start id 1, delivering the intent once.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The list holds everything posted so far in the test, which is why the second delivery
        // expects exactly one.
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void notificationPayloadPostsANotificationThatOpensMain() {
        assertEquals(0, deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("data", "x")).size());

        List<Notification> posted = deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra(RemoteMessage.EXTRA_TITLE, "Update").putExtra(RemoteMessage.EXTRA_BODY, "New version"));
        assertEquals(1, posted.size());
        Notification notice = posted.get(0);
        assertEquals("Update", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New version", notice.extras.getString(Notification.EXTRA_TEXT));
        // Only the last saved intent is checked, so any intents ahead of it in the PendingIntent
        // do not affect the assertion.
        Intent[] opens = shadowOf(notice.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
    }
}
