/*
 * A full-screen, story-style viewer for a list of saved image and video files passed in by intent,
 * which moves to the next page on its own as a timer fills a progress bar. A 20 ms TimerTask
 * raises progressCounter toward maxProgress, then turns the ViewPager to the next page or closes
 * the activity after the last one. The adapter's setPrimaryItem resets the counter and sets the
 * page length: 300 ticks for an image, or the video duration divided into 20 ms ticks. Taps, long
 * presses and a floating action menu (share, repost, set as, delete) move between pages or hold
 * the shared paused, longPressed, seekPosition and currentVideoPath state. The same activity loads
 * banner and interstitial ads, asks for ad consent, sells ad removal, and keeps an ad-click
 * counter in SharedPreferences that can switch ads off.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the billing handler so the BillingProcessor created in onCreate reports back to this
 * activity; of its four callbacks, only onProductPurchased has a body.
 */
public class whatsapp_saved_detail extends android.support.v7.app.AppCompatActivity implements com.anjlab.android.iab.v3.BillingProcessor.IBillingHandler {
    /**
     * mainFab opens and closes the menu; the other four buttons are shown and hidden together with
     * their labels and layouts.
     */
    FloatingActionButton mainFab, shareButton, setAsButton, repostButton, deleteButton;
    TextView shareLabel, repostLabel, setAsLabel, deleteLabel;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    private Animation showFabAnim, hideFabAnim, showLayout1Anim, showLayout2Anim, showLayout3Anim, showLayout4Anim, hideLayout1Anim, hideLayout2Anim, hideLayout3Anim, hideLayout4Anim;
    /**
     * Parallel to mediaTypes: index i of both lists describes page i. Both lists are replaced by
     * the intent extras in onCreate, and deleteCurrentItem removes the same index from each.
     */
    ArrayList<String> filePaths = new ArrayList<>();
    /**
     * A value of 1 is treated as an image almost everywhere, and anything else as a video; only
     * the share action tests for 2 to pick the video MIME type.
     */
    ArrayList<Integer> mediaTypes = new ArrayList<>();
    com.anjlab.android.iab.v3.BillingProcessor billingProcessor;
    ViewPager viewPager;
    MediaPagerAdapter pagerAdapter;
    LinearLayout shareLayout, repostLayout, setAsLayout, deleteLayout;
    android.support.v7.app.AlertDialog deleteDialog;
    /**
     * Product id passed to isPurchased and purchase in the consent dialog's remove-ads button.
     */
    String removeAdsProductId = "remove_ads";
    android.support.v7.app.AlertDialog consentDialog;
    /**
     * Runs ProgressTimerTask every 20 ms from the end of onCreate until onDestroy cancels it.
     */
    Timer timer;
    ProgressBar progressBar;
    /**
     * Number of 20 ms ticks the current page lasts; setPrimaryItem sets it to 300 for images and
     * the onPrepared listener sets it from the video duration.
     */
    int maxProgress = 100;
    /**
     * Position that setPrimaryItem last set up; -1 makes the next setPrimaryItem call set the page
     * up again, which is why onPause resets it for videos.
     */
    private int lastSelectedPosition = -1;
    /**
     * Page whose VideoView setPrimaryItem last started, or -1 before any video has played; used to
     * pause that video when another page is selected and to find it in onPause.
     */
    private int playingPosition = -1;
    /**
     * Path of the video on the current page; resuming a paused video reloads this path and seeks
     * to seekPosition instead of calling start() alone.
     */
    String currentVideoPath = "";
    /**
     * Playback offset in milliseconds captured when a playing video is paused by the menu or a
     * long press.
     */
    int seekPosition;
    /**
     * Page to show in onResume; written by the action buttons, onPause and deleteCurrentItem, and
     * kept across recreation under "POSITION_ON_ROTATION".
     */
    int currentPosition = 0;
    /**
     * Ticks elapsed on the current page; compared against maxProgress by the timer and reset to 0
     * on every page change.
     */
    private int progressCounter = 0;
    /**
     * X coordinate of the last ACTION_DOWN or ACTION_UP on a page, read by that page's click
     * listener to decide between going back and going forward.
     */
    int touchX = 0;
    /**
     * "N/A" is the fallback when the "Data_check" preferences have no value; onCreate skips
     * MobileAds.initialize when appId is still "N/A".
     */
    String appId = "N/A", bannerId = "N/A", interstitialId = "N/A";
    /**
     * True means a delete asks for confirmation first; the dialog's checkbox can turn it off for
     * good.
     */
    boolean singleDelete = true;
    /**
     * Set by a long press; the timer then keeps drawing the bar but stops counting until the
     * finger is lifted or the gesture is cancelled.
     */
    boolean longPressed = false;
    /**
     * True while the action menu is open or the activity is paused; like longPressed, it freezes
     * progressCounter.
     */
    boolean paused = false;
    boolean deleteButtonVisible = true;
    /**
     * Selects which messaging-app package the repost button targets.
     */
    boolean businessApp = false;
    /**
     * Rewritten in onCreate to the part of the saved folder setting that follows the external
     * storage root.
     */
    String statusPath = "Statuses/";
    /**
     * Decided by loadAdSettings; when false, onResume destroys the banner and neither interstitial
     * path runs.
     */
    private boolean adsEnabled = true;
    /**
     * When true, every ad request built afterwards carries the "npa" extra through AdMobAdapter;
     * set by the consent callback or the consent dialog buttons.
     */
    public boolean nonPersonalizedAds = false;

