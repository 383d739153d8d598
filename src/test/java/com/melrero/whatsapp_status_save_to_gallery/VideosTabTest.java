/*
 * Drives the Videos tab of the main screen against a prepared status folder. open builds
 * MainActivity and clicks the second tab. The bulk save and delete tasks run on a
 * PausedExecutorService, so their progress dialog can be checked before runTask releases the
 * background work and idles the main looper for the results. Helpers look up the grid again and
 * idle before each row lookup, because the tab's views are rebuilt when the list reloads. Tests
 * cover list order and marks, single and bulk save and delete, selection mode, reposting and
 * opening the viewer.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
public class VideosTabTest {
    /**
     * View ids inside one grid card, passed to row and click.
     */
    private static final int THUMB = R.id.IMG_pic_single_row_whatsapp_status_video;
    private static final int SAVE = R.id.IMG_save_single_row_whatsapp_status_video;
    private static final int BADGE = R.id.IMG_new_status_single_row_whatsapp_status_video;
    private static final int SELECTED = R.id.IMG_select_item_video;
    private static final int REPOST = R.id.IMG_repst_single_row_whatsapp_status_video;
    private final File root = Environment.getExternalStorageDirectory();
    private final File statuses = new File(root, "WhatsApp/Media/.Statuses");
    private final File saveDir = new File(root, "Saved");
    /** The bulk tasks' background work waits here until the test runs it. */
    private final PausedExecutorService background = new PausedExecutorService();
    private MainActivity activity;

    /**
     * Statuses a.mp4 (oldest) .. d.gif (newest) and two other files; the last sync lies between
     * b and c; a.mp4 is already in the save folder. Opens the main screen and the Videos tab.
     */
    private void start() throws Exception {
        String[] names = {"a.mp4", "b.avi", "c.mkv", "d.gif", "e.jpg", "f.txt"};
        statuses.mkdirs();
        for (int i = 0; i < names.length; i++) {
            File file = new File(statuses, names[i]);
            // Each file holds one distinct byte, its index.
            Files.write(file.toPath(), new byte[]{(byte) i});
            // Timestamps are 1,000,000,000 ms plus 1000 per index: a at 1,000,000,000, b
            // 1,000,001,000, c 1,000,002,000, d 1,000,003,000. The stored sync of 1,000,001,500
            // makes only c and d newer.
            file.setLastModified(1_000_000_000L + i * 1000);
        }
        saveDir.mkdirs();
        // Having a.mp4 in the save folder gives its card the saved mark from the start.
        Files.copy(new File(statuses, "a.mp4").toPath(), new File(saveDir, "a.mp4").toPath());
        prefs("Settings").edit().putString("path", saveDir.getPath()).commit();
        prefs("FileObserver").edit().putLong("new_status_last_sync", 1_000_001_500L).commit();
        open();
    }

    private void open() {
        // The executor is swapped in before the activity is built, so every AsyncTask it starts
        // waits for runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The TabLayout's first child holds the tab views; index 1 is the Videos tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.TabLayout_main)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        idle();
    }

    /** Looked up each time: the tab's view is made anew when the main screen rebuilds its tabs. */
    private RecyclerView grid() {
        return activity.findViewById(R.id.RV_whatsapp_status_videos_fregment_videos);
    }

    private SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position, int id) {
        idle();
        // Idling first lets pending adapter updates bind. findViewHolderForAdapterPosition gives
        // null for a card that is not laid out, which makes this throw.
        return grid().findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void click(int position, int id) {
        row(position, id).performClick();
        idle();
    }

    private int mark(int position) {
        // getCreatedFromResId tells which drawable the save icon was made from, save_okay_image or
        // save_sketch.
        return shadowOf(((ImageView) row(position, SAVE)).getDrawable()).getCreatedFromResId();
    }

    private Toolbar toolbar() {
        return activity.findViewById(R.id.toolbar_main);
    }

    private void menu(int id) {
        // performIdentifierAction returns false when the id is not in the current menu, so the
        // assertion also checks that the item is offered in this mode.
        assertTrue(toolbar().getMenu().performIdentifierAction(id, 0));
        idle();
    }

    private boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private String counter() {
        TextView counter = activity.findViewById(R.id.T_counter_selection_main);
        // null when the counter is hidden, which is how the tests see that selection mode has
        // ended.
        return shown(counter) ? counter.getText().toString() : null;
    }

    /** The videos left in the status folder, sorted. */
    private List<String> videos() {
        // Everything except .jpg and .txt counts, so d.gif is listed as a video.
        return sorted(statuses.list((dir, name) -> !name.endsWith(".jpg") && !name.endsWith(".txt")));
    }

    private static List<String> sorted(String[] names) {
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    /** Answers a confirm dialog with its don't-ask-again box ticked. */
    private void confirm(int message, String text, int dontShow, int ok) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) dialog.findViewById(message)).getText().toString());
        // The box is ticked before OK so the don't-ask flag is already set when the dialog acts.
        dialog.findViewById(dontShow).performClick();
        dialog.findViewById(ok).performClick();
        idle();
    }

    /** Checks the progress dialog of a bulk task, runs the task's background work and its answers. */
    private void runTask(String title) {
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) progress.findViewById(R.id.T_title_task)).getText().toString());
        assertTrue(progress.isShowing());
        // runAll runs the queued background work. Idling then delivers its result on the main
        // thread, which closes the dialog.
        background.runAll();
        idle();
        assertFalse(progress.isShowing());
    }

    @Test
    public void listsTheVideosNewestFirstWithNewBadgesAndSavedMarksOrTheEmptyLayoutWhenNone() throws Exception {
        start();
        // e.jpg and f.txt are left out, leaving four cards.
        assertEquals(4, grid().getAdapter().getItemCount());
        click(0, THUMB);
        ArrayList<String> shown = new ArrayList<>();
        // Newest first: d, c, b, a.
        for (String name : new String[]{"d.gif", "c.mkv", "b.avi", "a.mp4"}) shown.add(new File(statuses, name).getPath());
        assertEquals(shown, shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("stock_list"));
        for (int i = 0; i < 4; i++) {
            // Only d and c, modified after the stored sync, carry the new badge. Only a, already
            // in the save folder, shows save_okay_image.
            assertEquals(i < 2, shown(row(i, BADGE)));
            assertEquals(i == 3 ? R.drawable.save_okay_image : R.drawable.save_sketch, mark(i));
        }
        assertFalse(shown(activity.findViewById(R.id.LL_no_video_fragment_videos)));

        // With every video deleted, reopening shows the empty layout and hides the grid.
        for (String name : videos()) assertTrue(new File(statuses, name).delete());
        open();
        assertTrue(shown(activity.findViewById(R.id.LL_no_video_fragment_videos)));
        assertFalse(shown(grid()));
    }

    @Test
    public void savesOneThenSaysItIsAlreadySaved() throws Exception {
        start();
        // Row 1 is c.mkv. Saving copies it to the save folder and swaps its mark.
        click(1, SAVE);
        assertEquals("Video Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(saveDir, "c.mkv").exists());
        assertEquals(R.drawable.save_okay_image, mark(1));
        // A second save of the same file only reports that it is already saved.
        click(1, SAVE);
        assertEquals("This Video Already Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCopyIsNotShownAsSaved() throws Exception {
        start();
        assertTrue(new File(saveDir, "a.mp4").delete() && saveDir.delete());
        Files.write(saveDir.toPath(), new byte[]{1}); // a plain file where the save folder should be
        click(1, SAVE);
        // The copy cannot land inside a plain file, so there is no success toast and the mark
        // stays save_sketch.
        assertNotEquals("Video Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.save_sketch, mark(1));
    }

    @Test
    public void savesTheSelectedThenAllAfterTheConfirmWhoseDontAskIsStored() throws Exception {
        start();
        // Long-pressing row 1 (c.mkv) starts selection, and clicking row 2 (b.avi) adds it. Saving
        // both next to the a.mp4 already there gives a, b and c.
        row(1, THUMB).performLongClick();
        click(2, THUMB);
        menu(R.id.menu_save_selected_item_with_delete_main);
        runTask("Saving...");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("a.mp4", "b.avi", "c.mkv"), sorted(saveDir.list()));

        // Save all asks first. With the box ticked, is_save_all is stored as false, and the next
        // save all goes straight to the task.
        menu(R.id.menu_save_all_main);
        confirm(R.id.T_message_alert_save_all, "Really Want To Save All Video Statuses?",
                R.id.CHECK_dont_show_alert_save_all, R.id.B_save_all_alert_save_all);
        runTask("Saving...");
        assertEquals("Saved All", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("a.mp4", "b.avi", "c.mkv", "d.gif"), sorted(saveDir.list()));
        assertEquals(R.drawable.save_okay_image, mark(0)); // the reloaded list knows the saved gif
        assertFalse(prefs("Settings").getBoolean("is_save_all", true));
        menu(R.id.menu_save_all_main);
        runTask("Saving..."); // no confirm this time
    }

    @Test
    public void deletesOneAfterTheConfirmThenTheSelected() throws Exception {
        start();
        // Row 0 is d.gif, so a, b and c remain and the grid reloads to three cards.
        click(0, R.id.IMG_delete_single_row_whatsapp_status_video);
        confirm(R.id.T_message_alert_delete, "Really Want To Delete This Video Status?",
                R.id.CHECK_dont_show_alert_delete, R.id.B_dalete_alert_delete);
        assertEquals("Video Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("a.mp4", "b.avi", "c.mkv"), videos());
        assertEquals(3, grid().getAdapter().getItemCount());
        assertFalse(prefs("Settings").getBoolean("is_single_delete", true));

        // Now row 0 is c.mkv and row 2 is a.mp4. Deleting both leaves only b.avi.
        row(0, THUMB).performLongClick();
        click(2, THUMB);
        menu(R.id.menu_delete_selected_item_with_delete_main);
        confirm(R.id.T_message_alert_delete, "Really Want To Delete Selected Video Statuses?",
                R.id.CHECK_dont_show_alert_delete, R.id.B_dalete_alert_delete);
        runTask("Deleting..");
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("b.avi"), videos());
        assertEquals(1, grid().getAdapter().getItemCount());
        // Each confirm dialog stores its own don't-ask flag; for a selection delete it is
        // is_selected_delete.
        assertFalse(prefs("Settings").getBoolean("is_selected_delete", true));
    }

    @Test
    public void longPressSelectsTapsToggleSelectAllCountsAndLastUnselectOrBackLeaves() throws Exception {
        start();
        // A long press selects row 1 and swaps the toolbar menu: select all appears and save all
        // goes away.
        row(1, THUMB).performLongClick();
        idle();
        assertEquals("1 Selected", counter());
        assertNotNull(toolbar().getMenu().findItem(R.id.menu_select_all_selected_item_with_delete_main));
        assertNull(toolbar().getMenu().findItem(R.id.menu_save_all_main));
        assertTrue(shown(row(1, SELECTED)));
        click(3, SAVE); // any part of a card toggles it now
        assertEquals("2 Selected", counter());
        assertTrue(shown(row(3, SELECTED)));
        click(3, THUMB);
        assertEquals("1 Selected", counter());
        assertFalse(shown(row(3, SELECTED)));
        // Clicking the only selected card, even on its repost icon, unselects it and leaves
        // selection mode. That restores the normal menu and stores is_any_selected_item as false,
        // without reposting or opening anything.
        click(1, REPOST);
        assertNull(counter());
        assertNotNull(toolbar().getMenu().findItem(R.id.menu_save_all_main));
        assertFalse(prefs("Temp_data").getBoolean("is_any_selected_item", true));
        assertNull(shadowOf(activity).getNextStartedActivity());

        row(0, THUMB).performLongClick();
        // Select all reports the four cards both in a toast and in the counter.
        menu(R.id.menu_select_all_selected_item_with_delete_main);
        assertEquals("4 Item Selected", ShadowToast.getTextOfLatestToast());
        assertEquals("4 Selected", counter());
        for (int i = 0; i < 4; i++) assertTrue(shown(row(i, SELECTED)));
        // Back leaves selection mode and clears every mark. A tap afterwards opens the viewer
        // again.
        activity.onBackPressed();
        idle();
        assertNull(counter());
        assertNotNull(toolbar().getMenu().findItem(R.id.menu_save_all_main));
        for (int i = 0; i < 4; i++) assertFalse(shown(row(i, SELECTED)));
        click(0, THUMB);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void repostsToWhatsAppThroughTheFileProviderOrSaysItIsNotInstalled() throws Exception {
        // Clears FileProvider's cached roots so the provider reads this test's storage folder.
        TestDevice.resetFileProvider();
        start();
        // With checkActivities on, starting an intent that nothing handles throws, and the tab
        // reports that with a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(0, REPOST);
        assertEquals("WhatsApp Not Found on this Phone", ShadowToast.getTextOfLatestToast());

        // Once the fake app is installed, row 0 reposts d.gif as a content URI with read
        // permission granted.
        TestDevice.installWhatsApp(activity.getPackageManager(), "*/*");
        click(0, REPOST);
        Intent send = shadowOf(activity).getNextStartedActivity();
        Uri uri = TestDevice.repostedUri(send);
        assertEquals("content", uri.getScheme());
        assertTrue(uri.getPath().endsWith("/d.gif"));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aTapOpensTheVideoViewerWithTheListAndPosition() throws Exception {
        start();
        // Row 2 is b.avi in the newest-first list. The viewer receives all four paths and the
        // position as the String "2".
        click(2, THUMB);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(whatsapp_video_detail.class.getName(), viewer.getComponent().getClassName());
        ArrayList<String> list = viewer.getStringArrayListExtra("stock_list");
        assertEquals(4, list.size());
        assertEquals(new File(statuses, "b.avi").getPath(), list.get(2));
        assertEquals("2", viewer.getStringExtra("position"));
    }
}
