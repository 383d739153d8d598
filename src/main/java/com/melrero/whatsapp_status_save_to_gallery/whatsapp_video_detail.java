/*
 * Plays a list of video files, whose paths come in the launching intent, as full-screen pages in a
 * ViewPager, with a progress bar that moves the pager to the next page when it fills. A 20 ms
 * timer task advances a shared tick counter unless the fields isPaused or isHolding are set. The
 * pager adapter's setPrimaryItem starts each new page's video and resizes the bar from the video's
 * duration. Touch, long-press and floating-button handlers pause, resume, save, share or delete
 * the current video through the same shared fields. Around this, onCreate sets up banner and
 * interstitial ads, a consent prompt and a billing processor for removing ads, all driven by
 * values kept in SharedPreferences.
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
import android.media.MediaScannerConnection;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class whatsapp_video_detail extends AppCompatActivity implements com.anjlab.android.iab.v3.BillingProcessor.IBillingHandler {

    /**
     * Length of the progress bar in timer ticks for the current video. It starts at 100 and is
     * replaced in onPrepared by the video duration divided by 20 plus padding. The timer task
     * moves the pager to the next page once playbackProgress reaches this value.
     */
    int maxProgress = 100;
    /**
     * Last position handled by setPrimaryItem. Resetting it to -1, as onPause does, makes the next
     * setPrimaryItem call treat the current page as new and restart its video.
     */
    private int selectedPage = -1;
    /**
     * Position whose VideoView was last started, or -1 before any page has played. setPrimaryItem
     * uses it to stop the previous page, and onPause uses it to find the view to pause.
     */
    private int playingPage = -1;
    /**
     * Path of the video on the current page. Each resume after a pause or long press reloads this
     * path before seeking to videoPosition.
     */
    String currentVideoPath = "";
    ViewPager viewPager;
    FloatingActionButton playFab;
    FloatingActionButton saveFab;
    FloatingActionButton repostFab;
    FloatingActionButton deleteFab;
    VideoPagerAdapter pagerAdapter;
    ProgressBar progressBar;
    Timer timer;
    /**
     * Playback offset in milliseconds, captured when a pause or long press stops a playing video
     * and passed to seekTo on resume.
     */
    int videoPosition;
    String removeAdsSku = "remove_ads";
    /**
     * Replaced in onCreate by the intent's list, and the same list object is handed to the
     * adapter. Removing an entry here therefore changes the adapter's getCount as well.
     */
    ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Page to show on resume. onSaveInstanceState stores it so it survives rotation and
     * recreate().
     */
    int currentPage = 0;
    /**
     * Ticks counted so far for the current video, one per unpaused timer tick. Subtracting the
     * rewind can take it below zero, and counting then resumes from there.
     */
    private int playbackProgress = 0;
    /**
     * X coordinate of the last press or release on a page. The page click listener reads it to
     * choose between the previous and next page.
     */
    int touchX = 0;
    /**
     * appId, bannerId and interstitialId keep "N/A" when the "Data_check" preferences hold no
     * value. onCreate only initializes MobileAds when appId differs from "N/A".
     */
    String appId = "N/A";
    String bannerId = "N/A";
    String interstitialId = "N/A";
    /**
     * Set by a long press on a page and cleared on release or cancel. While it is set the timer
     * does not advance playbackProgress.
     */
    boolean isHolding = false;
    /**
     * Mirrors the "is_single_delete" setting. When true, the delete button opens a confirmation
     * dialog, and the dialog's checkbox can turn it off for good.
     */
    boolean askBeforeDelete = true;
    /**
     * Set while the button menu is open or the activity is paused, which stops the progress tick.
     * The play button handler, onResume and setPrimaryItem clear it.
     */
    boolean isPaused = false;
    boolean showDeleteButton = true;
    /**
     * Chooses which messaging package the repost intent targets.
     */
    boolean isBusiness = false;
    AlertDialog deleteDialog;
    LinearLayout saveLayout;
    LinearLayout repostLayout;
    LinearLayout deleteLayout;
    TextView saveLabel;
    TextView repostLabel;
    TextView deleteLabel;
    /**
     * The show and hide animations are loaded once and replayed on the menu layouts and the play
     * button each time the menu opens or closes.
     */
    private Animation showFabAnim;
    private Animation hideFabAnim;
    private Animation showLayout1Anim;
    private Animation showLayout2Anim;
    private Animation showLayout3Anim;
    private Animation showLayout4Anim;
    private Animation hideLayout1Anim;
    private Animation hideLayout2Anim;
    private Animation hideLayout3Anim;
    private Animation hideLayout4Anim;
    /**
     * Folder, relative to the external storage root and with a leading and trailing slash, into
     * which saveToGallery copies videos. onCreate may replace it with the value derived from the
     * "path" setting.
     */
    String statusFolder = "/Statuses/";
    com.anjlab.android.iab.v3.BillingProcessor purchaseHelper;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    /**
     * Whether ads may be loaded. It is set by readAdsSettings from two preference files and
     * checked in onCreate, onResume and onDestroy.
     */
    private boolean adsEnabled = true;
    /**
     * When true, every ad request carries the "npa" extra set to "1". The consent listener and the
     * consent dialog buttons set it.
     */
    public boolean nonPersonalizedAds = false;
    private AlertDialog consentDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_video_detail);
        playFab = findViewById(R.id.floating_button_whatsapp_video_detail);
        saveFab = findViewById(R.id.floating_button_save_whatsapp_video_detail);
        repostFab = findViewById(R.id.floating_button_repost_whatsapp_video_detail);
        deleteFab = findViewById(R.id.floating_button_delete_whatsapp_video_detail);

        saveLabel = findViewById(R.id.T_save_whatsapp_video_detail);
        repostLabel = findViewById(R.id.T_repost_whatsapp_video_detail);
        deleteLabel = findViewById(R.id.T_delete_whatsapp_video_detail);

        saveLayout = findViewById(R.id.LL_save_whatsapp_video_detail);
        repostLayout = findViewById(R.id.LL_repost_whatsapp_video_detail);
        deleteLayout = findViewById(R.id.LL_delete_whatsapp_video_detail);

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

        // Needs the four button fields assigned above, because it sets their tint lists and click
        // listeners straight away.
        setupFabListeners();

        try{
            // Missing keys leave the "N/A" defaults in the three ad id fields.
            SharedPreferences sharedPreferences = getSharedPreferences("Data_check", Context.MODE_PRIVATE);
            appId = sharedPreferences.getString("ap_id","N/A");
            bannerId = sharedPreferences.getString("banner_id","N/A");
            interstitialId = sharedPreferences.getString("interstitial_id","N/A");
        }catch (Exception e){
            e.printStackTrace();
        }

        // The activity itself is the billing handler, so purchase results come back through
        // onProductPurchased and the other IBillingHandler callbacks.
        purchaseHelper = new com.anjlab.android.iab.v3.BillingProcessor(this, getResources().getString(R.string.lic_key),this);
        purchaseHelper.initialize();

        // SETUP ADMOB
        requestConsentInfo();
        try {

            if (!appId.equals("N/A")){
                MobileAds.initialize(this, appId);
            }

            // The interstitial is created even when interstitialId is still "N/A", so later code
            // can test it against null only.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(interstitialId);

            LinearLayout layout = findViewById(R.id.LL_Banner_ad_whatsapp_video_detail);
            // The banner starts hidden. loadBannerAd's listener shows it only after an ad has
            // loaded and hides it again on failure.
            bannerAd = new AdView(this);
            bannerAd.setAdSize(AdSize.SMART_BANNER);
            bannerAd.setAdUnitId(bannerId);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 4, 0, 4);
            layout.addView(bannerAd, params);
            bannerAd.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Has to run before the check below, because adsEnabled starts out true whatever the
        // stored settings say.
        readAdsSettings();
        // The interstitial is only preloaded here. onDestroy shows it if it is loaded by then, or
        // starts a load that shows it once it arrives.
        if (isNetworkAvailable() && adsEnabled)
            requestInterstitialAd();


        try {

            isBusiness = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).getBoolean("is_business_activate", false);
        }catch (Exception e){

            e.printStackTrace();
        }

        //Checking Settings For Single Delete
        String savedPath = null;
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
            // Defaults when keys are missing: the delete button is shown, deletion asks first, and
            // the path is the storage root plus "/Statuses", which gives the same folder as the
            // field default.
            showDeleteButton = sharedPreferences.getBoolean("Delete_button", true);
            askBeforeDelete = sharedPreferences.getBoolean("is_single_delete", true);
            savedPath = sharedPreferences.getString("path", "/storage/emulated/0/Statuses");
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // The stored path is split on the storage root and the remainder is kept. For example,
            // "/storage/emulated/0/Statuses" splits into "" and "/Statuses", which gives
            // "/Statuses/". If no prefix matches, or savedPath is null, the exception is caught and the
            // field default is kept. The split argument is read as a regular expression.
            statusFolder = savedPath.split(Environment.getExternalStorageDirectory().getAbsolutePath())[1] + "/";
        }catch (Exception e){
            e.printStackTrace();
        }
        //Initializing Views
        progressBar = findViewById(R.id.P_progress_whatsapp_video_detail);
        // Gives a bar of 0 to 99 for the first video, while the timer compares against maxProgress
        // itself. onPrepared replaces both values once the video's duration is known.
        progressBar.setMax(maxProgress - 1);

        viewPager = findViewById(R.id.ViewPager_whatsapp_videos);
        Intent intent = getIntent();
        // If the extra is missing this is null. The adapter's getCount then reports zero pages.
        filePaths = intent.getStringArrayListExtra("stock_list");
        selectedPage = -1;
        playingPage = -1;
        // Passes filePaths itself, not a copy, so both names refer to one list.
        pagerAdapter = new VideoPagerAdapter(this, filePaths);
        viewPager.setAdapter(pagerAdapter);

        if (savedInstanceState != null) {
            // The key matches the one written in onSaveInstanceState, so after rotation the saved
            // page wins over the intent's starting position.
            currentPage = savedInstanceState.getInt("POSITION_ON_ROTATION");
        } else {
            // The starting position arrives as a string extra. Integer.valueOf throws
            // NumberFormatException if it is missing or not a number.
            currentPage = Integer.valueOf(intent.getStringExtra("position"));
        }

        //Start progress Timer
        try {
            timer = new Timer();
            // Runs every 20 ms with no initial delay. That is 50 ticks per second, which matches
            // onPrepared's choice of one tick per 20 ms of video.
            timer.scheduleAtFixedRate(new ProgressTask(), 0, 20);
        }catch (Exception e){
            e.printStackTrace();
            // Without a running timer the bar would never advance, so the screen is closed.
            finish();
        }
    }

    /**
     * Copies the file into the status folder and then asks the media scanner to index the copy so
     * it appears in the gallery. Any failure is printed and the call then returns false.
     */
    public static boolean saveToGallery(File file,Context context,String statusFolder){
        try {
            // statusFolder carries both slashes, so a root of "/storage/emulated/0", the folder
            // "/Statuses/" and a file "a.mp4" give "/storage/emulated/0/Statuses/a.mp4".
            String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + statusFolder;
            copyFile(file, new File(savePath + file.getName()));
            // From KitKat onward the file is indexed through MediaScannerConnection.scanFile.
            // Older versions get the media-scanner broadcast with a file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(context, new String[]{savePath + file.getName()}, null, null);
            } else {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(savePath + file.getName())));
                context.sendBroadcast(intent);
            }
            // The scan is started without waiting for it, so true means the copy succeeded, not
            // that the gallery has already indexed the file.
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates the target's parent folders and the target file if they are absent, then copies all
     * of src into dst in one FileChannel transfer starting at offset 0. Opening dst through
     * FileOutputStream truncates it, so an existing file of the same name is overwritten. Any
     * Throwable from the copy is rethrown wrapped in an IOException, while errors from closing the
     * channels are dropped.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();

        if (!dst.exists()) {
            dst.createNewFile();
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (Throwable th) {
            throw new IOException(th);
        } finally {
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (Throwable th) {
            }
        }
    }

    private void readAdsSettings() {
        SharedPreferences check = getSharedPreferences("Data_check", MODE_PRIVATE);
        // The "ads" value is kept as a string and parsed here. A stored value that is not a number
        // throws NumberFormatException out of this method.
        int adsAllowed = Integer.valueOf(check.getString("ads", "1"));
        check = getSharedPreferences("Level_of_ad", MODE_PRIVATE);
        boolean adlevel = check.getBoolean("status", true);
        // Ads stay on only when "ads" is "1" and the click limiter's "status" is true. For
        // example, "1" with status false, or "0" with status true, both turn ads off.
        if (adsAllowed == 1) {
            if (adlevel) {
                adsEnabled = true;
            } else
                adsEnabled = false;
        } else {
            adsEnabled = false;
        }
    }

    /**
     * Attaches the banner listener before loading, so the first load result already toggles
     * visibility. The request includes the non-personalized extra only when nonPersonalizedAds is
     * set.
     */
    private void loadBannerAd() {

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdFailedToLoad(int error) {
                bannerAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                // Counts ad clicks; four clicks within 48 hours turn ads off
                try {
                    SharedPreferences preferences = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
                    int clicks = preferences.getInt("clicks", 0);
                    long lastime = preferences.getLong("last_time", 0L);
                    int hour1 = preferences.getInt("click_1_hours", 0);
                    int hour2 = preferences.getInt("click_2_hours", 0);
                    int hour3 = preferences.getInt("click_3_hours", 0);
                    int hour4 = preferences.getInt("click_4_hours", 0);
                    boolean status = preferences.getBoolean("status", true);
                    // The first click only starts the count and records its time. Slot one always
                    // holds 0, because there is no earlier click to measure from.
                    if (clicks == 0) {
                        SharedPreferences preferences1 = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences1.edit();
                        editor.putInt("clicks", 1);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        editor.putInt("click_1_hours", 0);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 1) {
                        SharedPreferences preferences1 = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences1.edit();
                        editor.putInt("clicks", 2);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - lastime) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_2_hours", hours);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 2) {
                        SharedPreferences preferences1 = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences1.edit();
                        editor.putInt("clicks", 3);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - lastime) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_3_hours", hours);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 3) {
                        SharedPreferences preferences1 = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences1.edit();
                        editor.putInt("clicks", 4);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - lastime) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_4_hours", hours);
                        hours = hour1 + hour2 + hour3 + hours;
                        if (hours < 48) {
                            editor.putBoolean("status", false);

                            File path = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS);
                            File file = new File(path, "config.txt");
                            FileOutputStream stream = null;
                            try {
                                stream = new FileOutputStream(file);
                                stream.write(("0").getBytes());
                                stream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            editor.putBoolean("status", true);
                        }
                        editor.apply();
                    } else if (clicks == 4) {
                        SharedPreferences preferences1 = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences1.edit();
                        editor.putInt("clicks", 4);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - lastime) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_1_hours", hour2);
                        editor.putInt("click_2_hours", hour3);
                        editor.putInt("click_3_hours", hour4);
                        editor.putInt("click_4_hours", hours);
                        hours = hour2 + hour3 + hour4 + hours;
                        if (hours < 48) {
                            editor.putBoolean("status", false);
                            File path = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS);
                            File file = new File(path, "config.txt");
                            FileOutputStream stream = null;
                            try {
                                stream = new FileOutputStream(file);
                                stream.write(("0").getBytes());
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
        });

        // The AdMobAdapter extras bundle with "npa" set to "1" is how the request asks for
        // non-personalized ads. Without that flag a plain request is built.
        Bundle extras = new Bundle();
        if (nonPersonalizedAds) {
            extras.putString("npa", "1");
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            bannerAd.loadAd(adRequest);
        }else{

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            bannerAd.loadAd(adRequest);
        }
    }

    /**
     * Only loads the interstitial, with the same personalization choice as the banner. No listener
     * is attached here, so nothing happens when the load completes.
     */
    private void requestInterstitialAd() {

        Bundle extras = new Bundle();
        if (nonPersonalizedAds) {
            extras.putString("npa", "1");
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            interstitialAd.loadAd(adRequest);
        }else{

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
        }

    }

    /**
     * The listener is attached after the show call. Its onAdLeftApplication() override repeats the same click-window
     * bookkeeping as the banner.
     */
    private void showInterstitialAd() {
        interstitialAd.show();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            // Counts the click when the user leaves the app from the interstitial, using the same
            // sliding four-click window and 48-hour sum as the banner's onAdOpened.
            @Override
            public void onAdLeftApplication() {
                try {
                    SharedPreferences preferences = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
                    int clicks = preferences.getInt("clicks", 0);
                    long lastime = preferences.getLong("last_time", 0L);
                    int hour1 = preferences.getInt("click_1_hours", 0);
                    int hour2 = preferences.getInt("click_2_hours", 0);
                    int hour3 = preferences.getInt("click_3_hours", 0);
                    int hour4 = preferences.getInt("click_4_hours", 0);
                    boolean status = preferences.getBoolean("status", true);
                    if (clicks == 0) {
                        SharedPreferences preferences1 = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences1.edit();
                        editor.putInt("clicks", 1);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        editor.putInt("click_1_hours", 0);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 1) {
                        SharedPreferences preferences1 = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences1.edit();
                        editor.putInt("clicks", 2);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - lastime) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_2_hours", hours);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 2) {
                        SharedPreferences preferences1 = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences1.edit();
                        editor.putInt("clicks", 3);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - lastime) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_3_hours", hours);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 3) {
                        SharedPreferences preferences1 = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences1.edit();
                        editor.putInt("clicks", 4);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - lastime) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_4_hours", hours);
                        hours = hour1 + hour2 + hour3 + hours;
                        if (hours < 48) {
                            editor.putBoolean("status", false);

                            File path = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS);
                            File file = new File(path, "config.txt");
                            FileOutputStream stream = null;
                            try {
                                stream = new FileOutputStream(file);
                                stream.write(("0").getBytes());
                                stream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            editor.putBoolean("status", true);
                        }
                        editor.apply();
                    } else if (clicks == 4) {
                        SharedPreferences preferences1 = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences1.edit();
                        editor.putInt("clicks", 4);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - lastime) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_1_hours", hour2);
                        editor.putInt("click_2_hours", hour3);
                        editor.putInt("click_3_hours", hour4);
                        editor.putInt("click_4_hours", hours);
                        hours = hour2 + hour3 + hour4 + hours;
                        if (hours < 48) {
                            editor.putBoolean("status", false);
                            File path = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS);
                            File file = new File(path, "config.txt");
                            FileOutputStream stream = null;
                            try {
                                stream = new FileOutputStream(file);
                                stream.write(("0").getBytes());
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
     * Loads the interstitial and then sets a listener that shows it as soon as it finishes
     * loading. The listener replaces any listener set earlier on the same ad object.
     */
    private void loadInterstitialAd() {

        Bundle extras = new Bundle();
        if (nonPersonalizedAds) {
            extras.putString("npa", "1");
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            interstitialAd.loadAd(adRequest);
        }else{

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
        }


        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                // Same click accounting as in showInterstitialAd's listener, writing the same
                // "Level_of_ad" keys. Changes to the window rules have to be made in all three
                // copies.
                try {
                    SharedPreferences preferences = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
                    int clicks = preferences.getInt("clicks", 0);
                    long lastime = preferences.getLong("last_time", 0L);
                    int hour1 = preferences.getInt("click_1_hours", 0);
                    int hour2 = preferences.getInt("click_2_hours", 0);
                    int hour3 = preferences.getInt("click_3_hours", 0);
                    int hour4 = preferences.getInt("click_4_hours", 0);
                    boolean status = preferences.getBoolean("status", true);
                    if (clicks == 0) {
                        SharedPreferences preferences1 = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences1.edit();
                        editor.putInt("clicks", 1);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        editor.putInt("click_1_hours", 0);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 1) {
                        SharedPreferences preferences1 = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences1.edit();
                        editor.putInt("clicks", 2);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - lastime) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_2_hours", hours);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 2) {
                        SharedPreferences preferences1 = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences1.edit();
                        editor.putInt("clicks", 3);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - lastime) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_3_hours", hours);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 3) {
                        SharedPreferences preferences1 = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences1.edit();
                        editor.putInt("clicks", 4);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - lastime) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_4_hours", hours);
                        hours = hour1 + hour2 + hour3 + hours;
                        if (hours < 48) {
                            editor.putBoolean("status", false);

                            File path = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS);
                            File file = new File(path, "config.txt");
                            FileOutputStream stream = null;
                            try {
                                stream = new FileOutputStream(file);
                                stream.write(("0").getBytes());
                                stream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            editor.putBoolean("status", true);
                        }
                        editor.apply();
                    } else if (clicks == 4) {
                        SharedPreferences preferences1 = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences1.edit();
                        editor.putInt("clicks", 4);
                        long currentTime = System.currentTimeMillis();
                        editor.putLong("last_time", currentTime);
                        int hours = (int) ((currentTime - lastime) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_1_hours", hour2);
                        editor.putInt("click_2_hours", hour3);
                        editor.putInt("click_3_hours", hour4);
                        editor.putInt("click_4_hours", hours);
                        hours = hour2 + hour3 + hour4 + hours;
                        if (hours < 48) {
                            editor.putBoolean("status", false);
                            File path = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS);
                            File file = new File(path, "config.txt");
                            FileOutputStream stream = null;
                            try {
                                stream = new FileOutputStream(file);
                                stream.write(("0").getBytes());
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
     * getActiveNetworkInfo returns null when no network is active. The method is therefore false
     * both with no network and with one that is not yet connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The consent dialog is shown only when the consent SDK's isRequestLocationInEeaOrUnknown() check passes and the status is
     * still UNKNOWN. A failure to update leaves nonPersonalizedAds false.
     */
    private void requestConsentInfo() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] pubId = {"pub-0000000000000000"};

        consentInformation.requestConsentInfoUpdate(pubId, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentstatus) {
                // Outside the EEA, as the consent SDK judges by location, nothing changes and
                // nonPersonalizedAds keeps its current value.
                if (ConsentInformation.getInstance(whatsapp_video_detail.this).isRequestLocationInEeaOrUnknown()) {
                    if (consentstatus == ConsentStatus.UNKNOWN) {
                        showConsentDialog(false);
                    } else if (consentstatus == ConsentStatus.NON_PERSONALIZED) {
                        nonPersonalizedAds = true;
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errordescription) {
            }
        });
    }

    /**
     * Confirms an existing remove-ads purchase. The consent dialog's remove-ads button calls it
     * when the billing processor already reports the product as bought.
     */
    private void showAlreadyRemovedDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Remove Ads");
        builder.setMessage("You have already Remove Ads!\nThanks");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Builds a scrolling list of links: first the app name linked to the stored "privacy_link",
     * then one link for each ad provider the consent SDK reports. Each link is an HTML anchor made
     * clickable through LinkMovementMethod.
     */
    private void showPrivacyDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ScrollView privacy = new ScrollView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins and padding are in pixels, 40 to the sides and 20 above and below, not in
        // density-independent units.
        params.setMargins(4 * 10, 2 * 10, 4 * 10, 2 * 10);
        TextView app = new TextView(this);
        String text = "<a href=" + getSharedPreferences("Data_check", MODE_PRIVATE)
                .getString("privacy_link", "N/A") + ">"
                + getResources().getString(R.string.app_name) + "</a>";
        // The fromHtml overload with flags exists only from API 24 (N), so older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            app.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            app.setText(Html.fromHtml(text));
        }
        app.setMovementMethod(LinkMovementMethod.getInstance());
        layout.addView(app, params);
        TextView partnerTitle = new TextView(this);
        partnerTitle.setText(R.string.google_partners);
        partnerTitle.setPadding(4 * 10, 4 * 10, 4 * 10, 2 * 10);
        layout.addView(partnerTitle);

        for (AdProvider adpro : ConsentInformation.getInstance(this).getAdProviders()) {
            text = "<a href=" + adpro.getPrivacyPolicyUrlString() + ">"
                    + adpro.getName() + "</a>";
            app = new TextView(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                app.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            } else {
                app.setText(Html.fromHtml(text));
            }
            app.setMovementMethod(LinkMovementMethod.getInstance());
            layout.addView(app, params);
        }

        privacy.addView(layout);
        builder.setTitle(R.string.privacy_policy).setView(privacy).setPositiveButton(R.string.dialog_close, null);
        builder.create().show();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * Reacts to any completed purchase, whatever product id s names. It sets "status" in
     * "Level_of_ad" to false, which makes readAdsSettings turn ads off, and writes "0" to
     * "config.txt" in the public Downloads folder.
     */
    @Override
    public void onProductPurchased(String s, com.anjlab.android.iab.v3.TransactionDetails details) {

        Toast.makeText(this, "Thank you!", Toast.LENGTH_LONG).show();
        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
        editor.putBoolean("status", false);
        editor.apply();
        File path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);
        File file = new File(path, "config.txt");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            stream.write(("0").getBytes());
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBillingError(int i, Throwable throwable) {

    }

    @Override
    public void onBillingInitialized() {

    }

    /**
     * Built with cancelable false, so the user must pick an option. The close button is added only
     * when criticalConsentUpdate is true.
     */
    public void showConsentDialog(boolean criticalConsentUpdate) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.alert_eu_consent, null);
        builder.setView(view)
                .setCancelable(false);
        if (criticalConsentUpdate)
            builder.setPositiveButton(R.string.dialog_close, null);
        consentDialog = builder.create();
        consentDialog.show();

        // Yes stores PERSONALIZED and No stores NON_PERSONALIZED in the consent SDK and updates
        // nonPersonalizedAds. Remove-ads closes the dialog and starts the purchase flow instead.
        Button yesButton = view.findViewById(R.id.btn_eu_consent_yes);
        Button noButton = view.findViewById(R.id.btn_eu_consent_no);
        Button remAdsButton = view.findViewById(R.id.btn_eu_consent_remove_ads);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consentDialog.cancel();
                Toast.makeText(whatsapp_video_detail.this, getString(R.string.thank_you), Toast.LENGTH_SHORT).show();
                ConsentInformation.getInstance(whatsapp_video_detail.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                nonPersonalizedAds = false;
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consentDialog.cancel();
                Toast.makeText(whatsapp_video_detail.this, getString(R.string.thank_you), Toast.LENGTH_SHORT).show();
                ConsentInformation.getInstance(whatsapp_video_detail.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                nonPersonalizedAds = true;
            }
        });
        remAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consentDialog.cancel();
                // The purchase result returns through onActivityResult, which passes it to the
                // billing processor, and from there to onProductPurchased.
                if (purchaseHelper.isPurchased(removeAdsSku)){
                    showAlreadyRemovedDialog();
                }
                else{
                    // If one-time purchases are not supported, the dialog simply closes and
                    // nothing else happens.
                    if (purchaseHelper.isOneTimePurchaseSupported()){
                        purchaseHelper.purchase(whatsapp_video_detail.this, removeAdsSku);
                    }
                }
            }
        });
        TextView learnMore = view.findViewById(R.id.tv_eu_learn_more);
        learnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDialog();
            }
        });
    }

    /**
     * Tints all four buttons and wires them up. The play button opens or closes the menu, and each
     * of save, repost and delete acts on the current page and closes the menu.
     */
    public void setupFabListeners() {

        // ColorStateList uses the first state set that matches, so the pressed state has to come
        // before the empty set, which matches every state.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };

        int pressedColor = Color.parseColor("#4FC3F7");
        int defaultColor = Color.parseColor("#00796B");

        int[] colors = new int[]{
                pressedColor,
                defaultColor
        };

        ColorStateList stateList = new ColorStateList(states, colors);
        playFab.setBackgroundTintList(stateList);
        saveFab.setBackgroundTintList(stateList);
        repostFab.setBackgroundTintList(stateList);
        deleteFab.setBackgroundTintList(stateList);

        playFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible save button means the menu is open and the video is paused, so this
                // click resumes playback. Otherwise it pauses and opens the menu.
                if (saveFab.getVisibility() == View.VISIBLE) {
                    isPaused = false;
                    // Finds the page through the Integer tag set in instantiateItem.
                    // findViewWithTag returns null when the current page's view is not attached.
                    VideoView videoView = viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.video_swape_video_item);
                    // The path is reloaded before seekTo, so playback restarts at the saved
                    // videoPosition.
                    videoView.setVideoPath(currentVideoPath);
                    videoView.seekTo(videoPosition);
                    // Moves the bar back by 2% of its length. With maxProgress at 1501 that is
                    // (int) 30.02 = 30 ticks, about 600 ms at 20 ms per tick.
                    int rewindTicks = (int) ((double) maxProgress * 0.02D);
                    playbackProgress = playbackProgress - rewindTicks;
                    videoView.start();
                    saveLayout.startAnimation(hideLayout1Anim);
                    repostLayout.startAnimation(hideLayout2Anim);
                    deleteLayout.startAnimation(hideLayout3Anim);
                    playFab.startAnimation(hideFabAnim);
                    saveFab.setVisibility(View.GONE);
                    repostFab.setVisibility(View.GONE);
                    deleteFab.setVisibility(View.GONE);
                    saveLabel.setVisibility(View.GONE);
                    repostLabel.setVisibility(View.GONE);
                    deleteLabel.setVisibility(View.GONE);
                } else {
                    isPaused = true;
                    VideoView videoView = viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.video_swape_video_item);
                    // The position is recorded only when the video is playing, so opening the menu
                    // on a video that is already paused keeps the earlier videoPosition.
                    if (videoView.isPlaying()) {
                        videoPosition = videoView.getCurrentPosition();
                        videoView.pause();
                    }
                    saveFab.setVisibility(View.VISIBLE);
                    repostFab.setVisibility(View.VISIBLE);
                    saveLabel.setVisibility(View.VISIBLE);
                    repostLabel.setVisibility(View.VISIBLE);
                    // The delete button and its label appear only when the "Delete_button" setting
                    // allows it. The save and repost entries always appear.
                    if (showDeleteButton) {
                        deleteFab.setVisibility(View.VISIBLE);
                        deleteLabel.setVisibility(View.VISIBLE);
                        deleteLayout.startAnimation(showLayout3Anim);
                    }
                    saveLayout.startAnimation(showLayout1Anim);
                    repostLayout.startAnimation(showLayout2Anim);
                    playFab.startAnimation(showFabAnim);
                }
            }
        });

        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the file at the pager's current index and shows a toast only when
                // saveToGallery returns true. Either way, playback then resumes as it does from
                // the play button.
                if (saveToGallery(new File(filePaths.get(viewPager.getCurrentItem())),whatsapp_video_detail.this,statusFolder))
                    Toast.makeText(whatsapp_video_detail.this, "Video Saved", Toast.LENGTH_SHORT).show();
                isPaused = false;
                VideoView videoView2 = viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.video_swape_video_item);
                videoView2.setVideoPath(currentVideoPath);
                videoView2.seekTo(videoPosition);
                int rewindTicks = (int) ((double) maxProgress * 0.02D);
                playbackProgress -= rewindTicks;
                videoView2.start();
                saveLayout.startAnimation(hideLayout1Anim);
                repostLayout.startAnimation(hideLayout2Anim);
                deleteLayout.startAnimation(hideLayout3Anim);
                playFab.startAnimation(hideFabAnim);
                saveFab.setVisibility(View.GONE);
                repostFab.setVisibility(View.GONE);
                deleteFab.setVisibility(View.GONE);
                saveLabel.setVisibility(View.GONE);
                repostLabel.setVisibility(View.GONE);
                deleteLabel.setVisibility(View.GONE);
            }
        });

        repostFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording the page lets onResume return to this video after the share screen
                // closes.
                currentPage = viewPager.getCurrentItem();
                File videoSource = new File(filePaths.get(viewPager.getCurrentItem()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(whatsapp_video_detail.this,
                            getPackageName() + ".provider", videoSource);
                    try {
                        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                        whatsappIntent.setType("*/*");
                        if (!isBusiness) {
                            whatsappIntent.setPackage("com.whatsapp");
                        } else {
                            whatsappIntent.setPackage("com.whatsapp.w4b");
                        }
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // Grants the receiving app read access to the content URI. Without it the
                        // target cannot open the stream.
                        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(whatsappIntent);
                    } catch (ActivityNotFoundException e) {
                        if (!isBusiness) {
                            Toast.makeText(whatsapp_video_detail.this, "WhatsApp Not Found on this Phone", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(whatsapp_video_detail.this, "WhatsApp Business Not Found on this Phone", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Before N a plain file URI is allowed, and no permission flag is added.
                    Uri uri = Uri.parse("file://" + videoSource.getAbsolutePath());

                    try {
                        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                        whatsappIntent.setType("*/*");
                        if (!isBusiness) {
                            whatsappIntent.setPackage("com.whatsapp");
                        } else {
                            whatsappIntent.setPackage("com.whatsapp.w4b");
                        }
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(whatsappIntent);
                    } catch (ActivityNotFoundException e) {
                        if (!isBusiness) {
                            Toast.makeText(whatsapp_video_detail.this, "WhatsApp Not Found on this Phone", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(whatsapp_video_detail.this, "WhatsApp Business Not Found on this Phone", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                saveLayout.startAnimation(hideLayout1Anim);
                repostLayout.startAnimation(hideLayout2Anim);
                deleteLayout.startAnimation(hideLayout3Anim);
                playFab.startAnimation(hideFabAnim);
                saveFab.setVisibility(View.GONE);
                repostFab.setVisibility(View.GONE);
                deleteFab.setVisibility(View.GONE);
                saveLabel.setVisibility(View.GONE);
                repostLabel.setVisibility(View.GONE);
                deleteLabel.setVisibility(View.GONE);
            }
        });

        deleteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the setting off, the file is deleted at once, without a dialog.
                if (askBeforeDelete)
                    showDeleteDialog();
                else
                    deleteCurrentVideo();
                saveLayout.startAnimation(hideLayout1Anim);
                repostLayout.startAnimation(hideLayout2Anim);
                deleteLayout.startAnimation(hideLayout3Anim);
                playFab.startAnimation(hideFabAnim);
                saveFab.setVisibility(View.GONE);
                repostFab.setVisibility(View.GONE);
                deleteFab.setVisibility(View.GONE);
                saveLabel.setVisibility(View.GONE);
                repostLabel.setVisibility(View.GONE);
                deleteLabel.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Builds the confirmation dialog from a custom layout. Cancel closes it and resumes playback
     * at the saved position. Delete optionally stores "is_single_delete" as false, then deletes
     * the current video.
     */
    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.alert_delete, null);
        Button delete = (Button) view.findViewById(R.id.B_dalete_alert_delete);
        Button cancel = (Button) view.findViewById(R.id.B_cancel_alert_delete);
        TextView T_message = (TextView) view.findViewById(R.id.T_message_alert_delete);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.CHECK_dont_show_alert_delete);
        T_message.setText("Really Want To Delete This Video Status?");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.cancel();
                isPaused = false;
                VideoView videoView2 = (VideoView) viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.video_swape_video_item);
                videoView2.setVideoPath(currentVideoPath);
                videoView2.seekTo(videoPosition);
                int rewindTicks = (int) ((double) maxProgress * 0.02D);
                playbackProgress -= rewindTicks;
                videoView2.start();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ticked checkbox changes both the stored setting and the field, so later
                // deletes in this activity skip the dialog too.
                if (checkBox.isChecked()) {
                    try {
                        SharedPreferences sharedPreferences = getSharedPreferences("Settings", android.content.Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("is_single_delete", false);
                        editor.apply();
                        askBeforeDelete = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                deleteCurrentVideo();
                deleteDialog.cancel();
            }
        });
        builder.setView(view);
        builder.setCancelable(true);
        deleteDialog = builder.create();
        try {
            // Hides the title bar and makes the window background transparent so only the custom
            // layout shows. A failure here costs only that styling, because the dialog is still
            // shown below.
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        deleteDialog.show();
    }

    /**
     * Only acts if the file exists and delete() removes it. Deleting the last
     * page closes the screen. Any other page is removed from the list, and the activity is
     * recreated at the same position, which now holds the next video.
     */
    public void deleteCurrentVideo() {
        int position = viewPager.getCurrentItem();
        File fileToBeDeleted = new File(filePaths.get(position));
        if (fileToBeDeleted.exists()) {
            try {
                // When delete() returns false, the method returns early, without a toast and with
                // the list unchanged.
                if (!fileToBeDeleted.delete()) {
                    isPaused = false;
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(whatsapp_video_detail.this, "Video Deleted", Toast.LENGTH_SHORT).show();
            // The last page is checked before anything is removed, because removing it would leave
            // no page after it to show.
            if (position == pagerAdapter.getCount() - 1) {
                finish();
            } else {
                filePaths.remove(position);
                // currentPage is set before recreate() so that onSaveInstanceState stores this
                // position for the recreated activity.
                currentPage = position;
                pagerAdapter.notifyDataSetChanged();
                recreate();
            }
        }
        isPaused = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the result first. Only results it does not claim reach the
        // superclass.
        if (!purchaseHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first so ProgressTask stops posting work to a closing activity.
        timer.cancel();
        if (bannerAd!=null)
            bannerAd.destroy();
        if (purchaseHelper!=null)
            purchaseHelper.release();
        // When ads are enabled, leaving the screen shows the preloaded interstitial. If it is not
        // loaded yet, a load starts whose listener shows the ad once it arrives.
        if (interstitialAd != null && adsEnabled) {
            if (interstitialAd.isLoaded())
                showInterstitialAd();
            else if (isNetworkAvailable())
                loadInterstitialAd();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores currentPage under the key that onCreate reads back.
        savedInstanceState.putInt("POSITION_ON_ROTATION", currentPage);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        try {
            if (bannerAd!=null)
                bannerAd.pause();
            // Looks the page up by playingPage. When no page has played (still -1) or its view is
            // gone, findViewWithTag returns null and the catch block finishes the activity.
            VideoView videoView = viewPager.findViewWithTag(playingPage).findViewById(R.id.video_swape_video_item);
            currentPage = viewPager.getCurrentItem();
            // Clearing selectedPage makes setPrimaryItem treat the page as new after resume, so
            // its video reloads and starts from zero.
            selectedPage = -1;
            isPaused = true;
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("Errors", "Whatsapp_Video_detail->OnPause\n"+"try to pause video \n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());
            finish();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            // The banner is requested again on every resume when ads are enabled and a network is
            // up. With ads disabled it is destroyed.
            if (adsEnabled) {
                if (isNetworkAvailable()) {
                    loadBannerAd();
                }
            }else {
                if (bannerAd!=null)
                    bannerAd.destroy();
            }
        }catch (Exception e){

            e.printStackTrace();
        }
        // Returns to the saved page. setPrimaryItem then starts that page's video if it differs
        // from selectedPage.
        viewPager.setCurrentItem(currentPage);
        isPaused = false;
        super.onResume();
        if (bannerAd!=null)
            bannerAd.resume();
    }

    /**
     * Runs on the Timer's background thread and posts each tick to the UI thread, because it
     * touches the progress bar and the pager.
     */
    private class ProgressTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Below the limit, the bar shows the current count and the count goes up by
                    // one unless the user is holding or the video is paused. With maxProgress at
                    // 1501, about 1501 unpaused ticks, or 30 s, pass before the page changes.
                    if (playbackProgress < maxProgress) {
                        progressBar.setProgress(playbackProgress);
                        if (!isHolding && !isPaused) {
                            ++playbackProgress;
                        }
                    } else {
                        try {
                            // At the limit, the last page closes the screen. Any other page moves
                            // to the next one, and setPrimaryItem then starts that video and sets
                            // a new maxProgress.
                            if (viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
                                finish();
                            } else {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                                progressBar.setProgress(0);
                                playbackProgress = 0;
                            }
                        } catch (Throwable e){
                            finish();
                        }
                    }
                }

            });
        }
    }

    /**
     * Builds one page for each path, with a VideoView inside a LinearLayout. Each page is tagged
     * with its Integer position so the activity can find its VideoView with findViewWithTag.
     */
    private class VideoPagerAdapter extends PagerAdapter {
        private Context context;

        ArrayList<String> videoPaths = new ArrayList<>();
        private LayoutInflater inflater;

        VideoPagerAdapter(Context context, ArrayList<String> paths) {
            this.context = context;
            videoPaths = paths;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.swape_video_item_whatsapp_video_detail, container, false);
            final VideoView videoView = view.findViewById(R.id.video_swape_video_item);
            final LinearLayout linearLayout = view.findViewById(R.id.LL_swape_video_item);
            // Only sets the source here. Playback starts in setPrimaryItem once the page becomes
            // current.
            videoView.setVideoPath(videoPaths.get(position));
            linearLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // ACTION_MASK strips the pointer-index bits so multi-touch events still match
                    // DOWN, UP and CANCEL.
                    int action = event.getAction() & MotionEvent.ACTION_MASK;

                    switch (action) {

                        case MotionEvent.ACTION_DOWN:
                            // The click listener fires after UP, so the release position stored on
                            // UP is the one it actually reads.
                            touchX = (int) event.getX();
                            break;
                        case MotionEvent.ACTION_UP:
                            touchX = (int) event.getX();
                            // Releasing after a long press resumes from the position saved at the
                            // press, rewound by 2% of the bar, and clears isHolding so ticks
                            // resume.
                            if (isHolding) {
                                progressBar.setVisibility(View.VISIBLE);
                                videoView.setVideoPath(currentVideoPath);
                                videoView.seekTo(videoPosition);

                                int rewindTicks = (int) ((double) maxProgress * 0.02D);
                                playbackProgress -= rewindTicks;
                                videoView.start();
                                isHolding = false;
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            if (isHolding) {
                                progressBar.setVisibility(View.VISIBLE);
                                videoView.setVideoPath(currentVideoPath);
                                videoView.seekTo(videoPosition);

                                int rewindTicks = (int) ((double) maxProgress * 0.02D);
                                playbackProgress -= rewindTicks;
                                videoView.start();
                                isHolding = false;
                            }
                            break;

                    }
                    // Returning false lets the view go on to deliver the click and long-click
                    // events below.
                    return false;
                }
            });
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap on the left half goes back and one on the right half goes forward. On
                    // a 1080 px wide view, touchX 539 goes back, 541 goes forward, and exactly 540
                    // does nothing.
                    if (touchX < (v.getWidth() / 2)) {
                        // A left tap on the first page is ignored, while a right tap on the last
                        // page closes the screen.
                        if (viewPager.getCurrentItem() != 0) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                            progressBar.setProgress(0);
                            playbackProgress = 0;
                        }
                    } else if (touchX > (v.getWidth() / 2)) {
                        if (viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
                            finish();
                        } else {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                            progressBar.setProgress(0);
                            playbackProgress = 0;
                        }
                    }
                }
            });
            linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (videoView.isPlaying()) {
                        videoPosition = videoView.getCurrentPosition();
                        videoView.pause();
                    }
                    isHolding = true;
                    // Returning true consumes the long press, so releasing the finger does not
                    // also fire the click listener and change page.
                    return true;
                }
            });

            view.setTag(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Casts the page to LinearLayout, so the root of the page layout has to be a
            // LinearLayout or this cast fails.
            container.removeView((LinearLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((LinearLayout) object);
        }

        @Override
        public int getCount() {
            // A null path list counts as zero pages rather than throwing.
            if (videoPaths != null)
                return videoPaths.size();
            else
                return 0;
        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this many times for the same page, so the body runs only when the
            // position differs from selectedPage.
            if (selectedPage != position) {
                if (playingPage != -1) {
                    // Resetting the path on the previous page and pausing it means that going back
                    // to that page replays its video from the start.
                    VideoView previousVideo = viewPager.findViewWithTag(playingPage).findViewById(R.id.video_swape_video_item);
                    previousVideo.setVideoPath(videoPaths.get(playingPage));
                    previousVideo.pause();
                }
                selectedPage = position;
                // Finds the view by the pager's current item through the tag, not through the
                // object argument.
                final VideoView videoView = viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.video_swape_video_item);
                videoView.setVideoPath(videoPaths.get(position));
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Duration divided by 20 gives one tick per 20 ms timer period, and the
                        // padding is 1.5% of the previous maxProgress. For example, a 30000 ms
                        // video after the initial 100 gives 1500 + 1 = 1501, and a following 10000
                        // ms video gives 500 + (int) 22.515 = 522.
                        int videoDuration = videoView.getDuration() / 20;
                        int paddingTicks = (int) (0.015 * maxProgress);
                        progressBar.setMax(videoDuration + paddingTicks);
                        maxProgress = videoDuration + paddingTicks;
                    }
                });
                currentVideoPath = videoPaths.get(position);
                playbackProgress = 0;
                isHolding = false;
                // Swiping to another page while the menu is open closes the menu, and the new page
                // plays.
                if (isPaused) {
                    isPaused = false;
                    saveLayout.startAnimation(hideLayout1Anim);
                    repostLayout.startAnimation(hideLayout2Anim);
                    deleteLayout.startAnimation(hideLayout3Anim);
                    playFab.startAnimation(hideFabAnim);
                    saveFab.setVisibility(View.GONE);
                    repostFab.setVisibility(View.GONE);
                    deleteFab.setVisibility(View.GONE);
                    saveLabel.setVisibility(View.GONE);
                    repostLabel.setVisibility(View.GONE);
                    deleteLabel.setVisibility(View.GONE);
                }
                videoView.start();
                // Recorded only after the video has started, so the next page change knows which
                // page to stop.
                playingPage = position;
            }
        }
    }
}