    /**
     * Runs on the Timer's background thread, so all of its work is posted to the UI thread, where
     * the views and the pager may be touched.
     */
    private class ProgressTimerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // While the counter is below the limit, the bar shows the current count and
                    // the count rises by one only when neither a long press nor a pause is active.
                    // With maxProgress 300 and a 20 ms period, an image lasts 300 × 20 ms = 6 s.
                    if (progressCounter < maxProgress) {

                        progressBar.setProgress(progressCounter);
                        if (!longPressed) {

                            if (!paused) {
                                progressCounter++;
                            }

                        }

                    } else {

                        // At the limit, the last page closes the activity and any other page moves
                        // forward with a fresh counter. Any failure while changing pages also
                        // closes the activity.
                        try {

                            int currentViewPagerPosition = viewPager.getCurrentItem();

                            // Example: with 5 pages, reaching the limit on page 4 finishes the
                            // activity, while on page 2 it moves to page 3.
                            if (currentViewPagerPosition == pagerAdapter.getCount() - 1) {

                                finish();

                            } else {

                                // The page change makes the pager call setPrimaryItem, which sets
                                // the new page's maxProgress; the counter is reset here as well.
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                                progressBar.setProgress(0);
                                progressCounter = 0;

                            }

                        } catch (Throwable e) {
                            finish();
                        }

                    }
                }
            });
        }
    }

    /**
     * Results from the purchase screen started by billingProcessor.purchase come back through this
     * method.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only when handleActivityResult(...) returns false does the result go on to the default handling.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Order matters here: views must be found before setupFabListeners uses them, loadAdSettings
     * must run before adsEnabled is checked, and the pager and its adapter must exist before the
     * timer starts ticking against them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_saved_detail);

        mainFab = (FloatingActionButton) findViewById(R.id.floating_button_whatsapp_saved_detail);
        shareButton = (FloatingActionButton) findViewById(R.id.floating_button_share_whatsapp_saved_detail);
        setAsButton = (FloatingActionButton) findViewById(R.id.floating_button_set_as_whatsapp_saved_detail);
        repostButton = (FloatingActionButton) findViewById(R.id.floating_button_repost_whatsapp_saved_detail);
        deleteButton = (FloatingActionButton) findViewById(R.id.floating_button_delete_whatsapp_saved_detail);
        shareLabel = (TextView) findViewById(R.id.T_share_whatsapp_saved_detail);
        repostLabel = (TextView) findViewById(R.id.T_repost_whatsapp_saved_detail);
        setAsLabel = (TextView) findViewById(R.id.T_set_as_whatsapp_saved_detail);
        deleteLabel = (TextView) findViewById(R.id.T_delete_whatsapp_saved_detail);
        shareLayout = (LinearLayout) findViewById(R.id.LL_share_whatsapp_saved_detail);
        repostLayout = (LinearLayout) findViewById(R.id.LL_repost_whatsapp_saved_detail);
        setAsLayout = (LinearLayout) findViewById(R.id.LL_set_as_whatsapp_saved_detail);
        deleteLayout = (LinearLayout) findViewById(R.id.LL_delete_whatsapp_saved_detail);

        showFabAnim = AnimationUtils.loadAnimation(this, R.anim.show_floating_button);
        hideFabAnim = AnimationUtils.loadAnimation(this, R.anim.hide_floating_button);
        showLayout1Anim = AnimationUtils.loadAnimation(this, R.anim.show_floating_layout_1);
        showLayout2Anim = AnimationUtils.loadAnimation(this, R.anim.show_floating_layout_2);
        showLayout3Anim = AnimationUtils.loadAnimation(this, R.anim.show_floating_layout_3);
        showLayout4Anim = AnimationUtils.loadAnimation(this, R.anim.show_floating_layout_4);
        hideLayout1Anim = AnimationUtils.loadAnimation(this, R.anim.hide_floating_layout_1);
        hideLayout2Anim = AnimationUtils.loadAnimation(this, R.anim.hide_floating_layout_2);
        hideLayout3Anim = AnimationUtils.loadAnimation(this, R.anim.hide_floating_layout_3);
        hideLayout4Anim = AnimationUtils.loadAnimation(this, R.anim.hide_floating_layout_4);

        // setupFabListeners dereferences the buttons and layouts found just above, so it cannot
        // move before those lookups.
        setupFabListeners();
        try {
            // Ad unit and app ids come from the "Data_check" preferences; when a key is absent,
            // its field keeps "N/A".
            SharedPreferences preferences = getSharedPreferences("Data_check", MODE_PRIVATE);
            appId = preferences.getString("ap_id", "N/A");
            bannerId = preferences.getString("banner_id", "N/A");
            interstitialId = preferences.getString("interstitial_id", "N/A");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The license key comes from the lic_key string resource; initialize() starts the billing
        // connection, whose result arrives through the IBillingHandler callbacks.
        billingProcessor = new com.anjlab.android.iab.v3.BillingProcessor(this, getResources().getString(R.string.lic_key), this);
        billingProcessor.initialize();

        // The consent result arrives later through a listener, so it only affects ad requests
        // built after it fires.
        requestConsentInfo();
        try {
            // Without a stored app id, the SDK is not initialized here, but the interstitial and
            // banner objects are still created with whatever unit ids were read.
            if (!appId.equals("N/A")) {
                MobileAds.initialize(whatsapp_saved_detail.this, appId);
            }
            interstitialAd = new InterstitialAd(whatsapp_saved_detail.this);
            interstitialAd.setAdUnitId(interstitialId);
            LinearLayout layout = (LinearLayout) findViewById(R.id.LL_Banner_ad_whatsapp_saved_detail);
            bannerAd = new AdView(whatsapp_saved_detail.this);
            bannerAd.setAdSize(AdSize.SMART_BANNER);
            bannerAd.setAdUnitId(bannerId);

            // The banner fills the container with 4-pixel top and bottom margins and starts
            // hidden; loadBannerAd's listener shows it only after an ad loads.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 4, 0, 4);
            layout.addView(bannerAd, params);
            bannerAd.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads the ad switches from preferences into adsEnabled; the interstitial below is
        // requested only when ads are enabled and a network is connected.
        loadAdSettings();
        if (isNetworkConnected()) {
            if (adsEnabled) {
                loadInterstitialAd();
            }
        }
        try {
            // Read from "Temp_data"; it stays false if the key is missing.
            SharedPreferences preferences = getSharedPreferences("Temp_data", MODE_PRIVATE);
            businessApp = preferences.getBoolean("is_business_activate", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String path = null;
        try {
            // When the keys are absent, the defaults show the delete button, ask before deleting,
            // and use "/storage/emulated/0/Statuses" as the folder path.
            SharedPreferences preferences = getSharedPreferences("Settings", MODE_PRIVATE);
            deleteButtonVisible = preferences.getBoolean("Delete_button", true);
            singleDelete = preferences.getBoolean("is_single_delete", true);
            path = preferences.getString("path", "/storage/emulated/0/Statuses");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Splits the folder path on the external storage root and keeps what follows it.
            // Example: root "/storage/emulated/0" and path "/storage/emulated/0/Statuses" give
            // ["", "/Statuses"], so statusPath becomes "/Statuses/". A path without the root gives
            // a one-element array, index 1 throws, and statusPath stays "Statuses/".
            String p = path.split(Environment.getExternalStorageDirectory().getAbsolutePath())[1];
            statusPath = p + "/";
        } catch (Exception e) {
            e.printStackTrace();
        }

        progressBar = (ProgressBar) findViewById(R.id.P_progress_whatsapp_saved_detail);
        // A starting maximum only; setPrimaryItem replaces both the bar maximum and maxProgress
        // once the first page is selected.
        progressBar.setMax(99);
        viewPager = (ViewPager) findViewById(R.id.ViewPager_whatsapp_saved_detail);
        Intent intent = getIntent();
        // The caller must pass both lists under "stock_list" and "stock_type" with matching order
        // and length; the adapter keeps these same list objects.
        filePaths = intent.getStringArrayListExtra("stock_list");
        mediaTypes = intent.getIntegerArrayListExtra("stock_type");
        // Both markers start at -1 so the first setPrimaryItem call sets up the opening page and
        // no earlier video is paused.
        lastSelectedPosition = -1;
        playingPosition = -1;

        pagerAdapter = new MediaPagerAdapter(this, filePaths, mediaTypes);
        viewPager.setAdapter(pagerAdapter);

        // After recreation, the saved page index is used. Otherwise the intent must carry
        // "position" as a decimal string, because Integer.valueOf throws NumberFormatException on
        // null or non-numeric text. The value is only applied in onResume.
        if (savedInstanceState != null) {

            currentPosition = savedInstanceState.getInt("POSITION_ON_ROTATION");

        } else {

            String position = intent.getStringExtra("position");
            currentPosition = Integer.valueOf(position);
        }

        try {

            // First tick runs at once, then one every 20 ms at a fixed rate; a failure to start
            // the timer closes the activity.
            timer = new Timer();
            timer.scheduleAtFixedRate(new ProgressTimerTask(), 0, 20);

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Ads stay on only when the "ads" string in "Data_check" parses to 1 and the "status" flag in
     * "Level_of_ad" is true. That flag is set to false by a purchase or by the click counter. The
     * stored string must be a whole number, or Integer.valueOf throws.
     */
    private void loadAdSettings() {

        SharedPreferences preferences = getSharedPreferences("Data_check", MODE_PRIVATE);
        int ads = Integer.valueOf(preferences.getString("ads", "1"));
        preferences = getSharedPreferences("Level_of_ad", MODE_PRIVATE);
        boolean status = preferences.getBoolean("status", true);

        if (ads == 1) {

            if (status) {

                adsEnabled = true;

            } else {

                adsEnabled = false;
            }

        } else {

            adsEnabled = false;
        }
    }

    /**
     * Called from each onResume when ads are enabled and a network is present, so the banner is
     * requested again every time the activity comes back.
     */
    private void loadBannerAd() {
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                bannerAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                // Counts ad clicks; ads get disabled when the last four clicks fall within 48 hours
                try {

                    // State kept in "Level_of_ad": clicks counts up to 4, last_time holds the
                    // previous click in epoch milliseconds, and click_1..4_hours hold the whole
                    // hours between consecutive clicks.
                    SharedPreferences preferences = getSharedPreferences("Level_of_ad", MODE_PRIVATE);
                    int clicks = preferences.getInt("clicks", 0);
                    long last_time = preferences.getLong("last_time", 0);
                    int click1_hours = preferences.getInt("click_1_hours", 0);
                    int click2_hours = preferences.getInt("click_2_hours", 0);
                    int click3_hours = preferences.getInt("click_3_hours", 0);
                    int click4_hours = preferences.getInt("click_4_hours", 0);
                    preferences.getBoolean("status", true);

                    // First click: it starts the window, stores its time, and gives slot 1 a gap
                    // of 0.
                    if (clicks == 0) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        editor.putInt("clicks", 1);
                        editor.putLong("last_time", System.currentTimeMillis());
                        editor.putInt("click_1_hours", 0);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 1) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        editor.putInt("clicks", 2);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        // Hours since the previous click, truncated by integer division; for
                        // example, 90 minutes gives 1 and 59 minutes gives 0.
                        int hours = (int) ((currentTime - last_time) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_2_hours", hours);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 2) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        editor.putInt("clicks", 3);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - last_time) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_3_hours", hours);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 3) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        editor.putInt("clicks", 4);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - last_time) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_4_hours", hours);

                        // Slot 1 holds 0 at this point, so the sum is the total hours from the
                        // first to the fourth click. Example: gaps 0, 5, 10 plus 20 now give 35 <
                        // 48, so status becomes false, ads are off from the next onCreate, and "0"
                        // is written to config.txt in the public Downloads folder.
                        if (((click1_hours + click2_hours + click3_hours) + hours) < 48) {
                            editor.putBoolean("status", false);

                            String data = "0";
                            FileOutputStream stream;
                            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            File file = new File(root, "config.txt");
                            try {
                                stream = new FileOutputStream(file);
                                // Any failure to write the file is only printed; the preference
                                // change above is still applied.
                                stream.write(data.getBytes());
                                stream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            editor.putBoolean("status", true);
                        }

                        editor.apply();
                    } else if (clicks == 4) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        editor.putInt("clicks", 4);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - last_time) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_1_hours", click2_hours);
                        editor.putInt("click_2_hours", click3_hours);
                        editor.putInt("click_3_hours", click4_hours);
                        editor.putInt("click_4_hours", hours);

                        if (((click2_hours + click3_hours + click4_hours) + hours) < 48) {

                            editor.putBoolean("status", false);

                            String data = "0";
                            FileOutputStream stream;
                            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            File file = new File(root, "config.txt");
                            try {
                                stream = new FileOutputStream(file);
                                stream.write(data.getBytes());
                                stream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            editor.putBoolean("status", true);
                        }

                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });

        // The "npa" extra is attached only for non-personalized requests; otherwise a plain
        // request is sent.
        Bundle extras = new Bundle();
        if (nonPersonalizedAds) {
            extras.putString("npa", "1");
        }
        if (nonPersonalizedAds) {

            AdRequest adRequest =
                    new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();

            bannerAd.loadAd(adRequest);

        } else {
            AdRequest request = new AdRequest.Builder().build();
            bannerAd.loadAd(request);
        }
    }

    /**
     * Starts an interstitial load without a listener, so a loaded ad just waits until onDestroy
     * calls showInterstitialAd.
     */
    private void loadInterstitialAd() {

        Bundle extras = new Bundle();
        if (nonPersonalizedAds) {
            extras.putString("npa", "1");
        }

        if (!nonPersonalizedAds) {

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

        } else {

            AdRequest adRequest =
                    new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();

            interstitialAd.loadAd(adRequest);
        }
    }

    private void showInterstitialAd() {

        // show() is called before the listener is attached, so the listener set below only covers
        // callbacks that come afterwards.
        interstitialAd.show();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            // Leaving the app from the interstitial counts as an ad click and goes through the
            // same 48-hour click window as the banner's onAdOpened.
            @Override
            public void onAdLeftApplication() {

                try {

                    // Same "Level_of_ad" keys and slot rules as the banner listener, so banner and
                    // interstitial clicks share one counter.
                    SharedPreferences preferences = getSharedPreferences("Level_of_ad", MODE_PRIVATE);
                    int clicks = preferences.getInt("clicks", 0);
                    long last_time = preferences.getLong("last_time", 0);
                    int click1_hours = preferences.getInt("click_1_hours", 0);
                    int click2_hours = preferences.getInt("click_2_hours", 0);
                    int click3_hours = preferences.getInt("click_3_hours", 0);
                    int click4_hours = preferences.getInt("click_4_hours", 0);
                    preferences.getBoolean("status", true);

                    if (clicks == 0) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        editor.putInt("clicks", 1);
                        editor.putLong("last_time", System.currentTimeMillis());
                        editor.putInt("click_1_hours", 0);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 1) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        editor.putInt("clicks", 2);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - last_time) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_2_hours", hours);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 2) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        editor.putInt("clicks", 3);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - last_time) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_3_hours", hours);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 3) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        editor.putInt("clicks", 4);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - last_time) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_4_hours", hours);

                        // Sum of the hours from the first to the fourth click; below 48 turns ads
                        // off and writes the Downloads config file.
                        if (((click1_hours + click2_hours + click3_hours) + hours) < 48) {
                            editor.putBoolean("status", false);

                            String data = "0";
                            FileOutputStream stream;
                            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            File file = new File(root, "config.txt");
                            try {
                                stream = new FileOutputStream(file);
                                stream.write(data.getBytes());
                                stream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {

                            editor.putBoolean("status", true);
                        }

                        editor.apply();
                    } else if (clicks == 4) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        // The window slides: each stored gap moves down one slot, and the four
                        // gaps now held decide the status.
                        editor.putInt("clicks", 4);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - last_time) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_1_hours", click2_hours);
                        editor.putInt("click_2_hours", click3_hours);
                        editor.putInt("click_3_hours", click4_hours);
                        editor.putInt("click_4_hours", hours);

                        if (((click2_hours + click3_hours + click4_hours) + hours) < 48) {

                            editor.putBoolean("status", false);

                            String data = "0";
                            FileOutputStream stream;
                            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            File file = new File(root, "config.txt");
                            try {
                                stream = new FileOutputStream(file);
                                stream.write(data.getBytes());
                                stream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            editor.putBoolean("status", true);
                        }

                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onAdLeftApplication();
            }
        });
    }

    /**
     * Used by onDestroy when no interstitial is ready yet: it starts a new load and attaches a
     * listener that shows the ad as soon as it loads.
     */
    private void loadInterstitialWithListener() {

        Bundle extras = new Bundle();
        // Same "npa" rule as loadInterstitialAd.
        if (nonPersonalizedAds) {
            extras.putString("npa", "1");
        }

        if (!nonPersonalizedAds) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

        } else {
            AdRequest adRequest =
                    new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();

            interstitialAd.loadAd(adRequest);
        }

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Once this load completes, show() is called on the interstitial from inside its own
                // listener.
                interstitialAd.show();
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            // Leaving the app from this interstitial counts as a click in the same shared 48-hour
            // window.
            @Override
            public void onAdLeftApplication() {
                try {
                    // Reads and updates the same "Level_of_ad" keys as the other two listeners.
                    SharedPreferences preferences = getSharedPreferences("Level_of_ad", MODE_PRIVATE);
                    int clicks = preferences.getInt("clicks", 0);
                    long last_time = preferences.getLong("last_time", 0);
                    int click1_hours = preferences.getInt("click_1_hours", 0);
                    int click2_hours = preferences.getInt("click_2_hours", 0);
                    int click3_hours = preferences.getInt("click_3_hours", 0);
                    int click4_hours = preferences.getInt("click_4_hours", 0);
                    preferences.getBoolean("status", true);

                    if (clicks == 0) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        editor.putInt("clicks", 1);
                        editor.putLong("last_time", System.currentTimeMillis());
                        editor.putInt("click_1_hours", 0);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 1) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        editor.putInt("clicks", 2);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - last_time) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_2_hours", hours);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 2) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        editor.putInt("clicks", 3);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - last_time) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_3_hours", hours);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 3) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        editor.putInt("clicks", 4);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - last_time) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_4_hours", hours);

                        // Hours from the first to the fourth click; under 48 turns status off and
                        // writes "0" to Downloads/config.txt.
                        if (((click1_hours + click2_hours + click3_hours) + hours) < 48) {
                            editor.putBoolean("status", false);

                            String data = "0";
                            FileOutputStream stream;
                            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            File file = new File(root, "config.txt");
                            try {
                                stream = new FileOutputStream(file);
                                stream.write(data.getBytes());
                                stream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            editor.putBoolean("status", true);
                        }

                        editor.apply();
                    } else if (clicks == 4) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        // The count stays at 4 while the gaps shift down one slot and the newest
                        // gap fills slot 4.
                        editor.putInt("clicks", 4);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - last_time) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_1_hours", click2_hours);
                        editor.putInt("click_2_hours", click3_hours);
                        editor.putInt("click_3_hours", click4_hours);
                        editor.putInt("click_4_hours", hours);

                        if (((click2_hours + click3_hours + click4_hours) + hours) < 48) {

                            editor.putBoolean("status", false);

                            String data = "0";
                            FileOutputStream stream;
                            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            File file = new File(root, "config.txt");
                            try {
                                stream = new FileOutputStream(file);
                                stream.write(data.getBytes());
                                stream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            editor.putBoolean("status", true);
                        }

                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onAdLeftApplication();
            }
        });
    }

    /**
     * Returns false when there is no active network (getActiveNetworkInfo gives null) or when the
     * active network is not connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Asks the consent SDK for the consent status; a failed update leaves nonPersonalizedAds
     * unchanged.
     */
    private void requestConsentInfo() {

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                ConsentInformation consentInformation = ConsentInformation.getInstance(whatsapp_saved_detail.this);
                // The consent prompt or the non-personalized flag applies only when isRequestLocationInEeaOrUnknown() returns
                // true. Otherwise nonPersonalizedAds keeps its default of false.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {

                    // An unknown status opens the consent dialog without a close button.
                    // PERSONALIZED changes nothing, and NON_PERSONALIZED switches later requests
                    // to the "npa" form.
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        showConsentDialog(false);
                    } else {
                        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {

                            nonPersonalizedAds = true;

                        }
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
            }
        });
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onBillingError(int i, Throwable throwable) {

    }

    /**
     * Any completed purchase, whatever its product id, turns the "status" flag off and writes the
     * Downloads config file. adsEnabled is not changed here, so ads already set up in this
     * activity are affected only after the next onCreate reads the flag.
     */
    @Override
    public void onProductPurchased(String s, com.anjlab.android.iab.v3.TransactionDetails details) {

        Toast.makeText(this, "Thank you!", Toast.LENGTH_LONG).show();

        // The same flag that loadAdSettings reads, so the next activity start has ads switched
        // off.
        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
        editor.putBoolean("status", false);
        editor.apply();

        String data = "0";
        FileOutputStream stream;
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(root, "config.txt");
        try {
            stream = new FileOutputStream(file);
            stream.write(data.getBytes());
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when the remove-ads product is already owned; the OK button only dismisses it.
     */
    private void showAlreadyRemovedDialog() {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(whatsapp_saved_detail.this);
        builder.setTitle("Remove Ads");
        builder.setMessage("You have already Remove Ads!\nThanks");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * With showCloseButton false, as requestConsentInfo calls it, the dialog can only be left
     * through one of its own buttons.
     */
    public void showConsentDialog(boolean showCloseButton) {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(whatsapp_saved_detail.this);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_eu_consent, null);

        // setCancelable(false) is passed before the dialog is built. The buttons inside the layout are wired
        // after show() because they live in dialogView.
        builder.setView(dialogView).setCancelable(false);
        if (showCloseButton) {
            builder.setPositiveButton(R.string.dialog_close, null);
        }

        consentDialog = builder.create();
        consentDialog.show();

        // These views belong to the inflated layout, so they are looked up on dialogView rather
        // than on the activity.
        Button btnYes = (Button) dialogView.findViewById(R.id.btn_eu_consent_yes);
        Button btnNo = (Button) dialogView.findViewById(R.id.btn_eu_consent_no);
        Button btnRemoveAds = (Button) dialogView.findViewById(R.id.btn_eu_consent_remove_ads);

        TextView textLearMore = (TextView) dialogView.findViewById(R.id.tv_eu_learn_more);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves PERSONALIZED in ConsentInformation and clears the flag; only ad requests
                // built afterwards are affected.
                consentDialog.cancel();
                Toast.makeText(whatsapp_saved_detail.this, getString(R.string.thank_you), Toast.LENGTH_SHORT).show();
                ConsentInformation.getInstance(whatsapp_saved_detail.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                nonPersonalizedAds = false;
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves NON_PERSONALIZED, so later banner and interstitial requests carry "npa".
                consentDialog.cancel();
                Toast.makeText(whatsapp_saved_detail.this, getString(R.string.thank_you), Toast.LENGTH_SHORT).show();
                ConsentInformation.getInstance(whatsapp_saved_detail.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                nonPersonalizedAds = true;
            }
        });

        btnRemoveAds.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                consentDialog.cancel();
                // If isPurchased(removeAdsProductId) returns true, the "already removed" dialog is shown.
                // Otherwise the purchase flow starts only when isOneTimePurchaseSupported() returns true; when it is false,
                // the tap does nothing beyond closing the dialog.
                if (billingProcessor.isPurchased(removeAdsProductId)) {
                    showAlreadyRemovedDialog();
                } else {
                    if (billingProcessor.isOneTimePurchaseSupported()) {
                        billingProcessor.purchase(whatsapp_saved_detail.this, removeAdsProductId);
                    }
                }
            }
        });

        // Opens the privacy dialog on top; the consent dialog stays open underneath because it is
        // not cancelled here.
        textLearMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDialog();
            }
        });
    }

    /**
     * Builds a scrollable list of links: first the app's own privacy page, read from
     * "privacy_link" in "Data_check", then one row per ad provider known to the consent SDK. Each
     * row is made clickable with LinkMovementMethod.
     */
    private void showPrivacyDialog() {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(whatsapp_saved_detail.this);

        ScrollView scrollView = new ScrollView(whatsapp_saved_detail.this);
        LinearLayout linearLayout = new LinearLayout(whatsapp_saved_detail.this);
        linearLayout.setOrientation((LinearLayout.VERTICAL));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(40, 20, 40, 20);

        TextView publisherPrivacyPolicy = new TextView(whatsapp_saved_detail.this);
        String SPrivacyPolicy = "<a href=" + getSharedPreferences("Data_check", MODE_PRIVATE).getString("privacy_link", "N/A") + ">" + getResources().getString(R.string.app_name) + "</a>";
        // Html.fromHtml with FROM_HTML_MODE_LEGACY exists from API 24 (N); older devices use the
        // one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            publisherPrivacyPolicy.setText(Html.fromHtml(SPrivacyPolicy, Html.FROM_HTML_MODE_LEGACY));
        else
            publisherPrivacyPolicy.setText(Html.fromHtml(SPrivacyPolicy));
        publisherPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        linearLayout.addView(publisherPrivacyPolicy, params);

        TextView adProvidersTextView = new TextView(whatsapp_saved_detail.this);
        adProvidersTextView.setText(R.string.google_partners);
        adProvidersTextView.setPadding(40, 40, 40, 20);
        linearLayout.addView(adProvidersTextView);

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // Providers come from the consent SDK; an empty list leaves only the app's own link row.
        List<AdProvider> providers = consentInformation.getAdProviders();

        for (AdProvider provider :
                providers) {

            String hyperLink = "<a href=" + provider.getPrivacyPolicyUrlString() + ">" + provider.getName() + "</a>";
            TextView adProvider = new TextView(whatsapp_saved_detail.this);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                adProvider.setText(Html.fromHtml(hyperLink, Html.FROM_HTML_MODE_LEGACY));
            } else {
                adProvider.setText(Html.fromHtml(hyperLink));
            }

            adProvider.setMovementMethod(LinkMovementMethod.getInstance());
            linearLayout.addView(adProvider, params);
        }

        scrollView.addView(linearLayout);

        builder.setTitle(R.string.privacy_policy).setView(scrollView).setPositiveButton(R.string.dialog_close, null);
        builder.create().show();
    }

    /**
     * Applies one pressed/normal tint to all five buttons, then wires the menu button and the four
     * actions. Every action ends by hiding the whole menu.
     */
    public void setupFabListeners() {

        // ColorStateList picks the first state set that matches, and the empty set matches every
        // state, so the pressed entry must come first.
        int states[][] = {{android.R.attr.state_pressed}, {}};
        int colors[] = {Color.parseColor("#4FC3F7"), Color.parseColor("#00796B")};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        mainFab.setBackgroundTintList(colorStateList);
        shareButton.setBackgroundTintList(colorStateList);
        repostButton.setBackgroundTintList(colorStateList);
        setAsButton.setBackgroundTintList(colorStateList);
        deleteButton.setBackgroundTintList(colorStateList);
        mainFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The share button's visibility stands for "menu open". Closing the menu resumes
                // the page; opening it pauses the page.
                if (shareButton.getVisibility() == View.VISIBLE) {

                    // Closing over an image only clears paused. For a video it reloads
                    // currentVideoPath, seeks to seekPosition, and moves the counter back by 2% of
                    // maxProgress before restarting.
                    if (mediaTypes.get(viewPager.getCurrentItem()) == 1) {
                        paused = false;
                        shareLayout.startAnimation(hideLayout1Anim);
                        repostLayout.startAnimation(hideLayout2Anim);
                        setAsLayout.startAnimation(hideLayout3Anim);
                        deleteLayout.startAnimation(hideLayout4Anim);
                        mainFab.startAnimation(hideFabAnim);
                        shareButton.setVisibility(View.GONE);
                        repostButton.setVisibility(View.GONE);
                        setAsButton.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        shareLabel.setVisibility(View.GONE);
                        repostLabel.setVisibility(View.GONE);
                        setAsLabel.setVisibility(View.GONE);
                        deleteLabel.setVisibility(View.GONE);
                    } else {
                        paused = false;
                        // Finds the current page by the position tag that instantiateItem sets on
                        // each item view.
                        VideoView videoView = (VideoView) viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.video_swape_saved_item);
                        videoView.setVideoPath(currentVideoPath);
                        videoView.seekTo(seekPosition);
                        // Example: a 15 s video with maxProgress 754 rewinds the counter by
                        // (int)(754 × 0.02) = 15 ticks, or 300 ms.
                        int plus = (int) (maxProgress * 0.02);
                        progressCounter -= plus;
                        videoView.start();
                        shareLayout.startAnimation(hideLayout1Anim);
                        repostLayout.startAnimation(hideLayout2Anim);
                        setAsLayout.startAnimation(hideLayout3Anim);
                        deleteLayout.startAnimation(hideLayout4Anim);
                        mainFab.startAnimation(hideFabAnim);
                        shareButton.setVisibility(View.GONE);
                        repostButton.setVisibility(View.GONE);
                        setAsButton.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        shareLabel.setVisibility(View.GONE);
                        repostLabel.setVisibility(View.GONE);
                        setAsLabel.setVisibility(View.GONE);
                        deleteLabel.setVisibility(View.GONE);
                    }
                } else {

                    // Opening the menu sets paused, which freezes the timer. The delete row
                    // appears only when the "Delete_button" setting allows it.
                    if (mediaTypes.get(viewPager.getCurrentItem()) == 1) {
                        paused = true;
                        shareButton.setVisibility(View.VISIBLE);
                        repostButton.setVisibility(View.VISIBLE);
                        setAsButton.setVisibility(View.VISIBLE);
                        shareLabel.setVisibility(View.VISIBLE);
                        repostLabel.setVisibility(View.VISIBLE);
                        setAsLabel.setVisibility(View.VISIBLE);
                        if (deleteButtonVisible) {
                            deleteButton.setVisibility(View.VISIBLE);
                            deleteLabel.setVisibility(View.VISIBLE);
                            deleteLayout.startAnimation(showLayout4Anim);
                        }
                        shareLayout.startAnimation(showLayout1Anim);
                        repostLayout.startAnimation(showLayout2Anim);
                        setAsLayout.startAnimation(showLayout3Anim);
                        mainFab.startAnimation(showFabAnim);

                    } else {
                        paused = true;
                        VideoView videoView = (VideoView) viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.video_swape_saved_item);
                        // seekPosition is refreshed only if the video was actually playing, so an
                        // already paused video keeps its earlier offset.
                        if (videoView.isPlaying()) {
                            seekPosition = videoView.getCurrentPosition();
                            videoView.pause();
                        }
                        shareButton.setVisibility(View.VISIBLE);
                        repostButton.setVisibility(View.VISIBLE);
                        setAsButton.setVisibility(View.VISIBLE);
                        shareLabel.setVisibility(View.VISIBLE);
                        repostLabel.setVisibility(View.VISIBLE);
                        setAsLabel.setVisibility(View.VISIBLE);
                        if (deleteButtonVisible) {
                            deleteButton.setVisibility(View.VISIBLE);
                            deleteLabel.setVisibility(View.VISIBLE);
                            deleteLayout.startAnimation(showLayout4Anim);
                        }
                        shareLayout.startAnimation(showLayout1Anim);
                        repostLayout.startAnimation(showLayout2Anim);
                        setAsLayout.startAnimation(showLayout3Anim);
                        mainFab.startAnimation(showFabAnim);
                    }
                }
            }
        });
        // Sends the current file through the system chooser; paused stays true, and onResume
        // clears it when the activity comes back.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Recorded so that onResume returns to this same page after the chooser closes.
                currentPosition = viewPager.getCurrentItem();
                File file = new File(filePaths.get(viewPager.getCurrentItem()));

                Intent intent = new Intent(Intent.ACTION_SEND);

                if (mediaTypes.get(viewPager.getCurrentItem()) == 2) {
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_TITLE, "Awesome Video");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Share Awesome Video");
                    intent.putExtra(Intent.EXTRA_TEXT, "Awesome Video Saved By ''Status Save To Gallery'' Try this App which helps you in Saving all the WhatsApp and whatsApp Business Statuses \nhttps://play.google.com/store/apps/details?id=com.example.status_saver");

                } else {
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_TITLE, "Awesome Image");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Share Awesome Image");
                    intent.putExtra(Intent.EXTRA_TEXT, "Awesome Image Saved By ''Status Save To Gallery'' Try this App which helps you in Saving all the WhatsApp and whatsApp Business Statuses \nhttps://play.google.com/store/apps/details?id=com.example.status_saver");
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(whatsapp_saved_detail.this, getPackageName() + ".provider", file));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // If the chooser cannot be started, a toast is shown and the menu is still hidden.
                try {

                    startActivity(Intent.createChooser(intent, "Choose one..."));

                } catch (Exception e) {
                    Toast.makeText(whatsapp_saved_detail.this, "Not any app to handle this action", Toast.LENGTH_SHORT).show();
                }
                shareLayout.startAnimation(hideLayout1Anim);
                repostLayout.startAnimation(hideLayout2Anim);
                setAsLayout.startAnimation(hideLayout3Anim);
                deleteLayout.startAnimation(hideLayout4Anim);
                mainFab.startAnimation(hideFabAnim);
                shareButton.setVisibility(View.GONE);
                repostButton.setVisibility(View.GONE);
                setAsButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                shareLabel.setVisibility(View.GONE);
                repostLabel.setVisibility(View.GONE);
                setAsLabel.setVisibility(View.GONE);
                deleteLabel.setVisibility(View.GONE);
            }
        });

        // Sends the current file straight to one messaging app by fixing the intent's package: the
        // business variant when businessApp is set, the regular one otherwise.
        repostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentPosition = viewPager.getCurrentItem();
                File file = new File(filePaths.get(viewPager.getCurrentItem()));
                Uri uriImage = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    uriImage = FileProvider.getUriForFile(whatsapp_saved_detail.this, getPackageName() + ".provider", file);

                    try {

                        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                        whatsappIntent.setType("*/*");
                        if (!businessApp) {
                            whatsappIntent.setPackage("com.whatsapp");
                        } else {
                            whatsappIntent.setPackage("com.whatsapp.w4b");
                        }
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uriImage);
                        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(whatsappIntent);

                    } catch (ActivityNotFoundException e) {
                        if (!businessApp) {
                            Toast.makeText(whatsapp_saved_detail.this, "WhatsApp Not Found on this Phone", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(whatsapp_saved_detail.this, "WhatsApp Business Not Found on this Phone", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {

                    uriImage = Uri.parse("file://" + file.getAbsolutePath());

                    try {

                        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                        whatsappIntent.setType("*/*");
                        if (!businessApp) {
                            whatsappIntent.setPackage("com.whatsapp");
                        } else {
                            whatsappIntent.setPackage("com.whatsapp.w4b");
                        }

                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uriImage);
                        startActivity(whatsappIntent);

                    } catch (ActivityNotFoundException e) {

                        if (!businessApp) {
                            Toast.makeText(whatsapp_saved_detail.this, "WhatsApp Not Found on this Phone", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(whatsapp_saved_detail.this, "WhatsApp Business Not Found on this Phone", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                shareLayout.startAnimation(hideLayout1Anim);
                repostLayout.startAnimation(hideLayout2Anim);
                setAsLayout.startAnimation(hideLayout3Anim);
                deleteLayout.startAnimation(hideLayout4Anim);
                mainFab.startAnimation(hideFabAnim);
                shareButton.setVisibility(View.GONE);
                repostButton.setVisibility(View.GONE);
                setAsButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                shareLabel.setVisibility(View.GONE);
                repostLabel.setVisibility(View.GONE);
                setAsLabel.setVisibility(View.GONE);
                deleteLabel.setVisibility(View.GONE);
            }
        });

        // Only images can be set as; a video page shows a toast and resumes playback the same way
        // closing the menu does.
        setAsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentPosition = viewPager.getCurrentItem();
                if (mediaTypes.get(viewPager.getCurrentItem()) == 1) {

                    File file = new File(filePaths.get(viewPager.getCurrentItem()));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        try {

                            Uri uri = FileProvider.getUriForFile(whatsapp_saved_detail.this, getPackageName() + ".provider", file);
                            // ACTION_ATTACH_DATA, with the image URI as data plus the "mimeType"
                            // extra, lists the apps that can use the picture, for example as a
                            // wallpaper or contact photo.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(intent, "Set as: "));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        try {

                            Uri uri = Uri.parse("file://" + file.getAbsolutePath());
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(intent, "Set as: "));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    Toast.makeText(whatsapp_saved_detail.this, "Video Can't be Set As", Toast.LENGTH_SHORT).show();
                    paused = false;
                    VideoView videoView = (VideoView) viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.video_swape_saved_item);
                    videoView.setVideoPath(currentVideoPath);
                    videoView.seekTo(seekPosition);
                    // Same resume rule as closing the menu: the counter moves back by 2% of
                    // maxProgress.
                    int plus = (int) (maxProgress * 0.02);
                    progressCounter -= plus;
                    videoView.start();
                }
                shareLayout.startAnimation(hideLayout1Anim);
                repostLayout.startAnimation(hideLayout2Anim);
                setAsLayout.startAnimation(hideLayout3Anim);
                deleteLayout.startAnimation(hideLayout4Anim);
                mainFab.startAnimation(hideFabAnim);
                shareButton.setVisibility(View.GONE);
                repostButton.setVisibility(View.GONE);
                setAsButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                shareLabel.setVisibility(View.GONE);
                repostLabel.setVisibility(View.GONE);
                setAsLabel.setVisibility(View.GONE);
                deleteLabel.setVisibility(View.GONE);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With confirmation on, the dialog decides; otherwise the file is deleted at once.
                // The menu is hidden in both cases.
                if (singleDelete) {
                    showDeleteDialog();
                } else {
                    deleteCurrentItem();
                }
                shareLayout.startAnimation(hideLayout1Anim);
                repostLayout.startAnimation(hideLayout2Anim);
                setAsLayout.startAnimation(hideLayout3Anim);
                deleteLayout.startAnimation(hideLayout4Anim);
                mainFab.startAnimation(hideFabAnim);
                shareButton.setVisibility(View.GONE);
                repostButton.setVisibility(View.GONE);
                setAsButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                shareLabel.setVisibility(View.GONE);
                repostLabel.setVisibility(View.GONE);
                setAsLabel.setVisibility(View.GONE);
                deleteLabel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the confirmation dialog from the alert_delete layout. Cancel resumes the page, and
     * Delete removes the file, optionally saving "don't ask again".
     */
    public void showDeleteDialog() {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(whatsapp_saved_detail.this);
        View view = getLayoutInflater().inflate(R.layout.alert_delete, null);
        Button delete = (Button) view.findViewById(R.id.B_dalete_alert_delete);
        Button cancel = (Button) view.findViewById(R.id.B_cancel_alert_delete);
        TextView message = (TextView) view.findViewById(R.id.T_message_alert_delete);
        CheckBox dontShow = (CheckBox) view.findViewById(R.id.CHECK_dont_show_alert_delete);

        message.setText("Really Want To Delete This Saved Item?");

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // After cancelling, an image page just unpauses; a video page is reloaded, seeked
                // and restarted with the usual 2% rewind.
                deleteDialog.cancel();

                if (mediaTypes.get(viewPager.getCurrentItem()) == 1) {
                    paused = false;
                } else {
                    paused = false;
                    VideoView videoView = (VideoView) viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.video_swape_saved_item);
                    videoView.setVideoPath(currentVideoPath);
                    videoView.seekTo(seekPosition);
                    int plus = (int) (maxProgress * 0.02);
                    progressCounter -= plus;
                    videoView.start();
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A ticked checkbox stores is_single_delete = false in "Settings" and updates the
                // field, so later deletes in this and future sessions skip the dialog.
                if (dontShow.isChecked()) {

                    try {

                        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
                        editor.putBoolean("is_single_delete", false);
                        editor.apply();
                        singleDelete = false;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Deletes before cancelling the dialog; deleteCurrentItem may finish or recreate
                // the activity.
                deleteCurrentItem();
                deleteDialog.cancel();
            }
        });

        builder.setView(view);
        builder.setCancelable(true);

        deleteDialog = builder.create();

        try {

            // A window feature can only be requested before the dialog's content is set up, so
            // this runs before show(). The transparent background lets the layout draw its own
            // shape.
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        deleteDialog.show();
    }

    /**
     * Works on the pager's current page. A missing file changes nothing except clearing paused.
     */
    public void deleteCurrentItem() {

        int position = viewPager.getCurrentItem();
        File file = new File(filePaths.get(position));

        if (file.exists()) {

            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reads the type before the lists are changed below, so the toast matches the deleted
            // file.
            if (mediaTypes.get(viewPager.getCurrentItem()) == 1) {
                Toast.makeText(whatsapp_saved_detail.this, "Image Deleted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(whatsapp_saved_detail.this, "Video Deleted", Toast.LENGTH_SHORT).show();
            }

            // Deleting the last page closes the viewer. Example: with 5 pages, deleting index 4
            // finishes, while deleting index 2 leaves 4 entries and keeps currentPosition at 2.
            if (position == pagerAdapter.getCount() - 1) {

                finish();

            } else {
                // The adapter holds these same list objects, so removing from them here also
                // shrinks the adapter.
                filePaths.remove(position);
                mediaTypes.remove(position);
                currentPosition = position;
                pagerAdapter.notifyDataSetChanged();
                // recreate() stores currentPosition through onSaveInstanceState, and onCreate
                // reads it back under "POSITION_ON_ROTATION".
                recreate();
            }
        }
        paused = false;
    }

    @Override
    public void onDestroy() {

        // Stops the 20 ms ticks first so no more page changes are posted while the activity is
        // being torn down.
        timer.cancel();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        // Releases the billing connection opened in onCreate.
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        // The interstitial is handled while the activity is being destroyed. If isLoaded() returns true,
        // showInterstitialAd() runs. Otherwise a load with a listener is started, but only when a
        // network is present.
        if (interstitialAd != null) {
            if (adsEnabled) {
                if (interstitialAd.isLoaded()) {
                    showInterstitialAd();
                } else {
                    if (isNetworkConnected()) {
                        loadInterstitialWithListener();
                    }
                }
            }
        }
        super.onDestroy();
    }

    /**
     * For a video, pauses the playing one and resets lastSelectedPosition, so the next
     * setPrimaryItem sets the page up again and restarts it. Any failure here closes the activity.
     */
    @Override
    protected void onPause() {

        try {

            if (bannerAd != null) {
                bannerAd.pause();
            }
            if (mediaTypes.get(viewPager.getCurrentItem()) == 1) {
                currentPosition = viewPager.getCurrentItem();

            } else {

                // Looks up the page by playingPosition rather than by the current item, so it is
                // the video that was last started.
                View view = viewPager.findViewWithTag(playingPosition);
                VideoView videoView = (VideoView) view.findViewById(R.id.video_swape_saved_item);
                currentPosition = viewPager.getCurrentItem();
                lastSelectedPosition = -1;
                paused = true;
                if (videoView.isPlaying()) {

                    videoView.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        super.onPause();
    }

    /**
     * Runs on every return to the activity: it reloads the banner when ads are on and a network is
     * present, or destroys it when ads are off. It then shows the page in currentPosition and
     * clears paused.
     */
    @Override
    protected void onResume() {

        try {
            if (adsEnabled) {
                if (isNetworkConnected()) {
                    loadBannerAd();
                }
            } else {
                if (bannerAd != null) {
                    bannerAd.destroy();
                }

            }
        } catch (Exception e) {
            // An ad setup failure is shown as a toast with the exception message instead of
            // stopping the activity.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Moving to the stored page makes the pager select it, and setPrimaryItem sets it up if it
        // differs from lastSelectedPosition.
        viewPager.setCurrentItem(currentPosition);
        paused = false;
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Called before recreation and rotation, so the same page reopens in onCreate.
        savedInstanceState.putInt("POSITION_ON_ROTATION", currentPosition);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Pager adapter that builds one view per file, shows an image or a video, and wires the tap,
     * hold and swipe gestures that steer the outer activity's timer.
     */
    private class MediaPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        private Context context;
        /**
         * These fields hide the activity's lists of the same name; the constructor replaces the
         * empty initial lists with the caller's list objects.
         */
        ArrayList<String> filePaths = new ArrayList<>();
        ArrayList<Integer> mediaTypes = new ArrayList<>();

        MediaPagerAdapter(Context context, ArrayList<String> filePaths, ArrayList<Integer> mediaTypes) {

            this.context = context;
            this.filePaths = filePaths;
            this.mediaTypes = mediaTypes;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);

            final View itemView = inflater.inflate(R.layout.swape_saved_item_whatsapp_saved_detail, container, false);

            final VideoView videoView = (VideoView) itemView.findViewById(R.id.video_swape_saved_item);
            final ImageView imageView = (ImageView) itemView.findViewById(R.id.image_swape_saved_item);
            final LinearLayout touchlayout = (LinearLayout) itemView.findViewById(R.id.LL_swape_saved_item);

            // Images load through Glide as a bitmap with fit-center scaling and a cross-fade.
            if (mediaTypes.get(position) == 1) {

                videoView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                int height = imageView.getHeight();
                int width = imageView.getWidth();
                com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().override(width, height).fitCenter();
                Glide.with(whatsapp_saved_detail.this).asBitmap().apply(requestOptions).load(filePaths.get(position)).transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade()).into(imageView);

            } else {

                imageView.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                // A video page only gets its path here; setPrimaryItem starts playback once the
                // page is selected.
                videoView.setVideoPath(filePaths.get(position));
            }

            touchlayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    // Masking with ACTION_MASK drops the pointer index bits, so the cases match
                    // plain gesture actions. Returning false lets the click and long-click
                    // listeners still see the gesture.
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

                        case MotionEvent.ACTION_DOWN:

                            touchX = (int) motionEvent.getX();
                            break;

                        case MotionEvent.ACTION_UP:

                            touchX = (int) motionEvent.getX();

                            // Lifting after a long press resumes the page: an image just clears
                            // longPressed, while a video is reloaded, seeked and restarted with
                            // the 2% counter rewind.
                            if (longPressed) {

                                if (mediaTypes.get(position) == 1) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    longPressed = false;
                                } else {

                                    progressBar.setVisibility(View.VISIBLE);
                                    videoView.setVideoPath(currentVideoPath);
                                    videoView.seekTo(seekPosition);
                                    int plus = (int) (maxProgress * 0.02);
                                    progressCounter -= plus;
                                    videoView.start();
                                    longPressed = false;

                                }
                            }
                            break;

                        // A cancelled gesture (for example when the pager takes over a swipe)
                        // resumes the page the same way as lifting the finger.
                        case MotionEvent.ACTION_CANCEL:

                            if (longPressed) {

                                if (mediaTypes.get(position) == 1) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    longPressed = false;
                                } else {

                                    progressBar.setVisibility(View.VISIBLE);
                                    videoView.setVideoPath(currentVideoPath);
                                    videoView.seekTo(seekPosition);
                                    int plus = (int) (maxProgress * 0.02);
                                    progressCounter -= plus;
                                    videoView.start();
                                    longPressed = false;
                                }
                            }
                            break;

                        default:break;
                    }
                    return false;
                }
            });

            // Tapping the left half goes back, the right half goes forward
            touchlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Example: on a 1080-pixel-wide page, x below 540 goes back, above 540 goes
                    // forward, and exactly 540 does nothing. Going forward from the last page
                    // closes the activity.
                    if (touchX < (view.getWidth() / 2)) {

                        // The first page has nothing before it, so a left tap there is ignored.
                        if (viewPager.getCurrentItem() != 0) {

                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                            progressBar.setProgress(0);
                            progressCounter = 0;
                        }

                    } else if (touchX > (view.getWidth() / 2)) {

                        if (viewPager.getCurrentItem() != (pagerAdapter.getCount() - 1)) {

                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                            progressBar.setProgress(0);
                            progressCounter = 0;
                        } else {
                            finish();
                        }
                    }
                }
            });

            // Returning true marks the long press as handled, so releasing the finger does not
            // also fire the click listener and change pages.
            touchlayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    if (mediaTypes.get(position) == 1) {

                        longPressed = true;

                    } else {

                        // seekPosition is captured only if the video was playing; longPressed is
                        // set either way, which stops the counter.
                        if (videoView.isPlaying()) {

                            seekPosition = videoView.getCurrentPosition();
                            videoView.pause();
                        }

                        longPressed = true;

                    }
                    return true;
                }
            });
            // The position is stored as an Integer tag; the activity finds pages with
            // findViewWithTag on that same value.
            itemView.setTag(position);
            container.addView(itemView);

            return itemView;
        }

        /**
         * The layout's root must be a LinearLayout, since both this method and isViewFromObject
         * cast the page object to one.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((LinearLayout) object);
        }

        @Override
        public int getCount() {
            // A missing list from the intent gives zero pages instead of throwing.
            return (filePaths != null) ? filePaths.size() : 0;
        }

        /**
         * Sets up the newly selected page: it stops the previously playing video, resets the
         * counter and long-press state, closes the menu if it was open, and sets maxProgress for
         * the page type.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {

            // The pager calls setPrimaryItem(...) repeatedly; the page is reset only when the selected position
            // actually changes.
            if (lastSelectedPosition != position) {

                if (mediaTypes.get(position) == 1) {

                    // A video is paused only if it belongs to the page that was selected just
                    // before.
                    if (playingPosition != -1 && playingPosition == lastSelectedPosition) {

                        VideoView vv = (VideoView) viewPager.findViewWithTag(playingPosition).findViewById(R.id.video_swape_saved_item);
                        vv.pause();
                    }

                    lastSelectedPosition = position;

                    // Image pages last 300 ticks, which is 6 s at 20 ms per tick.
                    progressBar.setMax(300);
                    maxProgress = 300;
                    progressCounter = 0;
                    longPressed = false;

                    // If the menu was open on the previous page, it is closed and the pause is
                    // cleared, so the new page starts counting at once.
                    if (paused) {
                        paused = false;
                        shareLayout.startAnimation(hideLayout1Anim);
                        repostLayout.startAnimation(hideLayout2Anim);
                        setAsLayout.startAnimation(hideLayout3Anim);
                        deleteLayout.startAnimation(hideLayout4Anim);
                        mainFab.startAnimation(hideFabAnim);
                        shareButton.setVisibility(View.GONE);
                        repostButton.setVisibility(View.GONE);
                        setAsButton.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        shareLabel.setVisibility(View.GONE);
                        repostLabel.setVisibility(View.GONE);
                        setAsLabel.setVisibility(View.GONE);
                        deleteLabel.setVisibility(View.GONE);
                    }

                } else {

                    // The previous video is given its path again and paused before this page takes
                    // over.
                    if (playingPosition != -1 && playingPosition == lastSelectedPosition) {

                        VideoView vv = (VideoView) viewPager.findViewWithTag(playingPosition).findViewById(R.id.video_swape_saved_item);
                        vv.setVideoPath(filePaths.get(playingPosition));
                        vv.pause();

                    }

                    lastSelectedPosition = position;

                    final VideoView videoView = (VideoView) viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.video_swape_saved_item);
                    videoView.setVideoPath(filePaths.get(position));

                    // Progress length follows the video duration in 20 ms timer ticks
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {

                            // Example: a 15000 ms video gives 750 ticks, and plus is 1.5% of the
                            // maxProgress still in place, e.g. (int)(300 × 0.015) = 4. The new
                            // limit is 754 ticks, about 15.08 s. Until this fires, the old limit
                            // stays in effect.
                            long duration = videoView.getDuration();
                            float ticks = (duration / 20);
                            int plus = (int) (maxProgress * 0.015);

                            progressBar.setMax((int) ticks + plus);
                            maxProgress = (int) ticks + plus;

                        }
                    });

                    // Stored so that resuming after the menu, a long press or a cancelled delete
                    // can reload this video.
                    currentVideoPath = filePaths.get(position);
                    progressCounter = 0;
                    longPressed = false;

                    if (paused) {
                        paused = false;
                        shareLayout.startAnimation(hideLayout1Anim);
                        repostLayout.startAnimation(hideLayout2Anim);
                        setAsLayout.startAnimation(hideLayout3Anim);
                        deleteLayout.startAnimation(hideLayout4Anim);
                        mainFab.startAnimation(hideFabAnim);
                        shareButton.setVisibility(View.GONE);
                        repostButton.setVisibility(View.GONE);
                        setAsButton.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        shareLabel.setVisibility(View.GONE);
                        repostLabel.setVisibility(View.GONE);
                        setAsLabel.setVisibility(View.GONE);
                        deleteLabel.setVisibility(View.GONE);
                    }

                    // Playback starts right away, and playingPosition records the page for the
                    // next switch and for onPause.
                    videoView.start();
                    playingPosition = position;
                }
            }
        }
    }

}
