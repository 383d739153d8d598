/*
 * Runs a help screen whose four layout rows open the FAQ screen, compose a feedback email, open a
 * stored privacy link in a browser, or check EU ad consent. The consent row asks the consent SDK
 * for an updated status. It shows the consent dialog only when the device location is in the EEA
 * or unknown. The dialog's buttons record personalized or non-personalized consent, or start the
 * remove-ads purchase. A BillingProcessor created in onCreate serves that purchase, receives
 * results forwarded from onActivityResult, and is released in onDestroy. A completed purchase
 * stores false under "status" in the "Level_of_ad" preferences and writes 0 to config.txt in the
 * public Downloads folder.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.io.File;
import java.io.FileOutputStream;

public class Helps extends AppCompatActivity implements BillingProcessor.IBillingHandler{

    Toolbar toolbar;
    BillingProcessor billingProcessor;
    /**
     * The same id is used for the ownership check and for the purchase call behind the consent
     * dialog's buy button.
     */
    String removeAdsProductId = "remove_ads";

    /**
     * Assigned by findViewById in onCreate, so setClickListeners must run after those lookups or
     * it would call setOnClickListener on null.
     */
    LinearLayout faqLayout,feedbackLayout,privacyPolicyLayout,euConsentLayout;

    /**
     * Starts false, becomes true when the user picks the non-personalized button and false again
     * on the personalized button.
     */
    public boolean nonPersonalizedAds  = false;
    /**
     * Kept in a field so the button listeners attached after show() can cancel the same dialog
     * instance.
     */
    private AlertDialog euConsentDialog;

    /**
     * Called once from onCreate; each row only forwards to another screen or helper, so all real
     * work lives in the methods below.
     */
    private void setClickListeners(){

        faqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Helps.this, FAQs.class));
            }
        });
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedbackEmail();
            }
        });

        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences shareprefs = getSharedPreferences("Data_check",MODE_PRIVATE);
                // Reads the link from the "Data_check" preferences under "privacy_link", falling
                // back to the literal "N/A" when the key is absent.
                String link = shareprefs.getString("privacy_link","N/A");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                // Without this check startActivity would throw ActivityNotFoundException when no
                // app can handle the URI, so a toast is shown instead.
                if (browserIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(browserIntent);
                } else {
                    Toast.makeText(Helps.this,R.string.message_error_open_privacy_link,Toast.LENGTH_SHORT).show();
                }
            }
        });

        euConsentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkEuConsent();
            }
        });

    }

    private  void sendFeedbackEmail(){
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail, with a
        // fixed subject and an empty body.
        Intent Email = new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto", "contact@developer.example", null));

        Email.putExtra(Intent.EXTRA_SUBJECT, "Status Save To Gallery");

        Email.putExtra(Intent.EXTRA_TEXT, "");

        startActivity(Intent.createChooser(Email, "Send Email Through"));
    }

    /**
     * Asks the consent SDK for a fresh status for the single publisher id; the callback uses only
     * the location check to decide what to show.
     */
    private void checkEuConsent(){
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                ConsentInformation consentInformation = ConsentInformation.getInstance(Helps.this);
                // True for EEA or unknown location, which opens the dialog with no close button;
                // elsewhere only a toast appears.
                if (consentInformation.isRequestLocationInEeaOrUnknown()){
                    showEuConsentDialog(false);
                } else {
                    Toast.makeText(Helps.this,"This is Only for European Economic Area as GDPR new Law",Toast.LENGTH_SHORT).show();
                }
            }

            // On failure nothing is shown, so tapping the row gives the user no response.
            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                // User's consent status failed to update.
            }
        });

    }



    /**
     * Reached from the buy button when the product is already owned, in place of starting a second
     * purchase.
     */
    private void showAdsAlreadyRemovedDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Remove Ads");
        builder.setMessage("You have already Remove Ads!\nThanks");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Builds the whole dialog view in code, a ScrollView around a vertical list of the app's
     * privacy link, a partners heading, and one link per ad provider from the consent SDK; it is
     * opened from the consent dialog's learn-more text.
     */
    private void showPrivacyPolicyDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        ScrollView scrollView = new ScrollView(this);


        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, 40 left and right and 20 top and bottom, and this one params
        // object is reused for every link row.
        layoutParams.setMargins(40,20,40,20);

        TextView tv = new TextView(this);
        SharedPreferences shareprefs = getSharedPreferences("Data_check",MODE_PRIVATE);
        // Produces an anchor whose href is the stored link and whose text is the app name, for
        // example <a href=URL>App Name</a>.
        String link = "<a href="+shareprefs.getString("privacy_link","N/A")+">"+getResources().getString(R.string.app_name)+"</a>";

        // From API 24 the one-argument fromHtml is deprecated, so the flag form with legacy mode
        // is used there and the old form below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv.setText(Html.fromHtml(link,Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv.setText(Html.fromHtml(link));
        }
        // Without LinkMovementMethod the anchor is drawn as a link but taps on it are ignored.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        linearLayout.addView(tv,layoutParams);

        TextView partnersText = new TextView(this);
        partnersText.setText(R.string.google_partners);
        partnersText.setPadding(40,40,40,20);
        linearLayout.addView(partnersText);

        // One row per provider, so an empty provider list leaves only the heading under the app
        // link.
        for(AdProvider provider:ConsentInformation.getInstance(this).getAdProviders()){
            String source = "<a href="+provider.getPrivacyPolicyUrlString()+">"+provider.getName()+"</a>";
            TextView providerText = new TextView(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                providerText.setText(Html.fromHtml(source,Html.FROM_HTML_MODE_LEGACY));
            } else {
                providerText.setText(Html.fromHtml(source));
            }
            providerText.setMovementMethod(LinkMovementMethod.getInstance());
            linearLayout.addView(providerText,layoutParams);
        }

        scrollView.addView(linearLayout);

        // A null listener on the positive button just dismisses the dialog.
        builder.setTitle(R.string.privacy_policy).setView(scrollView).setPositiveButton(R.string.dialog_close, null);

        builder.create().show();
    }


    /**
     * The dialog is not cancelable, so without isShowClose it closes only through the yes, no or
     * buy buttons, each of which cancels it first; the only caller here passes false.
     */
    public void showEuConsentDialog(final boolean isShowClose) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater =  getLayoutInflater();
        View view = inflater.inflate(R.layout.alert_eu_consent, null);
        builder.setView(view).setCancelable(false);
        if(isShowClose) {
            builder.setPositiveButton(R.string.dialog_close, null);
        }
        euConsentDialog = builder.create();
        euConsentDialog.show();

        Button btn_yes = (Button) view.findViewById(R.id.btn_eu_consent_yes);
        Button btn_no = (Button) view.findViewById(R.id.btn_eu_consent_no);
        Button btn_buy = (Button) view.findViewById(R.id.btn_eu_consent_remove_ads);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helps.this.euConsentDialog.cancel();
                Toast.makeText(Helps.this,getString(R.string.thank_you),Toast.LENGTH_SHORT).show();
                // Stores the choice through the consent SDK; the no button stores NON_PERSONALIZED
                // the same way.
                ConsentInformation.getInstance(Helps.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                nonPersonalizedAds = false;
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helps.this.euConsentDialog.cancel();
                Toast.makeText(Helps.this,getString(R.string.thank_you),Toast.LENGTH_SHORT).show();
                ConsentInformation.getInstance(Helps.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                nonPersonalizedAds = true;
            }
        });
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helps.this.euConsentDialog.cancel();
                // Already owned shows the thank-you dialog; otherwise purchase starts only if
                // one-time purchases are supported, and if not the tap just closes the consent
                // dialog.
                if (billingProcessor.isPurchased(removeAdsProductId))
                    showAdsAlreadyRemovedDialog();
                else
                if (billingProcessor.isOneTimePurchaseSupported())
                    billingProcessor.purchase(Helps.this, removeAdsProductId);

            }
        });
        TextView learnMore = (TextView) view.findViewById(R.id.tv_eu_learn_more);
        learnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyPolicyDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase flow results come back here, so they must be forwarded for the processor to
        // finish a purchase; results it doesn't claim go to the superclass.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helps);
        toolbar = (Toolbar) findViewById(R.id.toolbar_helps);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Help");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        faqLayout = (LinearLayout) findViewById(R.id.LL_faq_helps);
        feedbackLayout = (LinearLayout) findViewById(R.id.LL_feedback_helps);
        privacyPolicyLayout = (LinearLayout) findViewById(R.id.LL_privacy_policy_helps);
        euConsentLayout = (LinearLayout) findViewById(R.id.LL_eu_contest_helps);


        // Passing this as handler routes onProductPurchased and the other billing callbacks to
        // this activity.
        billingProcessor = new BillingProcessor(this, getResources().getString(R.string.lic_key), this);
        billingProcessor.initialize();

        // Must follow the four findViewById calls above.
        setClickListeners();
    }

    @Override
    public void onDestroy() {
        // Releasing unbinds the billing service connection opened by initialize().
        if (billingProcessor != null)
            billingProcessor.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is the up arrow enabled in onCreate and finishes the screen; super is still called
        // for every item.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Toast.makeText(this,"Thank you!", Toast.LENGTH_LONG).show();
        SharedPreferences.Editor sharedPrefs = this.getSharedPreferences("Level_of_ad",Context.MODE_PRIVATE ).edit();

        sharedPrefs.putBoolean("status",false);
        sharedPrefs.apply();

        String fname = "config.txt";
        // Uses the shared public Downloads directory, so the file lives outside the app's private
        // storage.
        final File path =Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        final File file = new File(path, fname);
        try {
            // Overwrites any existing config.txt with the single character 0; any failure only
            // prints the stack trace, and the preference change above stays in place.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write("0".getBytes());
            fos.close();
        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }
}
