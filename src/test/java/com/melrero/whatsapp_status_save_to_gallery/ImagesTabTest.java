/*
 * Tests the Images tab inside MainActivity on a statuses folder holding three images and a text
 * file, plus a save folder that already has a.jpg. open stores the save path and last-sync time,
 * sets consent and makes FileTask's work run inline before building the activity. The helpers then
 * reach tiles through the RecyclerView and toolbar actions through its menu. The tests cover
 * ordering and marks, single and bulk save and delete with their don't-ask settings, selection
 * mode, repost and set as, and opening the viewer.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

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

/** The Images tab as MainActivity shows it, on status files newest first: b.png (new), c.jpeg, a.jpg (saved). */
@RunWith(RobolectricTestRunner.class)
public class ImagesTabTest {
    /**
     * Stored as new_status_last_sync, with file times set around it: b.png, 10 s after, is the one
     * image marked new, while d.txt, though newest, is left out of the list.
     */
    private static final long SYNC = 1_500_000_000_000L;
    private final File root = Environment.getExternalStorageDirectory();
    private final File statuses = new File(root, "WhatsApp/Media/.Statuses");
    private final File saved = new File(root, "My Statuses");
    private ActivityController<MainActivity> screen;
    private MainActivity activity;
    private StatusImagesFragment tab;

    private void file(File dir, String name, long time) throws Exception {
        File file = new File(dir, name);
        // Each file holds its own name, so a copy's content tells which source it came from.
        Files.write(file.toPath(), name.getBytes());
        // Modification times give the grid its newest-first order.
        file.setLastModified(time);
    }

    private void start() throws Exception {
        statuses.mkdirs();
        file(statuses, "a.jpg", SYNC - 20_000);
        file(statuses, "c.jpeg", SYNC - 10_000);
        file(statuses, "b.png", SYNC + 10_000);
        file(statuses, "d.txt", SYNC + 20_000);
        saved.mkdirs();
        // This copy of a.jpg in the save folder is what gives that tile the saved icon.
        file(saved, "a.jpg", SYNC);
        open();
    }

    private void open() {
        SharedPreferences.Editor settings = RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit();
        // open writes its settings each time, so it can rebuild MainActivity after the files
        // change, as the empty-grid check does.
        settings.putString("path", saved.getAbsolutePath()).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("FileObserver", 0).edit().putLong("new_status_last_sync", SYNC).commit();
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);
        TestDevice.resetFileProvider();
        // FileTask's work runs at once on the calling thread; its progress and result are posted.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        // Idling runs the posted progress and result of FileTask so the list is filled before the
        // tab is looked up.
        idle();
        // The tab is found among the attached fragments by type, not by tag or position.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StatusImagesFragment) tab = (StatusImagesFragment) fragment;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View tile(int position, int id) {
        idle();
        // Idling first lets the RecyclerView lay out and bind; a position with no bound holder
        // returns null here.
        return tab.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void click(int position, int id) {
        tile(position, id).performClick();
        idle();
    }

    private void longPress(int position) {
        tile(position, R.id.IMG_pic_single_row_whatsapp_status).performLongClick();
    }

