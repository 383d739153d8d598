/*
 * Shows the About screen and wires three of its views to outside actions: opening a Facebook page,
 * composing an email, and opening a privacy-policy link read from shared preferences. onCreate
 * inflates the layout and looks up the views first. Each setup method attaches a listener to one
 * of those fields, which would otherwise still be null.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class about_us extends android.support.v7.app.AppCompatActivity{
    ImageView websiteButton, facebookButton, gmailButton, locationButton;
    TextView privacyPolicyText;

    /**
     * This method returns Intent for Facebook Page, either directly or through Facebook Page URL
     */
    private static Intent createFacebookIntent(Context context) {
        String url = "facebook.com/examplepage";
        try {
            // getPackageInfo throws when the Facebook app is not installed, and the catch then
            // falls back to opening the page's web address in a browser. The app's own page URI is
            // used only when the package lookup succeeds.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
        } catch (Exception e1) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + url));
        }
    }

    private void setupFacebookClick() {
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openFacebook = createFacebookIntent(about_us.this);
                startActivity(openFacebook);
            }
        });
    }

    private void setupEmailClick() {
        gmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email,
                // not every sharing target.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","contact@mail.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Status Save To Gallery");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(intent, "Send email through"));
            }
        });
    }

    private void setupPrivacyClick() {
        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Privacy Link
                SharedPreferences dataInfo = getSharedPreferences("Data_check", MODE_PRIVATE);
                // The link is whatever was stored under this key. When nothing is stored, the
                // "N/A" default is parsed instead.
                String privacyLink = dataInfo.getString("privacy_link", "N/A");

                // Open The Link
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyLink));
                // resolveActivity returns null when no installed app can open the URI. The toast
                // then takes the place of a startActivity call that would otherwise throw
                // ActivityNotFoundException.
                if(intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(about_us.this, R.string.message_error_open_privacy_link, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        websiteButton = findViewById(R.id.P_web_about_us);
        facebookButton = findViewById(R.id.P_fb_about_us);
        gmailButton = findViewById(R.id.P_gmail_about_us);
        locationButton = findViewById(R.id.P_location_about_us);

        privacyPolicyText = findViewById(R.id.T_privacy_policy_about_us);

        setupFacebookClick();
        setupEmailClick();
        setupPrivacyClick();
    }
}
