/*
 * Drives MainActivity through full Robolectric starts and checks what each start stores and shows.
 * It covers cloud values copied into the "Data_check" preferences, the sync counter that decides
 * which start-up dialog appears, whether the banner gets an ad listener, the consent dialog's
 * buttons, purchase callbacks and the notification service start. Each test seeds preferences,
 * config.txt in Downloads and, for cloud values, a JSON file named by a system property. It then
 * starts the activity and reads back preferences, dialogs, toasts and started intents. Preferences
 * and consent status carry over between starts within one test, so later steps build on what
 * earlier ones stored.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** MainActivity's cloud values, ads, consent, purchase results and service start, as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainCloudAdsTest {
    /**
     * Expected data string of the intent the update and rate buttons start; it is compared with
     * the next started activity.
     */
    private static final String MARKET = "market://details?id=com.melrero.whatsapp_status_save_to_gallery";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * config.txt holds a single "0" or "1" that the ads logic writes in step with the
     * "Level_of_ad" status, and that tests both seed and read back.
     */
    private final File config = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "config.txt");
    private MainActivity activity;

    /**
     * Creates WhatsApp/Media under external storage and the Downloads folder before every test so
     * config.txt can be written and read.
     */
    @Before
    public void storage() {
        new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media").mkdirs();
        config.getParentFile().mkdirs();
    }

    /**
     * Removes the database file property so a JSON file set by one test cannot feed cloud values
     * into the next.
     */
    @After
    public void noDatabase() {
        System.clearProperty("firebase.database.file");
    }

    /**
     * Mode 0 is MODE_PRIVATE, the same preferences files the activity uses.
     */
    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    /** Starts MainActivity (the licence check finishes it) and lets the posted answers arrive. */
    private void start(boolean consentGiven) {
        // With consentGiven false the status is left as it is, which lets the consent test see the
        // dialog at start. Idling afterwards runs work posted to the main looper during setup, so
        // dialogs and callbacks exist before any assertion.
        if (consentGiven) ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private void startAt(int sync) {
        // The start reads and then increments this counter, so the value written is the one its
        // checks see: 60 is stored as 61 after the run.
        prefs("Data_check").edit().putInt("sync_count", sync).commit();
        start(true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        // Clicks a view inside the most recently shown dialog, then idles so work posted by the
        // click handler runs too.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    private String config() throws Exception {
        // Reads the whole file with the platform charset; the tests only expect "0" or "1".
        return new String(Files.readAllBytes(config.toPath()));
    }

    private AdView banner() {
        // The banner AdView is taken as the first child of the main banner container.
        return (AdView) ((LinearLayout) activity.findViewById(R.id.LL_Banner_ad_mainactivity)).getChildAt(0);
    }

    private String nextActivityData() {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call
        // consumes one start and null means nothing started since the last call.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void cloudValuesSyncCycleUpdateAndRateDialogs() throws Exception {
        File db = new File(Environment.getExternalStorageDirectory(), "db.json");
        Files.write(db.toPath(), ("{\"Ad_Units_ids\":{\"ap_id\":\"app\",\"banner_id\":\"banner\",\"interstitial_id\":\"inter\"},"
                + "\"links\":{\"privacy_policy\":\"https://example.org/privacy\"},\"check\":{\"version\":2,\"ads\":1}}").getBytes());
        // Points the cloud read at the JSON written above. Its ad unit ids, privacy link and check
        // values are expected in "Data_check" afterwards, with version and ads stored as strings.
        System.setProperty("firebase.database.file", db.getAbsolutePath());
        // Config starts at "0" so the ads step at count 60 can be seen turning it to "1".
        Files.write(config.toPath(), "0".getBytes());

        // 60: version (%5), ads (%10), rate dialog (%12), ads on again (%15); the unknown ids are read too.
        startAt(60);
        SharedPreferences data = prefs("Data_check");
        assertEquals("app", data.getString("ap_id", null));
        assertEquals("banner", data.getString("banner_id", null));
        assertEquals("inter", data.getString("interstitial_id", null));
        assertEquals("https://example.org/privacy", data.getString("privacy_link", null));
        assertEquals("2", data.getString("version", null));
        assertEquals("1", data.getString("ads", null));
        assertEquals(61, data.getInt("sync_count", 0));
        assertEquals("1", config());
        assertTrue(prefs("Level_of_ad").getBoolean("status", false));
        // The latest dialog after the start at 60 is the rate dialog; Later closes it and leaves
        // can_request_for_rate true.
        Dialog rate = ShadowDialog.getLatestDialog();
        click(R.id.B_later_alert_rate_app);
        assertFalse(rate.isShowing());
        assertTrue(prefs("Temp_data").getBoolean("can_request_for_rate", true));

        // version 2 > versionCode 1: the update dialog; 100 wraps to 1.
        startAt(100);
        assertEquals(1, data.getInt("sync_count", 0));
        click(R.id.B_version_alert_dialoge_update);
        assertEquals(MARKET, nextActivityData());
        // Seeds version_count before the start at 1; the update dialog shown there is dismissed
        // with Remind later, which must start nothing.
        data.edit().putInt("version_count", 15).commit();
        startAt(1);
        Dialog update = ShadowDialog.getLatestDialog();
        click(R.id.B_version_alert_dialoge_remind_later);
        assertFalse(update.isShowing());
        // Null works as a check here because the market intent from Update was already consumed
        // above.
        assertNull(nextActivityData());

        // 99 (%11): the remove-ads offer; 72 (%12): rate dialog Rate, then Never.
        startAt(99);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.B_remove_ads_alert_purchase));
        startAt(72);
        click(R.id.B_rate_alert_rate_app);
        assertEquals(MARKET, nextActivityData());
        assertFalse(prefs("Temp_data").getBoolean("can_request_for_rate", true));
        // Rate turned rate requests off, so they are switched back on for the Never button to be
        // reached at count 84.
        prefs("Temp_data").edit().putBoolean("can_request_for_rate", true).commit();
        startAt(84);
        click(R.id.B_never_alert_rate_app);
        assertFalse(prefs("Temp_data").getBoolean("can_request_for_rate", true));
        // 96 is a multiple of 12, but Never has cleared can_request_for_rate, so the latest dialog
        // is not a showing rate dialog.
        startAt(96);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void adsFollowCloudLocalLevelAndConfigAndFourQuickClicksTurnThemOff() throws Exception {
        // The first start has no stored "ads" value. The second has ads "1" but config "0", and
        // still gives the banner no listener while leaving the level status false.
        start(true);
        assertNull(banner().getAdListener()); // no cloud "ads" value: off
        prefs("Data_check").edit().putString("ads", "1").commit();
        Files.write(config.toPath(), "0".getBytes());
        start(true);
        assertNull(banner().getAdListener());
        assertFalse(prefs("Level_of_ad").getBoolean("status", true));

        // Config "1" and a true level status together make the start attach a listener. The banner
        // stays GONE until onAdLoaded makes it visible.
        Files.write(config.toPath(), "1".getBytes());
        prefs("Level_of_ad").edit().putBoolean("status", true).commit();
        start(true);
        AdView ad = banner();
        assertEquals(View.GONE, ad.getVisibility()); // the ad network had nothing
        ad.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Three opens keep the status on. The fourth switches it off and writes "0" to config, so
        // the next start attaches no listener.
        for (int i = 0; i < 3; i++) ad.getAdListener().onAdOpened();
        assertTrue(prefs("Level_of_ad").getBoolean("status", false));
        ad.getAdListener().onAdOpened();
        assertFalse(prefs("Level_of_ad").getBoolean("status", true));
        assertEquals("0", config());
        start(true);
        assertNull(banner().getAdListener());
    }

    @Test
    public void consentDialogAtStartYesNoLearnMoreAndRemoveAds() {
        ConsentInformation consent = ConsentInformation.getInstance(app);
        // Unknown consent shows the consent dialog at start. Learn more opens a separate dialog
        // titled Privacy Policy, and Yes on the original dialog closes it, toasts and stores
        // PERSONALIZED.
        start(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(R.id.tv_eu_learn_more);
        assertEquals("Privacy Policy", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        dialog.findViewById(R.id.btn_eu_consent_yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Thank you", ShadowToast.getTextOfLatestToast());
        assertEquals(ConsentStatus.PERSONALIZED, consent.getConsentStatus());

        // Resetting to UNKNOWN brings the consent dialog back. No stores NON_PERSONALIZED and sets
        // the activity's nonPersonalizedAds flag.
        consent.setConsentStatus(ConsentStatus.UNKNOWN);
        start(false);
        click(R.id.btn_eu_consent_no);
        assertEquals(ConsentStatus.NON_PERSONALIZED, consent.getConsentStatus());
        assertTrue(activity.nonPersonalizedAds);

        consent.setConsentStatus(ConsentStatus.UNKNOWN);
        // With remove_ads marked as bought in the billing preferences, the dialog's Remove Ads
        // button shows the already-bought message instead of a purchase offer.
        prefs(BillingProcessor.PREFS_NAME).edit().putBoolean("remove_ads", true).commit();
        start(false);
        click(R.id.btn_eu_consent_remove_ads);
        assertEquals("You have already Remove Ads!\nThanks",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void purchaseResultsTurnAdsOffAndUnlockBusiness() throws Exception {
        // Ads "1" gives the banner a listener on this start, so the purchase below is seen
        // switching ads off.
        prefs("Data_check").edit().putString("ads", "1").commit();
        start(true);
        assertNotNull(banner().getAdListener());
        // The billing preference is set before the callback, as after a completed purchase. The
        // callback toasts, clears the level status and writes "0" to config.
        prefs(BillingProcessor.PREFS_NAME).edit().putBoolean("remove_ads", true).commit();
        activity.onProductPurchased("remove_ads", new TransactionDetails());
        assertEquals("Thank you!", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("Level_of_ad").getBoolean("status", true));
        assertEquals("0", config());

        prefs(BillingProcessor.PREFS_NAME).edit().putBoolean("unlock_business", true).commit();
        activity.onProductPurchased("unlock_business", new TransactionDetails());
        // Idles so the business switch's posted work finishes before the stored flag and action
        // bar title are checked.
        idle();
        assertTrue(prefs("Temp_data").getBoolean("is_business_activate", false));
        assertEquals("Business Status", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void notificationServiceStartsOnlyWhenNotificationsAreOn() {
        // The first start launches NotificationService by default. Reading the queue consumes that
        // intent, so after notifications are turned off in "Settings" the second start is shown to
        // launch none.
        start(true);
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        prefs("Settings").edit().putBoolean("notification", false).commit();
        start(true);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
