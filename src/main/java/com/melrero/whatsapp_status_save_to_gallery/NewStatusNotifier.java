/*
 * Checks one DrawerItem's folder for files modified after a stored timestamp, and posts a
 * notification with a circular thumbnail for each new image or video. The folder path comes from
 * category.getFolderPath(), and the timestamp is kept in the private "FileObserver" preferences under
 * category.getTimestampKey(). Callers build it with a context, a NotificationManager and the category,
 * then call start(), which runs checkForFiles once. After each notification, the stored timestamp
 * moves forward to the newest file in the folder, so later checks report only files added after
 * that.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.File;
import java.util.Date;

public class NewStatusNotifier {

    /**
     * Static and public, so all instances share it. Each notification method replaces it with a
     * fresh builder.
     */
    public static NotificationCompat.Builder notificationBuilder;
    /**
     * Static count shared by all instances. It is updated only when the folder listing succeeds,
     * so a failed listing leaves the count from the previous check.
     */
    private static int fileCount = 0;
    private Context context;
    private DrawerItem category;
    private Notification notification;
    private NotificationManager notificationManager;

    public NewStatusNotifier(Context context, NotificationManager notificationManager, DrawerItem category) {
        Log.i("FileObserver", "Checkforfiles constructor");
        this.context = context;
        this.category = category;
        this.notificationManager = notificationManager;
    }

    /**
     * Linear scan for the file with the largest lastModified(). On ties the earlier entry wins:
     * times 100, 300, 300 give the first 300 file. Returns null when the path is missing, is not a
     * directory, cannot be listed or is empty.
     */
    public static File findLatestFile(String categoryPath) {

        File directory = new File(categoryPath);
        File[] files = directory.listFiles();
        File lastModifiedFile = null;
        if (files != null && files.length != 0) {
            lastModifiedFile = files[0];
            for (int j = 1; j < files.length; j++) {
                if (lastModifiedFile.lastModified() < files[j].lastModified()) {
                    lastModifiedFile = files[j];
                }
            }
        }
        return lastModifiedFile;
    }

    private void showImageNotification(DrawerItem category, File file) {

        // Notification channels exist only on Android O and later. Creating a channel again with
        // an existing id does not reset the settings the user changed on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("3435", "New Image Status", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationBuilder = new NotificationCompat.Builder(context, "3435");
        // Tapping opens category.getTarget() with the category number as a string and tab
        // "0". CLEAR_TOP with SINGLE_TOP reuses an existing instance of that activity instead of
        // stacking a new one.
        Intent resultIntent = new Intent(context, category.getTarget());
        resultIntent.putExtra("which_catagory", String.valueOf(category.getCategory()));
        resultIntent.putExtra("which_tab", "0");
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT with the fixed request code 102 means a later image notification
        // replaces the extras of the earlier pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 102, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap thumbnail;

        BitmapFactory.Options options = new BitmapFactory.Options();

        thumbnail = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        notificationBuilder.setContentTitle(category.getNotificationTitle())
                .setContentText("New Image Status, Refresh Now")
                .setContentIntent(pendingIntent)
                .setSmallIcon(category.getSmallIcon())
                .setLargeIcon(toCircle(thumbnail))
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setVibrate(new long[]{0, 100, 100, 100})
                .setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorAccent));

        notification = notificationBuilder.build();
        // Fixed id 102 makes a newer image notification replace the one showing. ONLY_ALERT_ONCE
        // keeps that update from sounding or vibrating again.
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        notificationManager.notify(102, notification);

        // Stores the newest file's time, not this file's, so after one notification every older
        // file in the folder counts as seen. An empty or missing folder gives 0, and nothing is
        // written.
        File fileLatest = findLatestFile(category.getFolderPath());
        long valueLatest;
        if (fileLatest != null) {
            valueLatest = fileLatest.lastModified();
        } else {
            valueLatest = 0L;
        }

        if (valueLatest != 0L) {
            SharedPreferences FO_sharedPreferences = context.getSharedPreferences("FileObserver", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = FO_sharedPreferences.edit();
            editor.putLong(category.getTimestampKey(), valueLatest);
            editor.apply();
        }
    }

    /**
     * Case-sensitive suffix test: "a.jpg" matches but "a.JPG" does not.
     */
    public static boolean isImageFile(File file) {

        String name = file.getName();

        return name != null && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif") || name.endsWith(".png"));
    }

    private void checkForFiles() {

        // Both storage permissions must be granted. Otherwise the whole
        // check does nothing.
        int writePermission = android.support.v4.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int readPermission = android.support.v4.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);

        if (writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED) {

            Log.i("FileObserver", "Checkforfiles permissions ok");

            File[] fileList = null;
            File dir = new File(category.getFolderPath());

            // A plain file at the folder path is deleted and the directory is created in its
            // place, so when creation succeeds the listing below runs on a real directory.
            if (dir.isFile()) {
                dir.delete();
            }

            if (!dir.isDirectory()) {
                dir.mkdirs();
            }

            if (!dir.exists()) {
                dir.mkdirs();
            }

            if (dir.isDirectory()) {

                try {
                    fileList = new File(category.getFolderPath()).listFiles();
                } catch (NullPointerException nullPointer) {
                    nullPointer.printStackTrace();
                }
            }

            SharedPreferences sharedPreferences = context.getSharedPreferences("FileObserver", Context.MODE_PRIVATE);
            // With no stored time, the default is the current time, so files already present are
            // not reported on the first check. For example, with nothing stored, now = 1000 and a
            // file modified at 900, the file is not newer.
            Long value = sharedPreferences.getLong(category.getTimestampKey(), System.currentTimeMillis());

            Log.i("FileObserver", "Checkforfiles pick sharedprefrences so value=" + value);

            // Read once before the loop. A timestamp written by a notification during this pass
            // does not change it, so every newer file in the pass triggers a notification, and
            // later ones replace earlier ones that share an id.
            Date date_on_sharedPreferences = new Date(value);

            if (fileList != null) {
                fileCount = fileList.length;
                Log.i("FileObserver", "Checkforfiles files length=" + fileCount);
            }

            Date lastModDate;

            if (fileList != null && fileCount > 0) {

                for (File file : fileList) {

                    lastModDate = new Date(file.lastModified());

                    // Only strictly later files count. A file whose time equals the stored one is
                    // treated as already seen.
                    if (lastModDate.compareTo(date_on_sharedPreferences) > 0) {

                        if (isImageFile(file)) {

                            Log.i("FileObserver", "Checkforfiles New Image");
                            showImageNotification(category, file);
                        }

                        // The image and video suffix sets do not overlap, so one file triggers at
                        // most one of the two notifications.
                        if (isVideoFile(file)) {
                            Log.i("FileObserver", "Checkforfiles New Video");
                            showVideoNotification(category, file);
                        }
                    }
                }
            }
        }
    }

    /**
     * Video counterpart of showImageNotification, using its own channel, tab "1", and notification
     * id and request code 103. Because of the separate id, an image notification and a video
     * notification can show side by side.
     */
    private void showVideoNotification(DrawerItem category, File file) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("3436", "New Video Status", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationBuilder = new NotificationCompat.Builder(context, "3436");
        Intent resultIntent = new Intent(context, category.getTarget());
        resultIntent.putExtra("which_catagory", String.valueOf(category.getCategory()));
        resultIntent.putExtra("which_tab", "1");
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 103, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Takes a small frame from the video, draws the video icon in its centre with overlayIcon,
        // and crops the result to a circle for the large icon.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);

        Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_icon2);
        // No frame could be taken (e.g. a file still being written): the video icon stands alone.
        if (thumbnail == null) thumbnail = largeIconBitmap;

        Log.i("FileObserver", "thumbnail w=" + thumbnail.getWidth() + "  h=" + thumbnail.getHeight());
        Log.i("FileObserver", "video icon w=" + largeIconBitmap.getWidth() + "  h=" + largeIconBitmap.getHeight());

        notificationBuilder.setContentTitle(category.getNotificationTitle())
                .setContentText("New Video Status, Refresh Now")
                .setContentIntent(pendingIntent)
                .setSmallIcon(category.getSmallIcon())
                .setLargeIcon(toCircle(overlayIcon(thumbnail, largeIconBitmap)))
                .setAutoCancel(true)
                .setVibrate(new long[]{0, 100, 100, 100})
                .setOnlyAlertOnce(true)
                .setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorAccent));

        notification = notificationBuilder.build();

        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        notificationManager.notify(103, notification);

        File fileLatest = findLatestFile(category.getFolderPath());
        long valueLatest;

        if (fileLatest != null) {
            valueLatest = fileLatest.lastModified();
        } else {
            valueLatest = 0L;
        }

        if (valueLatest != 0L) {

            SharedPreferences FO_sharedPreferences = context.getSharedPreferences("FileObserver", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = FO_sharedPreferences.edit();
            editor.putLong(category.getTimestampKey(), valueLatest);
            editor.apply();
        }
    }

    /**
     * Case-sensitive like isImageFile: "clip.mp4" matches, "clip.MP4" does not.
     */
    public static boolean isVideoFile(File file) {

        String name = file.getName();

        return name != null && (name.endsWith(".mp4") || name.endsWith(".avi") || name.endsWith(".mkv") || name.endsWith(".3gp"));
    }

    /**
     * Makes a transparent ARGB_8888 bitmap of the same size and draws an opaque disc centred in it
     * with radius min(width, height) / 2. SRC_IN then keeps the source pixels only where the disc has alpha, so
     * the paint colour's RGB has no effect. For a 96x96 input the disc is centred at (48, 48) with
     * radius 48.
     */
    public Bitmap toCircle(Bitmap bitmap) {
        if (bitmap == null) return null; // an image that can't be decoded gets no large icon
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Draws the source unchanged, then centres the overlay at left = (sw - ow) / 2 and top = (sh -
     * oh) / 2. For a 512x384 source and a 128x128 overlay, that is (192, 128). The result keeps
     * the source's size and config, and any part of the overlay outside it is clipped.
     */
    public Bitmap overlayIcon(Bitmap sourceBitmap, Bitmap overlayBitmap) {

        int sourceWidth = sourceBitmap.getWidth();
        int sourceHeight = sourceBitmap.getHeight();

        int overlayWidth = overlayBitmap.getWidth();
        int overlayHeight = overlayBitmap.getHeight();

        Bitmap resultBitmap = Bitmap.createBitmap(sourceWidth, sourceHeight, sourceBitmap.getConfig());

        Canvas canvas = new Canvas(resultBitmap);

        canvas.drawBitmap(sourceBitmap, new Matrix(), null);

        canvas.drawBitmap(overlayBitmap, (float) (sourceWidth * 0.5 - overlayWidth * 0.5), (float) (sourceHeight * 0.5 - overlayHeight * 0.5), null);

        return resultBitmap;
    }

    /**
     * Runs one synchronous check on the calling thread and returns this, so the call can be
     * chained onto the constructor.
     */
    public NewStatusNotifier start() {
        Log.i("FileObserver", "Checkforfiles start");
        checkForFiles();
        return this;
    }
}
