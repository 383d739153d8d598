/*
 * Launches the splash screen under Robolectric in three permission states. When storage write is
 * already granted, the test runs the progress timer task by hand until MainActivity opens. When it
 * was never granted, the first launch requests it and a second launch sends the user to the app's
 * system settings page. When a rationale is needed, a dialog decides whether the request is made
 * at all.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Splash start() {
        // Each call builds a new activity in the same application, so granted permissions and
        // stored preferences carry over between calls within one test.
        return Robolectric.buildActivity(Splash.class).setup().get();
    }

    @Test
    public void grantedRunsTheProgressToNinetyNineThenOpensMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(STORAGE);
        // RealTimers.stop gets the activity and the thread set taken before start. The activity's
        // timer task then comes from RealTimers.task and is run directly by the loop below.
        Set<Thread> before = RealTimers.threads();
        Splash splash = start();
        RealTimers.stop(splash, before);
        TimerTask task = RealTimers.task(splash);
        Intent next = null;
        // At most 102 ticks run. The loop stops at the first tick that starts an activity, so next
        // stays null only if no tick ever started one.
        for (int tick = 0; tick <= 101 && next == null; tick++) {
            task.run();
            next = shadowOf(splash).getNextStartedActivity();
        }
        shadowOf(Looper.getMainLooper()).idle();

        // Text and bar both end at 99 with a maximum of 99, so the bar reads full when
        // MainActivity is opened.
        assertEquals("99%", ((TextView) splash.findViewById(R.id.T_percentage_splash)).getText().toString());
        ProgressBar bar = splash.findViewById(R.id.P_progress_splash);
        assertEquals(99, bar.getProgress());
        assertEquals(99, bar.getMax());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void notGrantedAsksOnceThenSendsToTheAppSettings() {
        Splash splash = start();
        // The first launch requests storage write directly, with request code 225.
        assertEquals(STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(225, shadowOf(splash).getLastRequestedPermission().requestCode);

        // A second launch, with the permission still missing, makes no request. It opens the app
        // details page for this package and shows a toast pointing the user there.
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        Splash again = controller.get();
        Intent settings = shadowOf(again).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + again.getPackageName(), settings.getDataString());
        assertEquals("Please Allow Storage Permission in your app settings", ShadowToast.getTextOfLatestToast());
        shadowOf(again).clearNextStartedActivities();
        controller.pause().resume(); // back from the settings page without the grant
        // Resuming starts nothing new, so coming back without the grant does not reopen the
        // settings page.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void rationaleDialogAllowRequestsAndCancelCloses() {
        // With a rationale requested, the splash shows its explanation dialog and holds back the
        // permission request until a button is chosen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Splash splash = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);

        splash = start();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A fresh splash gets its own dialog. The negative button closes it, and no request is
        // ever made.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }
}
