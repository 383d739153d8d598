/*
 * Robolectric tests for the saved-status viewer, whatsapp_saved_detail, launched with a two-item
 * list of empty files a.jpg and b.mp4. The setup cancels the activity's timer right after create,
 * and tick() then runs its ProgressTimerTask by hand, so progress, page turns and finishing happen
 * only when a test asks. Pages are found in the ViewPager by their position tag, and taps and
 * holds are touch events sent to the current page's row. The tests cover paging and pausing, the
 * floating action menu, delete with recreation, timer cancellation on destroy, and the consent
 * dialog, remove-ads and ad-click limiter.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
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
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class SavedDetailTest {
    private File image, video;
    /**
     * Kept so the delete test can reach the new activity after the viewer recreates itself.
     */
    private ActivityController<whatsapp_saved_detail> controller;
    private whatsapp_saved_detail activity;

    @Before
    public void start() throws Exception {
        // The files live in Statuses under external storage, and Settings "path" points there.
        File folder = new File(Environment.getExternalStorageDirectory(), "Statuses");
        folder.mkdirs();
        image = new File(folder, "a.jpg");
        video = new File(folder, "b.mp4");
        // Zero-byte files are used; the tests check paths, types and visibility, not decoded
        // content.
        new FileOutputStream(image).close();
        new FileOutputStream(video).close();
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit().putString("path", folder.getAbsolutePath()).commit();
        // As the Saved tab sends it: the lists, their types and the position as a String.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // The list and types pair up by index: a.jpg is type 1 (image) and b.mp4 is type 2
        // (video).
        intent.putStringArrayListExtra("stock_list", new ArrayList<>(Arrays.asList(image.getAbsolutePath(), video.getAbsolutePath())));
        intent.putIntegerArrayListExtra("stock_type", new ArrayList<>(Arrays.asList(1, 2)));
        // The start index is passed as the String "0", not an int.
        intent.putExtra("position", "0");
        controller = Robolectric.buildActivity(whatsapp_saved_detail.class, intent).create();
        activity = controller.get();
        // The progress runs on a 20 ms java.util.Timer: stop it and tick by hand instead.
        activity.timer.cancel();
        // The remaining lifecycle steps run after the cancel, so progress moves only through
        // tick().
        controller.start().postCreate(null).resume().visible();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a new ProgressTimerTask through its constructor that takes the activity as outer
     * instance, then runs it the given number of times on the test thread; each run stands for one
     * 20 ms step.
     */
    private void tick(int times) throws Exception {
        Constructor<?> c = Class.forName(whatsapp_saved_detail.class.getName() + "$ProgressTimerTask")
                .getDeclaredConstructor(whatsapp_saved_detail.class);
        c.setAccessible(true);
        TimerTask task = (TimerTask) c.newInstance(activity);
        for (int i = 0; i < times; i++) {
            task.run();
        }
    }

    /**
     * Each page view is tagged with its position, so findViewWithTag finds a page the pager
     * currently holds.
     */
    private View page(int position) {
        return activity.viewPager.findViewWithTag(position);
    }

    /**
     * Sends one event at (x, 10) straight to the current page's row, so a DOWN without an UP
     * models a finger held down.
     */
    private void touch(int action, float x) {
        View row = page(activity.viewPager.getCurrentItem()).findViewById(R.id.LL_swape_saved_item);
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    /**
     * A DOWN and an UP at the same x: one pixel from the right edge moves forward and x = 1 moves
     * back, as the first test shows.
     */
    private void tap(boolean right) {
        View row = page(activity.viewPager.getCurrentItem()).findViewById(R.id.LL_swape_saved_item);
        float x = right ? row.getWidth() - 1 : 1;
        touch(MotionEvent.ACTION_DOWN, x);
        touch(MotionEvent.ACTION_UP, x);
        idle();
    }

    private VideoView videoOf(int position) {
        return page(position).findViewById(R.id.video_swape_saved_item);
    }

    @Test
    public void pagesRunTheirProgressTapsMoveAndHoldingPauses() throws Exception {
        ProgressBar bar = activity.findViewById(R.id.P_progress_whatsapp_saved_detail);
        // On an image page the image view is shown and the video view is gone.
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.image_swape_saved_item).getVisibility());
        assertEquals(View.GONE, page(0).findViewById(R.id.video_swape_saved_item).getVisibility());

        tap(true);
        assertEquals(1, activity.viewPager.getCurrentItem());
        VideoView player = videoOf(1);
        assertEquals(video.getAbsolutePath(), shadowOf(player).getVideoPath());
        assertTrue(player.isPlaying());
        // With a 1000 ms duration, the prepared listener sets the bar max to 1000 / 20 + 4 = 54
        // ticks.
        shadowOf(player).setDuration(1000);
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        assertEquals(1000 / 20 + 4, bar.getMax());

        // Holding pauses the video and the bar; letting go goes on from there.
        touch(MotionEvent.ACTION_DOWN, 10);
        // A full second of looper time passes with the finger still down before the video is
        // checked as paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(player.isPlaying());
        // Five ticks while held leave the bar at 0.
        tick(5);
        assertEquals(0, bar.getProgress());
        touch(MotionEvent.ACTION_UP, 10);
        idle();
        // Releasing after a hold does not turn the page, and the video plays again.
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(player.isPlaying());

        tap(false);
        assertEquals(0, activity.viewPager.getCurrentItem());
        // An image page lasts 300 ticks of 20 ms, then the next page comes; the last one closes.
        assertEquals(300, bar.getMax());
        // The 300 ticks end on page 0 with progress 299; the 301st tick moves to page 1.
        tick(300);
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(299, bar.getProgress());
        tick(1);
        assertEquals(1, activity.viewPager.getCurrentItem());

        // Page 1 is the last one: after its 54-tick max the activity is still open, and one more
        // tick finishes it.
        shadowOf(videoOf(1)).getOnPreparedListener().onPrepared(null);
        tick(1000 / 20 + 4);
        assertFalse(activity.isFinishing());
        tick(1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void actionMenuSharesRepostsAndSetsAsAnImageButNotAVideo() throws Exception {
        View menu = activity.findViewById(R.id.floating_button_whatsapp_saved_detail);
        View share = activity.findViewById(R.id.floating_button_share_whatsapp_saved_detail);
        View repost = activity.findViewById(R.id.floating_button_repost_whatsapp_saved_detail);
        View setAs = activity.findViewById(R.id.floating_button_set_as_whatsapp_saved_detail);
        View delete = activity.findViewById(R.id.floating_button_delete_whatsapp_saved_detail);
        ProgressBar bar = activity.findViewById(R.id.P_progress_whatsapp_saved_detail);
        // Opening the menu shows all four actions.
        menu.performClick();
        for (View action : new View[]{share, repost, setAs, delete}) {
            assertEquals(View.VISIBLE, action.getVisibility());
        }
        // While the menu is open, further ticks leave the progress where it was.
        tick(1);
        int held = bar.getProgress();
        tick(5);
        assertEquals(held, bar.getProgress());
        // A second click on the menu button hides the actions again.
        menu.performClick();
        assertEquals(View.GONE, share.getVisibility());

        menu.performClick();
        share.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".provider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith("/Statuses/a.jpg"));
        assertEquals(View.GONE, share.getVisibility());

        menu.performClick();
        repost.performClick();
        send = shadowOf(activity).getNextStartedActivity();
        Uri stream = TestDevice.repostedUri(send);

        menu.performClick();
        setAs.performClick();
        chooser = shadowOf(activity).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals(activity.getPackageName() + ".provider", attach.getData().getAuthority());

        // On the video page, opening the menu pauses playback; Set As then only shows a toast,
        // starts nothing and resumes the video.
        tap(true);
        menu.performClick();
        assertFalse(videoOf(1).isPlaying());
        setAs.performClick();
        assertEquals("Video Can't be Set As", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(videoOf(1).isPlaying());
    }

    @Test
    public void deleteAsksFirstThenTheNextItemKeepsItsOwnType() throws Exception {
        activity.findViewById(R.id.floating_button_whatsapp_saved_detail).performClick();
        // Delete first shows a dialog, and the file remains until its delete button is pressed.
        activity.findViewById(R.id.floating_button_delete_whatsapp_saved_detail).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(image.exists());
        dialog.findViewById(R.id.B_dalete_alert_delete).performClick();
        idle();
        assertFalse(image.exists());
        assertEquals("Image Deleted", ShadowToast.getTextOfLatestToast());

        // The viewer recreates itself on the same index, which now holds the video.
        activity = controller.get();
        // The recreated activity has its own timer, which is cancelled again so nothing ticks on
        // its own.
        activity.timer.cancel();
        idle();
        // Index 0 now holds b.mp4, so the video view shows and the image view is gone.
        assertEquals(View.VISIBLE, videoOf(0).getVisibility());
        assertEquals(View.GONE, page(0).findViewById(R.id.image_swape_saved_item).getVisibility());
    }

    @Test
    public void closingTheViewerCancelsItsTimer() throws Exception {
        // A second viewer is built from the same intent and destroyed; java.util.Timer throws
        // IllegalStateException when scheduling on a cancelled timer, which shows that destroy
        // cancelled it.
        whatsapp_saved_detail closed = Robolectric.buildActivity(whatsapp_saved_detail.class, activity.getIntent()).create().destroy().get();
        assertThrows(IllegalStateException.class, () -> closed.timer.schedule(RealTimers.task(closed), 0));
    }

    @Test
    public void consentDialogRemoveAdsAndTheAdClickLimiter() throws Exception {
        // "remove_ads" is already true in the billing preferences before the consent dialog's
        // remove-ads button is pressed.
        activity.getSharedPreferences(BillingProcessor.PREFS_NAME, 0).edit().putBoolean("remove_ads", true).commit();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.btn_eu_consent_remove_ads).performClick();
        assertFalse(consent.isShowing());
        // Pressing it closes the consent dialog and opens a second dialog with the thanks message.
        Dialog removed = ShadowDialog.getLatestDialog();
        assertTrue(removed.isShowing());
        assertEquals("You have already Remove Ads!\nThanks", ((TextView) removed.findViewById(android.R.id.message)).getText().toString());

        // No ad fills here, so the banner stays hidden; four ad clicks within 48 hours turn ads off.
        AdView banner = (AdView) ((ViewGroup) activity.findViewById(R.id.LL_Banner_ad_whatsapp_saved_detail)).getChildAt(0);
        assertEquals(View.GONE, banner.getVisibility());
        // After four onAdOpened calls, Level_of_ad "status" reads false (the default given is
        // true) and Download/config.txt holds exactly "0".
        for (int i = 0; i < 4; i++) {
            banner.getAdListener().onAdOpened();
        }
        assertFalse(activity.getSharedPreferences("Level_of_ad", 0).getBoolean("status", true));
        File config = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "config.txt");
        assertEquals("0", new String(Files.readAllBytes(config.toPath())));
    }
}
