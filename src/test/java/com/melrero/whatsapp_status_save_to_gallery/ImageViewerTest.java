/*
 * Tests the full-screen image viewer under Robolectric. start writes small status files, stores a
 * save folder, sets consent and opens the viewer with the extras the Images tab sends, then stops
 * its real timer so tick can drive the slideshow task by hand. The tests cover page turns by tap
 * and by timer, pausing on long press or while the menu is open, save, repost, set as, delete with
 * its don't-ask setting, the timer ending with the activity, and the consent dialog with the ad
 * banner.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    private ActivityController<whatsapp_image_detail> controller;
    private whatsapp_image_detail activity;
    private ArrayList<String> paths;
    /**
     * Most tests open with consent already given so no consent dialog gets in the way; the consent
     * test clears this before start.
     */
    private boolean consentGiven = true;

    private static String root() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Status files, then the viewer opened with the extras the Images tab sends on a tile tap. */
    private void start(int count, String position) throws Exception {
        File dir = new File(root(), "WhatsApp/Media/.Statuses");
        dir.mkdirs();
        paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(dir, "s" + i + ".jpg");
            // Each file holds three bytes ending in its index, so s1.jpg holds {1, 2, 1} and a
            // copy can be traced to its source.
            Files.write(file.toPath(), new byte[]{1, 2, (byte) i});
            paths.add(file.getAbsolutePath());
        }
        // A save folder chosen under the storage root, as the code splits it on that root.
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit()
                .putString("path", root() + "/My Statuses").commit();
        if (consentGiven) {
            // Consent is written before the activity is built.
            ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), whatsapp_image_detail.class);
        intent.putStringArrayListExtra("stock_list", new ArrayList<>(paths));
        intent.putExtra("position", position);
        TestDevice.resetFileProvider();
        controller = Robolectric.buildActivity(whatsapp_image_detail.class, intent).create();
        // The slideshow's java.util.Timer ticks on its own thread every 20 ms: it is stopped at once
        // and tick() runs the app's own task instead, so no test waits on the clock.
        controller.get().slideshowTimer.cancel();
        activity = controller.start().postCreate(null).resume().visible().get();
    }

    private void tick(int times) throws Exception {
        // SlideshowTask is a private inner class, so it is found by its binary name, and its
        // constructor takes the outer viewer as its one argument; setAccessible lets the test call
        // it.
        Constructor<?> task = Class.forName(whatsapp_image_detail.class.getName() + "$SlideshowTask")
                .getDeclaredConstructor(whatsapp_image_detail.class);
        task.setAccessible(true);
        // One task object serves every run of a call, so any count it keeps carries across those
        // runs but starts afresh with the next call of tick.
        TimerTask slideshowTask = (TimerTask) task.newInstance(activity);
        for (int i = 0; i < times; i++) slideshowTask.run();
    }

    private View image() {
        return activity.viewPager.getChildAt(0).findViewById(R.id.image_swape_image_item);
    }

    private void touch(int action, float x) {
        // Events have down and event time 0 and a y of 10; only action and x change, and x decides
        // which side of the image was touched.
        image().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    private void tap(float x) {
        touch(MotionEvent.ACTION_DOWN, x);
        touch(MotionEvent.ACTION_UP, x);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menu(View button) {
        activity.mainFab.performClick();
        button.performClick();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pagesTurnByTapsAdvanceOnTheirOwnHoldOnLongPressAndCloseAfterTheLast() throws Exception {
        start(3, "1");
        assertEquals(1, activity.viewPager.getCurrentItem());
        // A tap near the left edge goes back a page and stays put on the first page; one near the
        // right edge goes forward.
        tap(1);
        assertEquals(0, activity.viewPager.getCurrentItem());
        tap(1);
        assertEquals(0, activity.viewPager.getCurrentItem());
        tap(image().getWidth() - 1);
        assertEquals(1, activity.viewPager.getCurrentItem());

        // 300 ticks leave progress at 299 on the same page and the 301st turns it, about six
        // seconds at one tick per 20 ms.
        tick(300);
        assertEquals(299, activity.progressBar.getProgress());
        assertEquals(1, activity.viewPager.getCurrentItem());
        tick(1);
        assertEquals(2, activity.viewPager.getCurrentItem());

        // A long press holds the slideshow: 400 ticks leave progress at 0 until the up event lets
        // it run again, and the tick after the last page's 300 finishes the activity.
        image().performLongClick();
        tick(400);
        assertEquals(0, activity.progressBar.getProgress());
        touch(MotionEvent.ACTION_UP, 1);
        tick(300);
        assertEquals(299, activity.progressBar.getProgress());
        assertFalse(activity.isFinishing());
        tick(1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainButtonTogglesTheRowsPausingTheSlideshowAndDeleteFollowsTheSetting() throws Exception {
        start(2, "0");
        activity.mainFab.performClick();
        for (View row : new View[]{activity.saveFab, activity.repostFab, activity.setAsFab, activity.deleteFab,
                activity.saveLabel, activity.deleteLabel}) {
            assertTrue(row.isShown());
        }
        // With the menu open, 400 ticks, more than a page takes, do not turn the page.
        tick(400);
        assertEquals(0, activity.viewPager.getCurrentItem());
        activity.mainFab.performClick();
        assertFalse(activity.saveFab.isShown());
        assertFalse(activity.deleteLabel.isShown());

        // With Delete_button off, a freshly started viewer shows the other actions but neither the
        // delete button nor its label.
        activity.getSharedPreferences("Settings", 0).edit().putBoolean("Delete_button", false).commit();
        start(2, "0");
        activity.mainFab.performClick();
        assertTrue(activity.saveFab.isShown());
        assertFalse(activity.deleteFab.isShown());
        assertFalse(activity.deleteLabel.isShown());
    }

    @Test
    public void saveCopiesTheShownImageIntoTheChosenFolder() throws Exception {
        start(2, "1");
        menu(activity.saveFab);
        File copy = new File(root() + "/My Statuses/s1.jpg");
        // The copy lands in the folder stored under path, with the shown page's name and bytes,
        // and the menu closes afterwards.
        assertArrayEquals(new byte[]{1, 2, 1}, Files.readAllBytes(copy.toPath()));
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.saveFab.isShown());
    }

    @Test
    public void aSaveThatCannotCopyShowsNoSavedToast() throws Exception {
        start(2, "1");
        // A plain file at the folder's path makes the copy fail, and the test expects no toast at
        // all.
        new File(root(), "My Statuses").createNewFile(); // a plain file where the folder should be
        menu(activity.saveFab);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheViewerCancelsItsSlideshowTimer() throws Exception {
        start(1, "0");
        // A second viewer is created and destroyed from the same intent; java.util.Timer throws
        // IllegalStateException when a cancelled timer is asked to schedule, which shows destroy
        // cancelled it.
        whatsapp_image_detail closed = Robolectric.buildActivity(whatsapp_image_detail.class, activity.getIntent()).create().destroy().get();
        assertThrows(IllegalStateException.class, () -> closed.slideshowTimer.schedule(RealTimers.task(closed), 0));
    }

    @Test
    public void repostSendsTheImageToWhatsAppOrSaysItIsMissing() throws Exception {
        start(2, "1");
        // With activity checking on, an intent no installed activity handles cannot start, so the
        // first repost shows the not-found toast and starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu(activity.repostFab);
        assertEquals("WhatsApp Not Found on this Phone", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        TestDevice.installWhatsApp(activity.getPackageManager(), "image/*");
        menu(activity.repostFab);
        Intent send = next();
        Uri uri = TestDevice.repostedUri(send);
        assertTrue(uri.getPath().endsWith("/s1.jpg"));
    }

    @Test
    public void setAsOffersTheImageThroughAChooser() throws Exception {
        start(2, "0");
        menu(activity.setAsFab);
        // Set as wraps an ATTACH_DATA intent in a chooser; its content URI points at the first
        // page's file.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals("content", attach.getData().getScheme());
        assertTrue(attach.getData().getPath().endsWith("/s0.jpg"));
    }

    @Test
    public void deleteAsksFirstUntilToldNotToAndReopensWithoutTheImage() throws Exception {
        start(3, "0");
        menu(activity.deleteFab);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.CHECK_dont_show_alert_delete)).setChecked(true);
        // Ticking the box and deleting removes the file and writes false under is_single_delete,
        // so the next delete skips the question.
        dialog.findViewById(R.id.B_dalete_alert_delete).performClick();
        assertFalse(new File(paths.get(0)).exists());
        assertEquals("Image Deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getSharedPreferences("Settings", 0).getBoolean("is_single_delete", true));

        // After the delete the viewer is recreated; controller.get() returns the new instance,
        // whose timer is stopped like the first one's.
        shadowOf(Looper.getMainLooper()).idle();
        whatsapp_image_detail before = activity;
        activity = controller.get();
        activity.slideshowTimer.cancel();
        assertNotSame(before, activity);
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        menu(activity.deleteFab);
        // No new dialog appears this time, and the page now shown, s1.jpg, is deleted at once.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(new File(paths.get(1)).exists());
    }

    @Test
    public void consentDialogAnswersRemoveAdsWhenPaidAndTheBannerShowsOnlyWhenAnAdLoads() throws Exception {
        // Consent is left unset here so the consent dialog shows as the viewer opens.
        consentGiven = false;
        start(2, "0");
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.btn_eu_consent_no).performClick();
        assertFalse(consent.isShowing());
        assertEquals(activity.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
        assertTrue(activity.nonPersonalizedAds);

        AdView banner = (AdView) ((LinearLayout) activity.findViewById(R.id.LL_Banner_ad_whatsapp_image_detail)).getChildAt(0);
        // The banner stays hidden until its listener hears that an ad loaded.
        assertEquals(View.GONE, banner.getVisibility());
        banner.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Second round: remove_ads owned, consent unknown again so the dialog returns, and the
        // Level_of_ad status flag off.
        activity.getSharedPreferences(BillingProcessor.PREFS_NAME, 0).edit().putBoolean("remove_ads", true).commit();
        ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.UNKNOWN);
        activity.getSharedPreferences("Level_of_ad", 0).edit().putBoolean("status", false).commit();
        start(2, "0");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_eu_consent_remove_ads).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("You have already Remove Ads!\nThanks", message.getText().toString());
        banner = (AdView) ((LinearLayout) activity.findViewById(R.id.LL_Banner_ad_whatsapp_image_detail)).getChildAt(0);
        // With ads switched off, the new banner gets no listener.
        assertNull(banner.getAdListener());
    }
}
