/*
 * Tests the Helps screen under Robolectric by clicking its rows and checking what follows: started
 * intents, toasts, the finishing state, the EU consent dialog with its three answers and
 * learn-more link, and the remove-ads purchase callback. The callback's effects are read back from
 * shared preferences and from a config file in Downloads.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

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

@RunWith(RobolectricTestRunner.class)
public class HelpsTest {
    private Helps activity;

    @Before
    public void start() {
        // As Settings starts it.
        activity = Robolectric.buildActivity(Helps.class,
                new Intent(RuntimeEnvironment.getApplication(), Helps.class)).setup().get();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks the EU consent row and returns the consent dialog it shows. */
    private Dialog consentDialog() {
        activity.findViewById(R.id.LL_eu_contest_helps).performClick();
        // Idling the main looper runs any work the click queued there before the latest dialog is
        // read, and the helper fails if that dialog is not up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void makePaid(String product) {
        // Writing true under the product id in the billing library's preferences file is how these
        // tests make a product count as bought.
        activity.getSharedPreferences(BillingProcessor.PREFS_NAME, 0).edit().putBoolean(product, true).commit();
    }

    @Test
    public void faqRowOpensFaqs() {
        activity.findViewById(R.id.LL_faq_helps).performClick();
        assertEquals(FAQs.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void upArrowFinishesHelpsAndFaqs() {
        // clickMenuItem with android.R.id.home stands for a press on the toolbar's up arrow.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        // FAQs is built on its own with an explicit intent, since a started activity is only
        // recorded under Robolectric, not launched.
        FAQs faqs = Robolectric.buildActivity(FAQs.class,
                new Intent(activity, FAQs.class)).setup().get();
        assertEquals("FAQs", faqs.getSupportActionBar().getTitle());
        shadowOf(faqs).clickMenuItem(android.R.id.home);
        assertTrue(faqs.isFinishing());
    }

    @Test
    public void feedbackOpensAMailtoChooserWithTheSubject() {
        activity.findViewById(R.id.LL_feedback_helps).performClick();
        TestDevice.assertMailChooser(next());
    }

    @Test
    public void privacyOpensTheStoredLinkOrToastsWhenNothingOpensIt() {
        activity.findViewById(R.id.LL_privacy_policy_helps).performClick();
        // With no privacy_link stored and no browser, the click starts nothing and only the error
        // toast appears.
        assertNull(next());
        assertEquals(activity.getString(R.string.message_error_open_privacy_link), ShadowToast.getTextOfLatestToast());

        activity.getSharedPreferences("Data_check", 0).edit().putString("privacy_link", "https://example.org/privacy").commit();
        TestDevice.installBrowser(activity.getPackageManager());
        activity.findViewById(R.id.LL_privacy_policy_helps).performClick();
        assertEquals(Uri.parse("https://example.org/privacy"), next().getData());
    }

    @Test
    public void euConsentStoresTheChoiceOpensThePrivacyDialogAndOffersRemoveAds() {
        // getInstance returns the shared consent state, so the status each button writes can be
        // read back here.
        ConsentInformation consent = ConsentInformation.getInstance(activity);
        consentDialog().findViewById(R.id.btn_eu_consent_yes).performClick();
        assertEquals(ConsentStatus.PERSONALIZED, consent.getConsentStatus());
        assertEquals(activity.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
        consentDialog().findViewById(R.id.btn_eu_consent_no).performClick();
        assertEquals(ConsentStatus.NON_PERSONALIZED, consent.getConsentStatus());

        Dialog dialog = consentDialog();
        dialog.findViewById(R.id.tv_eu_learn_more).performClick();
        // Learn more opens a second dialog on top, identified by its title; it is dismissed so the
        // next checks start from the consent dialog.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.privacy_policy),
                ((TextView) privacy.findViewById(R.id.alertTitle)).getText().toString());
        privacy.dismiss();

        // Unpaid: the stand-in buys nothing and no other dialog comes up.
        dialog.findViewById(R.id.btn_eu_consent_remove_ads).performClick();
        // Unpaid, the button closes the consent dialog, the latest dialog is still the privacy
        // one, and no activity starts.
        assertFalse(dialog.isShowing());
        assertSame(privacy, ShadowDialog.getLatestDialog());
        assertNull(next());

        makePaid("remove_ads");
        // Once the product is owned, the same button answers with a message dialog instead.
        consentDialog().findViewById(R.id.btn_eu_consent_remove_ads).performClick();
        assertEquals("You have already Remove Ads!\nThanks",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void removeAdsPurchaseTurnsAdsOffAndWritesConfig() throws Exception {
        makePaid("remove_ads");
        // The public Downloads folder is created first, and the purchase callback then writes
        // config.txt there holding "0".
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        activity.onProductPurchased("remove_ads", new TransactionDetails());
        assertEquals("Thank you!", ShadowToast.getTextOfLatestToast());
        // The true default means this passes only if the purchase wrote false under status.
        assertFalse(activity.getSharedPreferences("Level_of_ad", 0).getBoolean("status", true));
        assertEquals("0", new String(Files.readAllBytes(new File(downloads, "config.txt").toPath())));
    }
}
