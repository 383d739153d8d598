/*
 * Drives the settings screen under Robolectric and reads back the "Settings" preference file it
 * writes. Each row and its check box must flip the same boolean. The notification switch stops or
 * starts NotificationService, depending on whether the activity manager lists that service as
 * running. The folder chooser dialog must store the chosen save path and show it. The help row and
 * the quick-guide menu must open their screens. Each test starts from a freshly built activity.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Settings activity;
    private SharedPreferences prefs;

    @Before
    public void start() {
        // setup() runs create, start and resume and makes the activity visible, so findViewById
        // and performClick work at once.
        activity = Robolectric.buildActivity(Settings.class).setup().get();
        prefs = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    private CheckBox box(int id) {
        return activity.findViewById(id);
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void tapFolder(String name) {
        // Reads the newest dialog on every call, so each tap acts on whatever chooser list is
        // showing at that moment. Items are matched with equals, so name must equal the entry
        // exactly, as with "..".
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        // Fails the test with the missing name instead of clicking a wrong row when the folder is
        // not listed.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void showsDefaultsAndRowsAndBoxesToggleTheStoredFlags() {
        // All three switches start checked, and the path row shows the default before any
        // preference is written.
        assertTrue(box(R.id.CHECK_delete_button_settings).isChecked());
        assertTrue(box(R.id.CHECK_show_saved_status_separate_settings).isChecked());
        assertTrue(box(R.id.CHECK_notification_settings).isChecked());
        assertEquals("/storage/emulated/0/Statuses", ((TextView) activity.findViewById(R.id.T_status_save_path_settings)).getText().toString());

        // Clicking the whole row, not the box, must both untick the box and store false.
        activity.findViewById(R.id.LL_delete_button_settings).performClick();
        assertFalse(box(R.id.CHECK_delete_button_settings).isChecked());
        // The default given to getBoolean is the opposite of the expected value, so a missing key
        // also fails the check.
        assertFalse(prefs.getBoolean("Delete_button", true));
        // Clicking the box itself stores true again, so row and box drive the same flag in both
        // directions.
        box(R.id.CHECK_delete_button_settings).performClick();
        assertTrue(prefs.getBoolean("Delete_button", false));

        activity.findViewById(R.id.LL_show_saved_status_separate_settings).performClick();
        assertFalse(prefs.getBoolean("save_separate", true));
        box(R.id.CHECK_show_saved_status_separate_settings).performClick();
        assertTrue(prefs.getBoolean("save_separate", false));
    }

    @Test
    public void notificationToggleStopsAndStartsTheService() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, NotificationService.class);
        // Listing the service as running makes the switch take the stop path. The shadow records
        // the stop, so getNextStoppedService can name the class.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        activity.findViewById(R.id.LL_notification_settings).performClick();
        assertFalse(prefs.getBoolean("notification", true));
        assertEquals(NotificationService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());

        // With no running service listed, turning the switch back on must start the service
        // instead.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
        box(R.id.CHECK_notification_settings).performClick();
        assertTrue(prefs.getBoolean("notification", false));
        assertEquals(NotificationService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void saveFolderIsChosenInTheDirectoryChooser() {
        File root = Environment.getExternalStorageDirectory();
        // Pictures/Statuses is created under shared storage so the chooser has a two-level path to
        // walk.
        new File(root, "Pictures/Statuses").mkdirs();
        activity.findViewById(R.id.LL_status_save_path_settings).performClick();
        // Going into Pictures, back out with "..", and in again checks the parent entry before
        // settling on Statuses.
        tapFolder("Pictures");
        tapFolder("..");
        tapFolder("Pictures");
        tapFolder("Statuses");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the positive button posted, before the stored path and
        // the label are read.
        shadowOf(Looper.getMainLooper()).idle();

        String chosen = new File(root, "Pictures/Statuses").getAbsolutePath();
        assertEquals(chosen, prefs.getString("path", null));
        assertEquals(chosen, ((TextView) activity.findViewById(R.id.T_status_save_path_settings)).getText().toString());
    }

    @Test
    public void helpRowOpensHelpsAndQuickGuideShowsAndCloses() {
        activity.findViewById(R.id.LL_help_settings).performClick();
        assertEquals(Helps.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // clickMenuItem drives the options menu. The title and the opening words of each message
        // identify which guide was shown.
        shadowOf(activity).clickMenuItem(R.id.menu_quick_guide_settings);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals("Settings Quick Guide", text(guide, R.id.T_title_faqs));
        assertTrue(text(guide, R.id.T_message1_faqs).startsWith("''Enable Delete Option''"));
        assertTrue(text(guide, R.id.T_message2_faqs).startsWith("''Show Saved Status Separate''"));
        assertTrue(guide.findViewById(R.id.gifimageview_gif1_faqs) instanceof GifImageView);
        assertTrue(guide.findViewById(R.id.gifimageview_gif2_faqs) instanceof GifImageView);
        // Idling after OK lets the dismiss complete, so isShowing turns false.
        guide.findViewById(R.id.T_okay_faqs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isShowing());
    }
}