    private void menu(int id) {
        // performIdentifierAction runs the toolbar item as a tap would, and idling lets the work
        // it posts finish.
        toolbar().getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private Toolbar toolbar() {
        return activity.findViewById(R.id.toolbar_main);
    }

    private TextView counter() {
        return activity.findViewById(R.id.T_counter_selection_main);
    }

    private void confirm(int box, int button) {
        // Ticking the don't-show box before pressing the action is what lets later steps check
        // that the question is skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(box)).setChecked(true);
        dialog.findViewById(button).performClick();
    }

    private boolean setting(String key) {
        // Default true: a key reads false only once the code has written it.
        return activity.getSharedPreferences("Settings", 0).getBoolean(key, true);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private ArrayList<String> paths(String... names) {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) paths.add(new File(statuses, name).getAbsolutePath());
        return paths;
    }

    @Test
    public void gridListsImagesNewestFirstWithNewAndSavedMarksOrTheEmptyLayout() throws Exception {
        start();
        assertEquals(paths("b.png", "c.jpeg", "a.jpg"), tab.statusPaths);
        assertEquals(View.VISIBLE, tile(0, R.id.IMG_new_status_single_row_whatsapp_status).getVisibility());
        assertEquals(View.GONE, tile(1, R.id.IMG_new_status_single_row_whatsapp_status).getVisibility());
        int[] icons = new int[3];
        for (int i = 0; i < 3; i++) {
            icons[i] = shadowOf(((ImageView) tile(i, R.id.IMG_save_single_row_whatsapp_status)).getDrawable()).getCreatedFromResId();
        }
        // Only a.jpg, already in the save folder, shows the saved icon.
        assertArrayEquals(new int[]{R.drawable.save_sketch, R.drawable.save_sketch, R.drawable.save_okay_image}, icons);
        assertEquals(View.GONE, activity.findViewById(R.id.LL_no_image_fragment_images).getVisibility());

        // With the three images gone only d.txt remains, so the rebuilt tab lists nothing and
        // shows the empty layout instead of the grid.
        for (String name : new String[]{"a.jpg", "b.png", "c.jpeg"}) new File(statuses, name).delete();
        open();
        assertTrue(tab.statusPaths.isEmpty());
        assertEquals(View.GONE, tab.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, tab.noImageLayout.getVisibility());
    }

    @Test
    public void saveCopiesOneImageThenSaysItIsAlreadySaved() throws Exception {
        start();
        click(0, R.id.IMG_save_single_row_whatsapp_status);
        // The copy of b.png holds "b.png", so it came from the right source; a second tap finds it
        // and only says so.
        assertEquals("b.png", new String(Files.readAllBytes(new File(saved, "b.png").toPath())));
        assertEquals("Image Saved", toast());
        click(0, R.id.IMG_save_single_row_whatsapp_status);
        assertEquals("This Image Already Saved", toast());
    }

    @Test
    public void aFailedCopyIsNotShownAsSaved() throws Exception {
        start();
        // The save folder is swapped for a plain file, so the copy cannot succeed; the toast must
        // not claim success and the tile keeps the unsaved icon.
        assertTrue(new File(saved, "a.jpg").delete() && saved.delete());
        Files.write(saved.toPath(), new byte[]{1}); // a plain file where the save folder should be
        click(0, R.id.IMG_save_single_row_whatsapp_status);
        assertNotEquals("Image Saved", toast());
        assertEquals(R.drawable.save_sketch, shadowOf(((ImageView) tile(0, R.id.IMG_save_single_row_whatsapp_status)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void leavingAndComingBackDuringDeleteSelectedStillDeletesTheSelected() throws Exception {
        start();
        // A paused executor holds the background work, so the pause and resume happen while the
        // delete is still queued; runAll then runs it.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        longPress(1);
        menu(R.id.menu_delete_selected_item_with_delete_main);
        confirm(R.id.CHECK_dont_show_alert_delete, R.id.B_dalete_alert_delete);
        screen.pause().resume(); // the user leaves and comes back while the task runs
        background.runAll();
        idle();
        // Only the selected c.jpeg is gone and the grid shrinks to two.
        assertFalse(new File(statuses, "c.jpeg").exists());
        assertTrue(new File(statuses, "b.png").exists());
        assertEquals(2, tab.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void saveSelectedAndSaveAllGoThroughTheProgressDialogAndSaveAllAsksUntilToldNotTo() throws Exception {
        start();
        // One selected image is saved: b.png is copied and c.jpeg is not.
        longPress(0);
        menu(R.id.menu_save_selected_item_with_delete_main);
        assertTrue(new File(saved, "b.png").exists());
        assertFalse(new File(saved, "c.jpeg").exists());
        assertEquals("Saved", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        menu(R.id.menu_save_all_main);
        confirm(R.id.CHECK_dont_show_alert_save_all, R.id.B_save_all_alert_save_all);
        // With work run inline the progress dialog is up while its updates are still queued;
        // idling delivers them, leaving 3/4 and 75%, since 3 of 4 is 75 percent, and closes it.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("Saving...", ((TextView) progress.findViewById(R.id.T_title_task)).getText().toString());
        assertTrue(progress.isShowing());
        idle();
        assertEquals("3/4", ((TextView) progress.findViewById(R.id.T_count_task)).getText().toString());
        assertEquals("75%", ((TextView) progress.findViewById(R.id.T_percentage_task)).getText().toString());
        assertFalse(progress.isShowing());
        assertEquals("Saved All", toast());
        assertTrue(new File(saved, "c.jpeg").exists());
        assertFalse(setting("is_save_all"));

        // is_save_all is now false, so the next save all goes straight to the progress dialog.
        menu(R.id.menu_save_all_main);
        assertEquals("Saving...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.T_title_task)).getText().toString());
    }

    @Test
    public void deleteOneAndDeleteSelectedAskUntilToldNotToAndRemoveTheFiles() throws Exception {
        start();
        // Deleting the first tile, b.png, with the box ticked drops it from statusPaths and
        // switches the question off.
        click(0, R.id.IMG_delete_single_row_whatsapp_status);
        confirm(R.id.CHECK_dont_show_alert_delete, R.id.B_dalete_alert_delete);
        idle();
        assertFalse(new File(statuses, "b.png").exists());
        assertEquals("Image Deleted", toast());
        assertFalse(setting("is_single_delete"));
        assertEquals(paths("c.jpeg", "a.jpg"), tab.statusPaths);
        Dialog asked = ShadowDialog.getLatestDialog();
        // No new dialog this time, and c.jpeg, now first, is deleted at once.
        click(0, R.id.IMG_delete_single_row_whatsapp_status);
        assertSame(asked, ShadowDialog.getLatestDialog());
        assertFalse(new File(statuses, "c.jpeg").exists());
        assertEquals(paths("a.jpg"), tab.statusPaths);

        // Delete selected keeps its own flag, is_selected_delete, so it still asks once.
        longPress(0);
        menu(R.id.menu_delete_selected_item_with_delete_main);
        confirm(R.id.CHECK_dont_show_alert_delete, R.id.B_dalete_alert_delete);
        idle();
        assertEquals("Deleted", toast());
        assertFalse(new File(statuses, "a.jpg").exists());
        assertFalse(setting("is_selected_delete"));
        assertTrue(tab.statusPaths.isEmpty());
        assertEquals(View.VISIBLE, tab.noImageLayout.getVisibility());
    }

    @Test
    public void selectionModeSwapsTheMenuCountsTogglesSelectsAllAndEndsOnLastUnselectOrBack() throws Exception {
        start();
        // A long press enters selection mode: the toolbar swaps to the selection menu and the
        // counter shows.
        longPress(0);
        assertNotNull(toolbar().getMenu().findItem(R.id.menu_select_all_selected_item_with_delete_main));
        assertEquals(View.VISIBLE, counter().getVisibility());
        assertEquals("1 Selected", counter().getText().toString());
        click(1, R.id.IMG_pic_single_row_whatsapp_status);
        assertEquals("2 Selected", counter().getText().toString());
        assertEquals(View.VISIBLE, tile(1, R.id.IMG_select_item_image).getVisibility());
        // In selection mode a tap on the repost icon toggles the tile instead of reposting.
        click(1, R.id.IMG_repst_single_row_whatsapp_status);
        assertEquals("1 Selected", counter().getText().toString());
        // Unselecting the last tile leaves selection mode, and that tap opens no viewer.
        click(0, R.id.IMG_pic_single_row_whatsapp_status);
        assertNotNull(toolbar().getMenu().findItem(R.id.menu_save_all_main));
        assertEquals(View.GONE, counter().getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        longPress(2);
        menu(R.id.menu_select_all_selected_item_with_delete_main);
        assertEquals("3 Item Selected", toast());
        assertEquals("3 Selected", counter().getText().toString());
        // Back also leaves selection mode and clears the marks; only then does a tap open the
        // viewer.
        activity.onBackPressed();
        idle();
        assertNotNull(toolbar().getMenu().findItem(R.id.menu_save_all_main));
        assertEquals(View.GONE, counter().getVisibility());
        assertEquals(View.GONE, tile(2, R.id.IMG_select_item_image).getVisibility());
        click(2, R.id.IMG_pic_single_row_whatsapp_status);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void repostSendsToWhatsAppOrSaysItIsMissingAndSetAsOffersAChooser() throws Exception {
        start();
        // With activity checking on, an intent no installed activity handles cannot start, so the
        // first repost toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(1, R.id.IMG_repst_single_row_whatsapp_status);
        assertEquals("WhatsApp Not Found on this Phone", toast());

        TestDevice.installWhatsApp(activity.getPackageManager(), "image/*");
        click(1, R.id.IMG_repst_single_row_whatsapp_status);
        Intent send = shadowOf(activity).getNextStartedActivity();
        Uri uri = TestDevice.repostedUri(send);
        assertTrue(uri.getPath().endsWith("/c.jpeg"));

        // Checking is off again before the set-as tap, whose chooser is then read from the started
        // intents.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        click(1, R.id.IMG_wallpaper_single_row_whatsapp_status);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertTrue(attach.getData().getPath().endsWith("/c.jpeg"));
    }

    @Test
    public void tapOpensTheViewerWithTheListAndPosition() throws Exception {
        start();
        click(1, R.id.IMG_pic_single_row_whatsapp_status);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(whatsapp_image_detail.class.getName(), open.getComponent().getClassName());
        // The viewer gets the whole list in grid order and the tapped position as the string "1",
        // not an int.
        assertEquals(paths("b.png", "c.jpeg", "a.jpg"), open.getStringArrayListExtra("stock_list"));
        assertEquals("1", open.getStringExtra("position"));
    }
}
