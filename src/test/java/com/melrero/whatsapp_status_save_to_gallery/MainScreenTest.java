/*
 * Exercises MainActivity's main screen under Robolectric with status folders written to external
 * storage. It checks tab setup and icons, the file lists each fragment loads, notification intent
 * extras, drawer actions, back handling, swipe refresh and the how-to dialog. Each test writes
 * files, opens the activity through open(), which idles the main looper, and then inspects views,
 * fragments, dialogs, toasts and started intents. The setup points the save path at "Saved",
 * grants personalized consent, resets the file provider and runs AsyncTasks inline, so file
 * loading finishes before the assertions.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The main screen as the app starts it (the licence check finishes it; the tests go on behind it). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * statuses feeds the Images and Videos tabs. saved feeds the Saved tab through the "path"
     * setting written before each test.
     */
    private final File root = Environment.getExternalStorageDirectory();
    private final File statuses = new File(root, "WhatsApp/Media/.Statuses");
    private final File saved = new File(root, "Saved");
    /**
     * Kept so that after a business or normal switch the test can fetch the new activity instance
     * the controller now holds.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void prefs() {
        prefs("Settings").edit().putString("path", saved.getAbsolutePath()).commit();
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);
        TestDevice.resetFileProvider();
        // Runs AsyncTask work on the calling thread, so lists are filled by the time open()
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void files(File dir, String... names) throws Exception {
        dir.mkdirs();
        // Each file holds its own name as bytes; only names and extensions matter to the
        // assertions.
        for (String name : names) Files.write(new File(dir, name).toPath(), name.getBytes());
    }

    /**
     * A null intent gives Robolectric's default launch intent.
     */
    private void open(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private void start() throws Exception {
        // Two images, two videos and one saved file; the first test asserts how these split across
        // the tabs.
        files(statuses, "a.jpg", "b.png", "c.mp4", "d.mp4");
        files(saved, "s.jpg");
        open(null);
    }

    private TabLayout tabs() {
        return activity.findViewById(R.id.TabLayout_main);
    }

    private int icon(int tab) {
        // getCreatedFromResId returns the drawable resource the tab icon came from, so icon checks
        // compare resource ids.
        return shadowOf(tabs().getTabAt(tab).getIcon()).getCreatedFromResId();
    }

    private <T extends Fragment> T tab(Class<T> type) {
        // Returns the first attached fragment of that class, or null when that tab was not
        // created, as with save_separate off.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    /**
     * Reduces full paths to sorted file names, so comparisons ignore the order the fragment listed
     * them in.
     */
    private List<String> names(List<String> paths) {
        String[] names = new String[paths.size()];
        for (int i = 0; i < names.length; i++) names[i] = new File(paths.get(i)).getName();
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    private String title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar_main)).getTitle().toString();
    }

    private int toolbarColor() {
        return ((ColorDrawable) activity.findViewById(R.id.toolbar_main).getBackground()).getColor();
    }

    /**
     * Runs a drawer menu item's action as if it were tapped, then idles so its posted work
     * completes.
     */
    private void drawer(int id) {
        ((NavigationView) activity.findViewById(R.id.naviview)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test if the latest dialog has already been dismissed.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void paid(String product) {
        // Marks a product as bought in the preferences these tests use for billing, so later
        // starts and drawer actions treat it as paid.
        prefs("billing_stand_in").edit().putBoolean(product, true).commit();
    }

    @Test
    public void tabsWithIconsAndFilledListsOrTheNotInstalledText() throws Exception {
        // No status folder exists yet, so the not-installed text shows and the tabs are hidden.
        open(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LL_whatsapp_not_install_main).getVisibility());
        assertEquals("Whatsapp Not Install in this Phone", ((TextView) activity.findViewById(R.id.T_whatsapp_not_install_main)).getText().toString());
        assertEquals(View.GONE, tabs().getVisibility());

        start();
        assertEquals(View.GONE, activity.findViewById(R.id.LL_whatsapp_not_install_main).getVisibility());
        assertEquals(3, tabs().getTabCount());
        assertEquals("Images", tabs().getTabAt(0).getText());
        assertEquals("Videos", tabs().getTabAt(1).getText());
        assertEquals("Saved", tabs().getTabAt(2).getText());
        assertEquals(R.drawable.image_selected, icon(0));
        assertEquals(R.drawable.video_unselected, icon(1));
        assertEquals(R.drawable.saved_unselected, icon(2));
        // Images gets the jpg and png, Videos the two mp4 files, and Saved the file from the save
        // path.
        assertEquals(Arrays.asList("a.jpg", "b.png"), names(tab(StatusImagesFragment.class).statusPaths));
        assertEquals(Arrays.asList("c.mp4", "d.mp4"), names(tab(VideosFragment.class).videoPaths));
        assertEquals(Arrays.asList("s.jpg"), names(tab(SavedStatusFragment.class).paths));

        // Selecting Saved swaps the icons: Images becomes unselected and Saved becomes selected.
        tabs().getTabAt(2).select();
        assertEquals(R.drawable.image_unselected, icon(0));
        assertEquals(R.drawable.saved_selected, icon(2));

        // With save_separate off, only two tabs are built and no SavedStatusFragment is attached.
        prefs("Settings").edit().putBoolean("save_separate", false).commit();
        open(null);
        assertEquals(2, tabs().getTabCount());
        assertNull(tab(SavedStatusFragment.class));
    }

    @Test
    public void notificationExtrasPickTheTabAndBusinessModeOnlyWhenPaid() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("which_tab", "1").putExtra("which_catagory", "2");
        files(statuses, "a.jpg", "c.mp4");
        // An intent with a different "from" value and no tab extras leaves the first tab selected.
        // The prepared intent with which_tab "1" then selects Videos with its selected icon.
        open(new Intent().putExtra("from", "another sender"));
        assertEquals(0, tabs().getSelectedTabPosition());
        open(intent);
        assertEquals(1, tabs().getSelectedTabPosition());
        assertEquals(R.drawable.video_selected, icon(1));
        assertEquals("WhatsApp Status", title());

        // Only once unlock_business is paid and a business status folder exists does the same
        // intent open Business Status. It keeps tab 1 and switches to the business video icon.
        paid("unlock_business");
        files(new File(root, "WhatsApp Business/Media/.Statuses"), "b.jpg");
        open(intent);
        assertTrue(prefs("Temp_data").getBoolean("is_business_activate", false));
        assertEquals("Business Status", title());
        assertEquals(1, tabs().getSelectedTabPosition());
        assertEquals(R.drawable.video_selected_business, icon(1));
    }

    @Test
    public void drawerItemsDoWhatTheyOffer() throws Exception {
        start();
        // Unpaid, the business item offers the purchase dialog and the normal title stays.
        drawer(R.id.navi_menu_business_whatsapp_status);
        assertNotNull(dialog().findViewById(R.id.B_purchase_alert_purchase_business));
        assertEquals("WhatsApp Status", title());
        drawer(R.id.navi_menu_add_free);
        assertNotNull(dialog().findViewById(R.id.B_remove_ads_alert_purchase));
        // After remove_ads is paid, the same drawer item shows the already-bought message instead
        // of the offer.
        paid("remove_ads");
        drawer(R.id.navi_menu_add_free);
        assertEquals("You have already Remove Ads!\nThanks", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());

        drawer(R.id.navi_menu_rate_app);
        assertEquals("market://details?id=com.melrero.whatsapp_status_save_to_gallery", started().getDataString());
        drawer(R.id.navi_menu_Share);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        drawer(R.id.navi_menu_about_app);
        assertEquals(about_us.class.getName(), started().getComponent().getClassName());
        drawer(R.id.navi_menu_setting);
        assertEquals(Settings.class.getName(), started().getComponent().getClassName());
        // With no privacy_link stored, nothing is started and the error toast shows.
        drawer(R.id.navi_menu_privacy_policy);
        assertNull(started());
        assertEquals(activity.getString(R.string.message_error_open_privacy_link), ShadowToast.getTextOfLatestToast());

        // A browser only: the market link fails over to https, and the stored privacy link opens.
        TestDevice.installBrowser(activity.getPackageManager());
        // checkActivities(true) makes Robolectric start only intents some installed activity can
        // handle, which forces the fallback on the rate item.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        drawer(R.id.navi_menu_rate_app);
        assertEquals("https://play.google.com/store/apps/details?id=com.melrero.whatsapp_status_save_to_gallery", started().getDataString());
        prefs("Data_check").edit().putString("privacy_link", "https://example.org/privacy").commit();
        drawer(R.id.navi_menu_privacy_policy);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/privacy", view.getDataString());

        paid("unlock_business");
        // The paid business item recreates the activity, and controller.get() returns the new
        // instance. Its toolbar and tabs carry 0xff3a5564, and switching back restores the
        // 0xff00796b toolbar.
        MainActivity before = activity;
        drawer(R.id.navi_menu_business_whatsapp_status);
        activity = controller.get();
        assertNotSame(before, activity);
        assertEquals("Business Status", title());
        assertEquals(0xff3a5564, toolbarColor());
        assertEquals(0xff3a5564, ((ColorDrawable) tabs().getBackground()).getColor());
        drawer(R.id.navi_menu_whatsapp_status);
        activity = controller.get();
        assertEquals("WhatsApp Status", title());
        assertEquals(0xff00796b, toolbarColor());
    }

    @Test
    public void backAsksBeforeExitOrLeavesSelectionMode() throws Exception {
        start();
        // The licence check has already finished the screen, so Exit's finish() can't be told apart here.
        activity.onBackPressed();
        // No closes the first exit dialog. The next back builds a new dialog rather than reusing
        // it, and Exit on that one marks the activity finishing.
        Dialog exit = dialog();
        exit.findViewById(R.id.B_no_exit_alert_exit).performClick();
        assertFalse(exit.isShowing());
        activity.onBackPressed();
        Dialog again = dialog();
        assertNotSame(exit, again);
        again.findViewById(R.id.B_exit_alert_exit).performClick();
        assertTrue(activity.isFinishing());

        StatusImagesFragment images = tab(StatusImagesFragment.class);
        // Long-pressing the first image enters selection mode with the counter visible. Back then
        // leaves that mode, restores the how-to menu item and clears is_any_selected_item.
        images.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.IMG_pic_single_row_whatsapp_status).performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.T_counter_selection_main).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        activity.onBackPressed();
        idle();
        // An unchanged latest dialog shows that back in selection mode did not open the exit
        // dialog.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, activity.findViewById(R.id.T_counter_selection_main).getVisibility());
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar_main)).getMenu().findItem(R.id.menu_how_to_use_main));
        assertFalse(prefs("Temp_data").getBoolean("is_any_selected_item", true));
    }

    @Test
    public void swipeRefreshReloadsTheCurrentTabAndHowToUseOpensAndCloses() throws Exception {
        start();
        // Selects Videos and adds e.mp4 before refreshing, so the reload is seen picking up a file
        // created after the first load.
        tabs().getTabAt(1).select();
        idle();
        files(statuses, "e.mp4");
        // The refresh listener is read by reflection from SwipeRefreshLayout's private field and
        // called directly. Afterwards Videos stays selected, its list includes e.mp4 and the
        // spinner is off.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.Swiperefresh_main);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        idle();
        assertEquals(1, tabs().getSelectedTabPosition());
        assertEquals(Arrays.asList("c.mp4", "d.mp4", "e.mp4"), names(tab(VideosFragment.class).videoPaths));
        assertFalse(swipe.isRefreshing());

        ((Toolbar) activity.findViewById(R.id.toolbar_main)).getMenu().performIdentifierAction(R.id.menu_how_to_use_main, 0);
        // The how-to menu item opens a dialog, and its Okay view dismisses it.
        Dialog howTo = dialog();
        howTo.findViewById(R.id.T_okay_how_to_use).performClick();
        assertFalse(howTo.isShowing());
    }
}
