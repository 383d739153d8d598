/*
 * Robolectric tests that drive the notification service's periodic scan by hand. The setup creates
 * the service, cancels its timer through RealTimers, delivers a start command and builds a fresh
 * instance of the service's TimerTask. Each test then writes status files with chosen modification
 * times and runs that task directly. The stored "latestFile" and "businessLatestFile" values of
 * 1000 make only files modified later count as new. The tests check the foreground notice, the
 * image and video notices (ids 102 and 103) with their launch intents, the stored latest time, and
 * the preferences that silence or enable notices.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.anjlab.android.iab.v3.BillingProcessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private Context app;
    private NotificationManager manager;
    private NotificationService service;
    /**
     * The service's own TimerTask, built with the service as its outer instance; each run() is one
     * scan on the test thread.
     */
    private TimerTask check;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Thread snapshot taken before create(), so stop() joins only the Timer threads the
        // service starts.
        Set<Thread> before = RealTimers.threads();
        ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class).create();
        service = controller.get();
        // The timer is stopped before startCommand so no background scan can run alongside the
        // ones the tests trigger.
        RealTimers.stop(service, before);
        // Delivers the start command; the first test expects it to leave foreground notice 101 on
        // channel "3434".
        controller.startCommand(0, 1);
        check = RealTimers.task(service);
        // seen up to time 1000 in both folders
        app.getSharedPreferences("FileObserver", 0).edit().putLong("latestFile", 1000).putLong("businessLatestFile", 1000).commit();
    }

    /**
     * Writes a 40x40 PNG into folder/Media/.Statuses under external storage and backdates it, even
     * for .mp4 names.
     */
    private File status(String folder, String name, long time) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder + "/Media/.Statuses");
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The modification time decides novelty: 2000 and 3000 are past the stored 1000, so both
        // count as new.
        file.setLastModified(time);
        return file;
    }

    /**
     * Reads back the intent that the notification's PendingIntent was built from, so its target
     * and extras can be checked.
     */
    private Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void foregroundNoticeThenNewImageAndVideoNotifyOnce() throws Exception {
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("3434", shadowOf(service).getLastForegroundNotification().getChannelId());

        status("WhatsApp", "a.jpg", 2000);
        File video = status("WhatsApp", "b.mp4", 3000);
        // The retriever shadow knows nothing about the file until width, height, a zero duration
        // and a frame at time 0 are registered for its path.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "40");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "40");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 0, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // One scan: both files are newer than 1000, so the image posts notice 102 and the video
        // posts 103.
        check.run();

        Notification image = shadowOf(manager).getNotification(102);
        assertNotNull(image.getLargeIcon());
        // Category "1" goes with the WhatsApp folder (the business test sees "2"); tab "0" is for
        // images and "1" for videos.
        assertEquals("1", opens(image).getStringExtra("which_catagory"));
        assertEquals("0", opens(image).getStringExtra("which_tab"));
        assertEquals(MainActivity.class.getName(), opens(image).getComponent().getClassName());
        Notification videoNotice = shadowOf(manager).getNotification(103);
        assertNotNull(videoNotice.getLargeIcon());
        assertEquals("1", opens(videoNotice).getStringExtra("which_tab"));
        // The stored latest time advances to 3000, the newest modification time seen.
        assertEquals(3000, app.getSharedPreferences("FileObserver", 0).getLong("latestFile", 0));

        // After cancelAll, a second scan posts nothing because neither file is newer than the
        // stored 3000.
        manager.cancelAll();
        check.run();
        assertNull(shadowOf(manager).getNotification(102));
    }

    @Test
    public void aVideoWithNoFrameStillNotifies() throws Exception {
        // No metadata or frame is registered here, yet a large icon is still set and the latest
        // time still advances.
        status("WhatsApp", "b.mp4", 3000);
        check.run();
        assertNotNull(shadowOf(manager).getNotification(103).getLargeIcon());
        assertEquals(3000, app.getSharedPreferences("FileObserver", 0).getLong("latestFile", 0));
    }

    @Test
    public void nothingWhenNotificationsAreOff() throws Exception {
        // With Settings "notification" set to false, a new image gets no notice.
        app.getSharedPreferences("Settings", 0).edit().putBoolean("notification", false).commit();
        status("WhatsApp", "a.jpg", 2000);
        check.run();
        assertNull(shadowOf(manager).getNotification(102));
    }

    @Test
    public void businessFolderOnlyOnceUnlocked() throws Exception {
        // A file in the business folder is ignored while "unlock_business" is unset in the billing
        // preferences.
        status("WhatsApp Business", "a.jpg", 2000);
        check.run();
        assertNull(shadowOf(manager).getNotification(102));

        // Once unlocked, the same file, which is still newer than businessLatestFile at 1000,
        // notifies with category "2".
        app.getSharedPreferences(BillingProcessor.PREFS_NAME, 0).edit().putBoolean("unlock_business", true).commit();
        check.run();
        assertEquals("2", opens(shadowOf(manager).getNotification(102)).getStringExtra("which_catagory"));
    }
}
