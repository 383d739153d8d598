/*
 * Robolectric tests for the Saved tab of MainActivity. The setup fills a Saved folder under
 * external storage with three media files and one text file at known modification times, points
 * Settings "path" there with "save_separate" on, and calls TestDevice.resetFileProvider. open()
 * starts the activity, selects the third tab and lays out the grid, and row() lays out again
 * before each lookup so the view holders match what the adapter holds now. The tests cover
 * ordering and filtering, opening the viewer, single and multi-select delete with the AsyncTask
 * executor run at once or paused, selection mode, and the repost, set-as and share intents.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedTabTest {
    private File folder, image, video, newest;
    private ActivityController<MainActivity> screen;
    private MainActivity activity;
    private RecyclerView list;
    private Toolbar toolbar;
    private TextView counter;

    @Before
    public void files() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // The WhatsApp statuses folder is only created and left empty; every listing checked here
        // comes from the Saved folder.
        new File(root, "WhatsApp/Media/.Statuses").mkdirs();
        folder = new File(root, "Saved");
        folder.mkdirs();
        image = file("a.jpg", 1000);
        video = file("b.mp4", 2000);
        newest = file("c.png", 3000);
        // notes.txt has the newest time (4000) but never appears in the grid, so only media files
        // are listed.
        file("notes.txt", 4000);
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit()
                .putBoolean("save_separate", true).putString("path", folder.getAbsolutePath()).commit();
        TestDevice.resetFileProvider();
    }

    private File file(String name, long time) throws Exception {
        File file = new File(folder, name);
        // One byte of content is enough; only the name and the modification time matter for
        // ordering and type.
        Files.write(file.toPath(), new byte[]{1});
        file.setLastModified(time);
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app's main screen (the licence check finishes it; the test goes on behind) and picks the Saved tab. */
    private void open() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        ((TabLayout) activity.findViewById(R.id.TabLayout_main)).getTabAt(2).select();
        idle();
        toolbar = activity.findViewById(R.id.toolbar_main);
        counter = activity.findViewById(R.id.T_counter_selection_main);
        layout();
    }

    /**
     * Finds the SavedStatusFragment among the activity's support fragments, or returns null if
     * none is attached.
     */
    private SavedStatusFragment fragment() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SavedStatusFragment) return (SavedStatusFragment) fragment;
        }
        return null;
    }

    /** A layout pass, so the grid's rows exist for what the adapter holds now. */
    private void layout() {
        list = fragment().getView().findViewById(R.id.RV_whatsapp_status_saved_fregment_saved);
        // An exact 1080x1920 measure and layout makes the RecyclerView bind holders, which
        // findViewHolderForAdapterPosition needs to return non-null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private View row(int position, int id) {
        layout();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private View thumb(int position) {
        return row(position, R.id.IMG_pic_single_row_whatsapp_status_saved);
    }

    /**
     * Names come from the fragment's paths list, and the adapter's item count is checked against
     * that list so the two cannot drift apart.
     */
    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (String path : fragment().paths) names.add(new File(path).getName());
        assertEquals(names.size(), list.getAdapter().getItemCount());
        return names;
    }

    private void menu(int id) {
        // performIdentifierAction returns true only when the current toolbar menu holds and
        // handles the item, so this also checks which menu is showing.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    @Test
    public void gridListsTheSaveFolderNewestFirstAndATapOpensTheViewer() throws Exception {
        open();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Sorted by modification time 3000, 2000, 1000, newest first, with notes.txt left out.
        assertEquals(Arrays.asList("c.png", "b.mp4", "a.jpg"), shown());
        // The video badge shows only on the video row, and the set-as (wallpaper) button is hidden
        // for the video.
        assertEquals(View.GONE, row(0, R.id.IMG_icon_video_single_row_whatsapp_status_saved).getVisibility());
        assertEquals(View.VISIBLE, row(1, R.id.IMG_icon_video_single_row_whatsapp_status_saved).getVisibility());
        assertEquals(View.GONE, row(1, R.id.IMG_wallpaper_single_row_whatsapp_status_saved).getVisibility());

        thumb(1).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(whatsapp_saved_detail.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the full list newest first, types 1, 2, 1 for image, video, image, and
        // the tapped index as the String "1".
        assertEquals(Arrays.asList(newest.getAbsolutePath(), video.getAbsolutePath(), image.getAbsolutePath()),
                viewer.getStringArrayListExtra("stock_list"));
        assertEquals(Arrays.asList(1, 2, 1), viewer.getIntegerArrayListExtra("stock_type"));
        assertEquals("1", viewer.getStringExtra("position"));

        // With the folder emptied, a fresh screen hides the grid and shows the empty-state view.
        for (File file : folder.listFiles()) file.delete();
        open();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, fragment().getView().findViewById(R.id.LL_no_saved_fragment_saved).getVisibility());
    }

    @Test
    public void deleteOneAfterItsDialogThenWithoutAskingThenSelectedThroughTheProgressDialog() throws Exception {
        // d.jpg at 500 sorts last, at index 3.
        File last = file("d.jpg", 500);
        open();
        row(0, R.id.IMG_delete_single_row_whatsapp_status_saved).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Really Want To Delete This Saved Image?", ((TextView) ask.findViewById(R.id.T_message_alert_delete)).getText().toString());
        ((CheckBox) ask.findViewById(R.id.CHECK_dont_show_alert_delete)).setChecked(true);
        ask.findViewById(R.id.B_dalete_alert_delete).performClick();
        assertFalse(ask.isShowing());
        assertFalse(newest.exists());
        assertEquals("Image Deleted", ShadowToast.getTextOfLatestToast());
        // c.png is gone and the list shifts up, so b.mp4 is now row 0.
        assertEquals(Arrays.asList("b.mp4", "a.jpg", "d.jpg"), shown());

        // Not asked again: the video goes at once.
        row(0, R.id.IMG_delete_single_row_whatsapp_status_saved).performClick();
        // The latest dialog is still the first one, so no new dialog was shown.
        assertEquals(ask, ShadowDialog.getLatestDialog());
        assertFalse(video.exists());
        assertEquals("Video Deleted", ShadowToast.getTextOfLatestToast());

        // The task's background step runs at once on the test thread; its answers wait for the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // After the two deletes, row 0 is a.jpg and row 1 is d.jpg; a long press selects the first
        // and a tap adds the second.
        thumb(0).performLongClick();
        thumb(1).performClick();
        menu(R.id.menu_delete_selected_item_with_delete_saved);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Really Want To Delete Selected Saved Items?", ((TextView) confirm.findViewById(R.id.T_message_alert_delete)).getText().toString());
        confirm.findViewById(R.id.B_dalete_alert_delete).performClick();
        // The progress dialog shows "2/2" after the looper runs the task's answers, then closes,
        // shows the "Deleted" toast and hides the grid because no media is left.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        idle();
        assertEquals("2/2", ((TextView) progress.findViewById(R.id.T_count_task)).getText().toString());
        assertFalse(progress.isShowing());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(image.exists());
        assertFalse(last.exists());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void leavingAndComingBackDuringDeleteSelectedStillDeletesTheSelected() throws Exception {
        open();
        // The paused executor holds the background step until runAll, so it can wait out the pause
        // and resume.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Row 1 is b.mp4, the only item selected.
        thumb(1).performLongClick();
        menu(R.id.menu_delete_selected_item_with_delete_saved);
        ShadowDialog.getLatestDialog().findViewById(R.id.B_dalete_alert_delete).performClick();
        screen.pause().resume(); // the user leaves and comes back while the task runs
        idle();
        // The background step runs only after the activity has come back, and the following idle
        // delivers its results.
        background.runAll();
        idle();
        assertFalse(video.exists());
        assertTrue(image.exists() && newest.exists());
        // Only the video is gone, and the grid again lists the rest newest first.
        layout();
        assertEquals(Arrays.asList("c.png", "a.jpg"), shown());
    }

    @Test
    public void selectionModeLongPressTapsSelectAllCounterAndBack() throws Exception {
        open();
        // A long press enters selection mode: the delete menu appears, the counter reads "1
        // Selected" and the row shows its check mark.
        thumb(0).performLongClick();
        assertNotNull(toolbar.getMenu().findItem(R.id.menu_delete_selected_item_with_delete_saved));
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals("1 Selected", counter.getText().toString());
        assertEquals(View.VISIBLE, row(0, R.id.IMG_select_item_single_row_whatsapp_status_saved).getVisibility());
        thumb(1).performClick();
        assertEquals("2 Selected", counter.getText().toString());
        // Deselecting every item leaves selection mode: the counter hides, the main menu returns,
        // and none of these taps started the viewer.
        thumb(1).performClick();
        thumb(0).performClick();
        assertEquals(View.GONE, counter.getVisibility());
        assertNotNull(toolbar.getMenu().findItem(R.id.menu_save_all_main));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Select all counts 3, because the text file is not in the list.
        thumb(2).performLongClick();
        menu(R.id.menu_select_all_selected_item_with_delete_saved);
        assertEquals("3 Selected", counter.getText().toString());
        // Back leaves selection mode instead of asking to exit.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.onBackPressed();
        idle();
        // No new dialog appears on Back.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, counter.getVisibility());
        assertNotNull(toolbar.getMenu().findItem(R.id.menu_save_all_main));
        // Outside selection mode, a tap opens the viewer again.
        thumb(0).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void repostSetAsAndShare() throws Exception {
        open();
        // Repost on row 0, c.png, hands the started intent to TestDevice.repostedUri to get its
        // stream Uri.
        row(0, R.id.IMG_repst_single_row_whatsapp_status_saved).performClick();
        Intent repost = shadowOf(activity).getNextStartedActivity();
        Uri stream = TestDevice.repostedUri(repost);

        row(0, R.id.IMG_wallpaper_single_row_whatsapp_status_saved).performClick();
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // Set As for the same row uses the same Uri that repost sent.
        assertEquals(stream, attach.getData());

        row(1, R.id.IMG_share_single_row_whatsapp_status_saved).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        // The shared video's Uri maps Saved/b.mp4 under the provider's external_files path.
        assertEquals(Uri.parse("content://com.melrero.whatsapp_status_save_to_gallery.provider/external_files/Saved/b.mp4"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        // With checkActivities(true), Robolectric throws ActivityNotFoundException for intents no
        // registered activity resolves, and the repost then shows the not-found toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(0, R.id.IMG_repst_single_row_whatsapp_status_saved).performClick();
        assertEquals("WhatsApp Not Found on this Phone", ShadowToast.getTextOfLatestToast());
    }
}
