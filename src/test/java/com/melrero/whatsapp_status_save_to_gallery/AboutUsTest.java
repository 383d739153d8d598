/*
 * Tests the About Us screen under Robolectric: each test builds a fresh activity, clicks one row
 * and reads the intent it started. They check that the social row links to the web page or to the
 * installed app, that mail opens a chooser, and that the privacy row toasts until a link is stored
 * and a browser can open it.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {
    private about_us activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(about_us.class).setup().get();
    }

    private Intent next() {
        // Each call takes the oldest started intent off the shadow's queue, so a test reads one
        // per click; null means nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void facebookOpensTheWebPageWithoutTheAppAndTheAppPageWithIt() {
        activity.findViewById(R.id.P_fb_about_us).performClick();
        assertEquals("https", next().getData().getScheme());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Adding the package to the shadow package manager is what makes the second click see the
        // app and switch to its fb link.
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        activity.findViewById(R.id.P_fb_about_us).performClick();
        assertEquals("fb", next().getData().getScheme());
    }

    @Test
    public void mailOpensAChooserForMailtoWithTheSubject() {
        activity.findViewById(R.id.P_gmail_about_us).performClick();
        TestDevice.assertMailChooser(next());
    }

    @Test
    public void privacyOpensTheStoredLinkOrToastsWhenNothingOpensIt() {
        activity.findViewById(R.id.T_privacy_policy_about_us).performClick();
        assertNull(next());
        assertEquals(activity.getString(R.string.message_error_open_privacy_link), ShadowToast.getTextOfLatestToast());

        activity.getSharedPreferences("Data_check", 0).edit().putString("privacy_link", "https://example.org/privacy").commit();
        TestDevice.installBrowser(activity.getPackageManager());
        activity.findViewById(R.id.T_privacy_policy_about_us).performClick();
        assertEquals(Uri.parse("https://example.org/privacy"), next().getData());
    }
}
