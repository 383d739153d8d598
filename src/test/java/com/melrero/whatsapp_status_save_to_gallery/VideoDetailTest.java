/*
 * Exercises the full-screen video viewer, opened with a list of status files and a starting
 * position. start writes the files, launches the viewer, cancels its timer and builds a private
 * ProgressTask, so each test moves the progress bar by explicit ticks instead of real time. The
 * tests cover playback across pages, taps and holds, and the floating menu's pause, save, repost
 * and delete under different settings. They also cover timer cleanup on destroy and the consent
 * dialog and banner ad. Storage and preferences persist within a test, so a second start sees what
 * the first left.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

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
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Set;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {
    /**
     * Emulated shared storage; the status folder and every save folder used here sit under it.
     */
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * Absolute paths in stock_list order, refilled by each start so assertions can look up the
     * file for a page position.
     */
    private final ArrayList<String> files = new ArrayList<>();
    private whatsapp_video_detail activity;
    /**
     * ProgressTask built for the current viewer; one run() is one timer tick.
     */
    private TimerTask tick;

    /** Opens the viewer as the Videos tab does; its 20 ms timer is stopped and ticked by hand. */
    private void start(int count, String position) throws Exception {
        files.clear();
        File dir = new File(root, "WhatsApp/Media/.Statuses");
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            // Files v0.mp4, v1.mp4 and so on each hold one byte, their index.
            File f = new File(dir, "v" + i + ".mp4");
            try (FileOutputStream out = new FileOutputStream(f)) { out.write(i); }
            files.add(f.getAbsolutePath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), whatsapp_video_detail.class)
                .putStringArrayListExtra("stock_list", new ArrayList<>(files)).putExtra("position", position);
        // The thread set taken before create lets the loop below pick out only the timer threads
        // the new viewer started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<whatsapp_video_detail> controller = Robolectric.buildActivity(whatsapp_video_detail.class, intent).create();
        activity = controller.get();
        // The timer is cancelled right after create, before start and resume. Each new thread
        // named Timer is then joined until it exits, so no real tick races the manual ones.
        activity.timer.cancel();
        for (Thread t : Thread.getAllStackTraces().keySet()) if (!before.contains(t) && t.getName().startsWith("Timer")) t.join();
        controller.start().postCreate(null).resume().visible();
        // ProgressTask is an inner class, so its constructor takes the enclosing viewer as its
        // only argument. setAccessible lets the test reach it.
        Constructor<?> task = Class.forName(whatsapp_video_detail.class.getName() + "$ProgressTask").getDeclaredConstructor(whatsapp_video_detail.class);
        task.setAccessible(true);
        tick = (TimerTask) task.newInstance(activity);
    }

    private void tick(int times) { for (int i = 0; i < times; i++) tick.run(); }

    /**
     * Pages are tagged with their list position, so findViewWithTag finds the page for an index.
     */
    private View page(int position) { return activity.viewPager.findViewWithTag(position); }

    private VideoView video(int position) { return page(position).findViewById(R.id.video_swape_video_item); }

    private void tap(float x) {
        View page = page(activity.viewPager.getCurrentItem());
        // Sends an up event at fraction x of the page width, then a click. The assertions below
        // show that a tap on the left tenth goes back a page and one on the right tenth goes
        // forward.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x * page.getWidth(), 10, 0));
        page.performClick();
    }

    private void click(int id) { activity.findViewById(id).performClick(); }

    private boolean shown(int id) { return activity.findViewById(id).getVisibility() == View.VISIBLE; }

    @Test
    public void playsTheCurrentPageAdvancesWithTheBarTapsHoldsAndFinishesAfterTheLast() throws Exception {
        start(3, "1");
        ProgressBar bar = activity.findViewById(R.id.P_progress_whatsapp_video_detail);
        assertEquals(1, activity.viewPager.getCurrentItem());
        // The page at the start position loads the matching path and starts playing at once.
        assertEquals(files.get(1), shadowOf(video(1)).getVideoPath());
        assertTrue(video(1).isPlaying());
        // A 1000 ms duration plus the prepared callback is what sizes the bar for this video.
        shadowOf(video(1)).setDuration(1000);
        shadowOf(video(1)).getOnPreparedListener().onPrepared(null);
        assertEquals(50 + 1, bar.getMax()); // 1000 ms in 20 ms ticks, plus 1.5 % of the first 100
        // Three ticks on a fresh bar reach 2, the baseline the hold checks below count from.
        tick(3);
        assertEquals(2, bar.getProgress());

        // A long press pauses playback; the next three ticks add only one to the bar.
        page(1).performLongClick();
        assertFalse(video(1).isPlaying());
        tick(3);
        assertEquals(3, bar.getProgress());
        // A lone ACTION_UP at (10, 10) releases the hold, and playback resumes.
        page(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(video(1).isPlaying());
        tick(2);
        assertEquals(3, bar.getProgress()); // released 2 % (one tick) back

        // A left tap on page 1 goes to page 0 and restarts the bar at 0. A second left tap stays
        // on page 0, which has no earlier page.
        tap(0.1f);
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(0, bar.getProgress());
        assertTrue(video(0).isPlaying());
        tap(0.1f);
        assertEquals(0, activity.viewPager.getCurrentItem());
        tap(0.9f);
        assertEquals(1, activity.viewPager.getCurrentItem());

        // 52 ticks, one more than the maximum of 51 seen above, run out page 1 and move to page 2,
        // which loads the third file. On the last page the same run finishes the viewer instead.
        tick(52);
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals(files.get(2), shadowOf(video(2)).getVideoPath());
        assertFalse(activity.isFinishing());
        tick(52);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMenuPausesAndResumesAndSavesAndRepostsWithoutADeleteWhenSettingsHideIt() throws Exception {
        // commit writes synchronously, so the viewer reads the flags during create. Delete_button
        // false hides the delete action, and path sends saves to root/Saved.
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit().putBoolean("Delete_button", false)
                .putString("path", root.getAbsolutePath() + "/Saved").commit();
        start(2, "0");
        ProgressBar bar = activity.findViewById(R.id.P_progress_whatsapp_video_detail);
        // Opening the floating menu pauses both the video and the bar, so three ticks leave it at
        // 0. Closing the menu resumes play.
        click(R.id.floating_button_whatsapp_video_detail);
        assertTrue(shown(R.id.floating_button_save_whatsapp_video_detail) && shown(R.id.T_repost_whatsapp_video_detail));
        assertFalse(shown(R.id.floating_button_delete_whatsapp_video_detail));
        assertFalse(video(0).isPlaying());
        tick(3);
        assertEquals(0, bar.getProgress());
        click(R.id.floating_button_whatsapp_video_detail);
        assertFalse(shown(R.id.floating_button_save_whatsapp_video_detail));
        assertTrue(video(0).isPlaying());

        click(R.id.floating_button_whatsapp_video_detail);
        // Saving copies the current file into the chosen folder under its own name and leaves
        // playback running.
        click(R.id.floating_button_save_whatsapp_video_detail);
        assertEquals("Video Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(root, "Saved/v0.mp4").exists());
        assertTrue(video(0).isPlaying());

        // checkActivities(true) makes startActivity throw when no activity matches, so without the
        // fake app the repost shows the not-found toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(R.id.floating_button_whatsapp_video_detail);
        click(R.id.floating_button_repost_whatsapp_video_detail);
        assertEquals("WhatsApp Not Found on this Phone", ShadowToast.getTextOfLatestToast());
        // The fake app takes ACTION_SEND of any type. The repost then reaches it with a content
        // URI from the app's FileProvider and read permission granted.
        TestDevice.installWhatsApp(activity.getPackageManager(), "*/*");
        click(R.id.floating_button_whatsapp_video_detail);
        click(R.id.floating_button_repost_whatsapp_video_detail);
        Intent send = shadowOf(activity).getNextStartedActivity();
        Uri uri = TestDevice.repostedUri(send);
        assertEquals("content", uri.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void withoutAChosenFolderSavesGoToStatusesAndAVanishedStatusIsNotReportedSaved() throws Exception {
        start(2, "0");
        click(R.id.floating_button_whatsapp_video_detail);
        click(R.id.floating_button_save_whatsapp_video_detail);
        // With no path stored, saves go to Statuses under shared storage.
        assertTrue(new File(root, "Statuses/v0.mp4").exists());
        // Deleting the source and saving again must show no second toast, so the count stays at
        // the one from the first save.
        new File(files.get(0)).delete();
        click(R.id.floating_button_whatsapp_video_detail);
        click(R.id.floating_button_save_whatsapp_video_detail);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void closingTheViewerCancelsItsTimer() throws Exception {
        start(1, "0");
        // A second viewer built from the same intent is created and then destroyed. Timer.schedule
        // throws IllegalStateException on a cancelled timer, so the throw shows destroy cancelled
        // it.
        whatsapp_video_detail closed = Robolectric.buildActivity(whatsapp_video_detail.class, activity.getIntent()).create().destroy().get();
        assertThrows(IllegalStateException.class, () -> closed.timer.schedule(RealTimers.task(closed), 0));
    }

    @Test
    public void deleteAsksFirstCancelResumesAndDeletingTheLastPageFinishes() throws Exception {
        start(2, "1");
        click(R.id.floating_button_whatsapp_video_detail);
        // The delete action asks first. Cancel keeps the file and resumes playback.
        click(R.id.floating_button_delete_whatsapp_video_detail);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Really Want To Delete This Video Status?",
                ((TextView) dialog.findViewById(R.id.T_message_alert_delete)).getText().toString());
        dialog.findViewById(R.id.B_cancel_alert_delete).performClick();
        assertTrue(new File(files.get(1)).exists());
        assertTrue(video(1).isPlaying());

        click(R.id.floating_button_whatsapp_video_detail);
        click(R.id.floating_button_delete_whatsapp_video_detail);
        dialog = ShadowDialog.getLatestDialog();
        // Ticking the don't-show box before confirming is what stores is_single_delete as false.
        dialog.findViewById(R.id.CHECK_dont_show_alert_delete).performClick();
        dialog.findViewById(R.id.B_dalete_alert_delete).performClick();
        assertFalse(new File(files.get(1)).exists());
        assertEquals("Video Deleted", ShadowToast.getTextOfLatestToast());
        // Page 1 was the last of two pages, so deleting it finishes the viewer.
        assertTrue(activity.isFinishing());
        assertFalse(activity.getSharedPreferences("Settings", 0).getBoolean("is_single_delete", true));
    }

    @Test
    public void consentDialogLearnMoreRemoveAdsAndNoAndTheBannerClicksThatTurnAdsOff() throws Exception {
        // remove_ads is set in the billing preferences before start, so the consent dialog's
        // remove-ads button answers with the already-removed message.
        RuntimeEnvironment.getApplication().getSharedPreferences("billing_stand_in", 0).edit().putBoolean("remove_ads", true).commit();
        start(2, "0");
        Dialog consent = ShadowDialog.getLatestDialog();
        // Learn more opens a dialog titled Privacy Policy. The remove-ads button on the consent
        // dialog is then clicked, which closes it.
        consent.findViewById(R.id.tv_eu_learn_more).performClick();
        assertEquals("Privacy Policy", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        consent.findViewById(R.id.btn_eu_consent_remove_ads).performClick();
        assertFalse(consent.isShowing());
        assertEquals("You have already Remove Ads!\nThanks",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // A second viewer in the same test shows a new consent dialog. Choosing no shows a
        // thank-you toast and sets nonPersonalizedAds.
        start(2, "0");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_eu_consent_no).performClick();
        assertEquals("Thank you", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.nonPersonalizedAds);

        ViewGroup banner = activity.findViewById(R.id.LL_Banner_ad_whatsapp_video_detail);
        AdView ad = (AdView) banner.getChildAt(0);
        // The banner's AdView starts hidden.
        assertFalse(ad.getVisibility() == View.VISIBLE);
        // Four ad-opened events turn the Level_of_ad status off and write 0 into config.txt in the
        // public Downloads folder.
        for (int i = 0; i < 4; i++) ad.getAdListener().onAdOpened();
        assertFalse(activity.getSharedPreferences("Level_of_ad", 0).getBoolean("status", true));
        File config = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "config.txt");
        assertEquals("0", new String(java.nio.file.Files.readAllBytes(config.toPath())));
    }
}
