/*
 * Shows a list of image files, passed in by the launching intent as paths plus a start index, as a
 * paged slideshow that moves to the next page on its own after about six seconds unless a long
 * press or the open action menu pauses it. A floating button opens a menu that copies the current
 * image into a folder under external storage, sends it to a fixed messaging app package, offers it
 * to a "Set as" chooser, or deletes it. The current index lives in position and is carried through
 * pause, resume and recreation, while progressTicks, longPressed and menuOpen are shared between
 * the timer task, the touch handlers and the pager adapter. Ads and consent run alongside:
 * preferences decide whether ads load, and ad listener callbacks count events against hour gaps
 * and can turn ads off through the "status" flag in "Level_of_ad".
 */
package com.melrero.whatsapp_status_save_to_gallery;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Passes itself to the licenseChecker constructor in onCreate as the third argument, so the
 * interface methods implemented here are what that object calls back into.
 */
public class whatsapp_image_detail extends android.support.v7.app.AppCompatActivity implements com.anjlab.android.iab.v3.BillingProcessor.IBillingHandler {

    ViewPager viewPager;
    /**
     * Product id that the consent dialog's remove-ads button hands to licenseChecker, both for the
     * check and for the request.
     */
    String removeAdsProductId ="remove_ads";
    /**
     * Show and hide animations, all loaded in onCreate; the numbered layout animations go with the
     * save, repost, set-as and delete rows in that order, so 1 is always save and 4 is always
     * delete.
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
    FloatingActionButton mainFab;
    FloatingActionButton saveFab;
    FloatingActionButton repostFab;
    FloatingActionButton setAsFab;
    FloatingActionButton deleteFab;
    TextView saveLabel;
    TextView repostLabel;
    TextView setAsLabel;
    TextView deleteLabel;
    LinearLayout saveLayout;
    LinearLayout repostLayout;
    LinearLayout setAsLayout;
    LinearLayout deleteLayout;
    /**
     * Held in a field so the dialog's own button listeners, built before the dialog object exists,
     * can cancel it once showDeleteDialog assigns it.
     */
    android.support.v7.app.AlertDialog deleteDialog;
    ImagePagerAdapter pagerAdapter;
    ProgressBar progressBar;
    Timer slideshowTimer;
    /**
     * Replaced in onCreate by the intent's "stock_list"; every action indexes it with
     * viewPager.getCurrentItem(), so its order must match the pager pages.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Page index carried across lifecycle events: onPause stores the current item here,
     * onSaveInstanceState saves it, and onResume moves the pager back to it.
     */
    int position = 0;
    /**
     * Number of 20 ms timer ticks spent on the current page; SlideshowTask advances at 300, and
     * every page change resets it to 0.
     */
    private int progressTicks = 0;
    /**
     * Starts at -1, so the first position the adapter reports is always treated as a change and
     * resets the tick and menu state.
     */
    private int currentPageIndex = -1;
    /**
     * Horizontal touch coordinate recorded on ACTION_DOWN and ACTION_UP; the image click handler
     * compares it with half the view width to pick the direction.
     */
    int touchX = 0;
    /**
     * When true a delete asks for confirmation first; onCreate loads it from "is_single_delete",
     * and the dialog's check box can turn it off for good.
     */
    boolean singleDelete = true;
    /**
     * Set by a long press on the image and cleared on ACTION_UP or ACTION_CANCEL; while true the
     * slideshow stops counting ticks.
     */
    boolean longPressed = false;
    /**
     * True while the action menu is expanded; SlideshowTask does not advance ticks while it is
     * set, so an open menu also pauses the slideshow.
     */
    boolean menuOpen = false;
    /**
     * Loaded from the "Delete_button" setting; when false the menu opens without the delete row.
     */
    boolean deleteButtonVisible = true;
    /**
     * Chooses which messaging app package the repost action targets, read from
     * "is_business_activate" in onCreate.
     */
    boolean isBusiness = false;
    /**
     * Folder path appended to the external storage root by saveToGallery; onCreate replaces it
     * with the part of the "path" setting after the storage root, and keeps this default if that
     * split fails.
     */
    String statusFolder ="/Statuses/";

    /**
     * Computed by loadAdSettings; it gates the interstitial request in onCreate, the banner in
     * onResume, and the interstitial work in onDestroy.
     */
    private boolean adsEnabled = true;
    com.anjlab.android.iab.v3.BillingProcessor licenseChecker;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private android.support.v7.app.AlertDialog consentDialog;
    /**
     * "N/A" is the sentinel for an id that was not stored; MobileAds initialisation is skipped
     * when adAppId still holds it.
     */
    String adAppId = "N/A";
    String bannerAdId = "N/A";
    String interstitialAdId = "N/A";
    /**
     * When true, every ad request carries the "npa" extra set to "1"; it is set by the consent
     * status check and by the consent dialog buttons.
     */
    public boolean nonPersonalizedAds = false;

    /**
     * Copies source into the external storage root plus path, keeping the file's own name, then
     * asks the media scanner to index the copy so gallery apps can list it. Any failure is caught
     * and printed, and the call then returns false.
     */
    public static boolean saveToGallery(File source, Context context, String path) {
        try {
            // path is joined with no separator added, so it must begin and end with one:
            // "/Statuses/" with root "/storage/emulated/0" and source a.jpg gives
            // "/storage/emulated/0/Statuses/a.jpg".
            String AppPath = Environment.getExternalStorageDirectory().getAbsolutePath() + path;

            File CreateFile = new File(AppPath + source.getName());
            copyFile(source, CreateFile);

            // From KitKat on, the copied path is handed to MediaScannerConnection.scanFile; older
            // releases get an ACTION_MEDIA_SCANNER_SCAN_FILE broadcast with a file Uri for the
            // same path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(context, new String[]{
                        AppPath + source.getName()}, null, null);
            } else {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(AppPath + source.getName())));
                context.sendBroadcast(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies every byte of sourceFile into destFile, creating missing parent folders first; an
     * existing destination is truncated by FileOutputStream and overwritten, not appended to.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        FileChannel source_ = null;
        FileChannel destination_ = null;

        // Without the parent folders, opening the output stream would throw FileNotFoundException
        // for a first save into a new folder.
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();
        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        try {
            source_ = new FileInputStream(sourceFile).getChannel();
            destination_ = new FileOutputStream(destFile).getChannel();
            // transferFrom starts at position 0 and copies up to source_.size() bytes, so an empty
            // source leaves an empty destination.
            destination_.transferFrom(source_, 0, source_.size());
        } finally {
            if (source_ != null)
                source_.close();
            if (destination_ != null)
                destination_.close();
        }
    }

    /**
     * Ads are on only when the "ads" setting in "Data_check" parses to 1 and the "status" flag in
     * "Level_of_ad" is still true; a missing "ads" value counts as "1", and a non-numeric one
     * makes Integer.valueOf throw NumberFormatException.
     */
    private void loadAdSettings() {
        int adMode = Integer.valueOf(getSharedPreferences("Data_check", MODE_PRIVATE).getString("ads", "1"));
        boolean clickStatus = getSharedPreferences("Level_of_ad", MODE_PRIVATE).getBoolean("status", true);

        // For example, "ads" = "1" with status false gives false, and "ads" = "0" gives false
        // whatever the status is.
        adsEnabled = adMode == 1 && clickStatus;
    }

    /**
     * Attaches the listener that toggles the banner's visibility and counts events, then sends a
     * fresh request; onResume calls this each time ads are on and a network is up, so the listener
     * is replaced on every resume.
     */
    private void loadBannerAd() {
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner was made GONE in onCreate and appears only when this callback runs;
                // onAdFailedToLoad(int) below hides it again.
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                bannerAd.setVisibility(View.GONE);
            }

            // Keeps a counter "clicks" (0 to 4) and the whole hours between successive calls in
            // "click_N_hours". When four gaps sum to under 48 hours it clears "status", which
            // loadAdSettings turns into adsEnabled = false.
            @Override
            public void onAdOpened() {
                try {
                    SharedPreferences sp = getSharedPreferences("Level_of_ad", MODE_PRIVATE);
                    int clicks = sp.getInt("clicks", 0);

                    long lastTime = sp.getLong("last_time", 0);
                    int first = sp.getInt("click_1_hours", 0);
                    int second = sp.getInt("click_2_hours", 0);
                    int third = sp.getInt("click_3_hours", 0);
                    int fourth = sp.getInt("click_4_hours", 0);
                    boolean status = sp.getBoolean("status", true);


                    // First event: only the timestamp is stored, with a gap of 0, since there is
                    // nothing earlier to measure from.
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
                        long now = System.currentTimeMillis();
                        editor.putLong("last_time", now);
                        // Integer division by 3600000 ms truncates to whole hours: a gap of 5.9
                        // hours (21,240,000 ms) is stored as 5.
                        first = (int) ((now - lastTime) / (DateUtils.HOUR_IN_MILLIS));
                        editor.putInt("click_2_hours", first);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 2) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        editor.putInt("clicks", 3);
                        long now = System.currentTimeMillis();
                        editor.putLong("last_time", now);
                        second = (int) ((now - lastTime) / (DateUtils.HOUR_IN_MILLIS));
                        editor.putInt("click_3_hours", second);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 3) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        editor.putInt("clicks", 4);
                        long now = System.currentTimeMillis();
                        editor.putLong("last_time", now);
                        int latest = (int) ((now - lastTime) / (DateUtils.HOUR_IN_MILLIS));
                        editor.putInt("click_4_hours", latest);

                        if (latest + (first + second + third) < 2 * 24) {
                            editor.putBoolean("status", false);
                            // Along with clearing status, a file config.txt holding the single
                            // character "0" is written into the public Downloads folder; a failure
                            // there is printed and does not stop the preference update.
                            File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            File file = new File(sdCard, "config.txt");
                            FileOutputStream write;
                            try {
                                write = new FileOutputStream(file);
                                String w = "0";
                                write.write(w.getBytes());
                                write.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else
                            editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 4) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        editor.putInt("clicks", 4);
                        long now = System.currentTimeMillis();
                        editor.putLong("last_time", now);
                        int latest = (int) ((now - lastTime) / (DateUtils.HOUR_IN_MILLIS));
                        editor.putInt("click_1_hours", second);
                        editor.putInt("click_2_hours", third);
                        editor.putInt("click_3_hours", fourth);
                        editor.putInt("click_4_hours", latest);

                        // Example: stored gaps 20, 15, 12 shift to slots 1 to 3, and a new gap of
                        // 5 gives 15 + 12 + 5 = 32 against the sum tested here of second + third +
                        // fourth + latest = 15 + 12 + 5 + 5... all four slots after the shift are
                        // summed, and any total below 48 turns status false.
                        if (latest + (second + third + fourth) < 2 * 24) {
                            editor.putBoolean("status", false);
                            File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            File file = new File(sdCard, "config.txt");
                            FileOutputStream write;
                            try {
                                write = new FileOutputStream(file);
                                String w = "0";
                                write.write(w.getBytes());
                                write.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else
                            editor.putBoolean("status", true);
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
            // The "npa" extra is attached through AdMobAdapter only when nonPersonalizedAds is
            // set; otherwise a plain request is built.
            Bundle extras = new Bundle();
            if (nonPersonalizedAds) {
                extras.putString("npa", "1");
                AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                bannerAd.loadAd(adRequest);
            } else {
                AdRequest adRequest = new AdRequest.Builder().build();
                bannerAd.loadAd(adRequest);
            }
        }


    /**
     * Builds the same request as the banner, with or without the "npa" extra, and sends it to the
     * interstitial created in onCreate; onCreate calls it only when ads are on and a network is
     * up.
     */
    private void loadInterstitialAd() {
        Bundle extras = new Bundle();
        if (nonPersonalizedAds) {
            extras.putString("npa", "1");
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            interstitialAd.loadAd(adRequest);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Used by onDestroy when interstitialAd.isLoaded() reports true: calls interstitialAd.show() straight
     * away, then sets a listener whose onAdLeftApplication callback runs the event counting.
     */
    private void setInterstitialCloseListener(){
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

            @Override
            public void onAdLeftApplication() {
                // Same counting and 48-hour rule as the banner listener's onAdOpened callback, sharing the
                // same "Level_of_ad" keys, so banner and interstitial events add up in one window.
                try {
                    SharedPreferences sp = getSharedPreferences("Level_of_ad", MODE_PRIVATE);
                    int clicks = sp.getInt("clicks", 0);

                    long lastTime = sp.getLong("last_time", 0);
                    int first = sp.getInt("click_1_hours", 0);
                    int second = sp.getInt("click_2_hours", 0);
                    int third = sp.getInt("click_3_hours", 0);
                    int fourth = sp.getInt("click_4_hours", 0);
                    boolean status = sp.getBoolean("status", true);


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
                        long now = System.currentTimeMillis();
                        editor.putLong("last_time", now);
                        first = (int) ((now - lastTime) / (DateUtils.HOUR_IN_MILLIS));
                        editor.putInt("click_2_hours", first);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 2) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        editor.putInt("clicks", 3);
                        long now = System.currentTimeMillis();
                        editor.putLong("last_time", now);
                        second = (int) ((now - lastTime) / (DateUtils.HOUR_IN_MILLIS));
                        editor.putInt("click_3_hours", second);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 3) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        editor.putInt("clicks", 4);
                        long now = System.currentTimeMillis();
                        editor.putLong("last_time", now);
                        int latest = (int) ((now - lastTime) / (DateUtils.HOUR_IN_MILLIS));
                        editor.putInt("click_4_hours", latest);

                        if (latest + (first + second + third) < 2 * 24) {
                            editor.putBoolean("status", false);
                            File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            File file = new File(sdCard, "config.txt");
                            FileOutputStream write;
                            try {
                                write = new FileOutputStream(file);
                                String w = "0";
                                write.write(w.getBytes());
                                write.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else
                            editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 4) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        editor.putInt("clicks", 4);
                        long now = System.currentTimeMillis();
                        editor.putLong("last_time", now);
                        int latest = (int) ((now - lastTime) / (DateUtils.HOUR_IN_MILLIS));
                        editor.putInt("click_1_hours", second);
                        editor.putInt("click_2_hours", third);
                        editor.putInt("click_3_hours", fourth);
                        editor.putInt("click_4_hours", latest);

                        if (latest + (second + third + fourth) < 2 * 24) {
                            editor.putBoolean("status", false);
                            File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            File file = new File(sdCard, "config.txt");
                            FileOutputStream write;
                            try {
                                write = new FileOutputStream(file);
                                String w = "0";
                                write.write(w.getBytes());
                                write.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else
                            editor.putBoolean("status", true);
                        editor.apply();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The super call comes after the counting, so the preference edits are queued
                // before the parent callback runs.
                super.onAdLeftApplication();
            }
        });
    }
    /**
     * Used by onDestroy when interstitialAd.isLoaded() reports false and a network is up: sends a new
     * request and defers interstitialAd.show() to the listener's onAdLoaded callback, so it runs only when
     * that callback fires.
     */
    private void loadInterstitialWithCloseListener(){
        Bundle extras = new Bundle();
        if (nonPersonalizedAds) {
            extras.putString("npa", "1");
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            interstitialAd.loadAd(adRequest);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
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
                // Same counting block as in setInterstitialCloseListener, run from the onAdLeftApplication callback.
                try {
                    SharedPreferences sp = getSharedPreferences("Level_of_ad", MODE_PRIVATE);
                    int clicks = sp.getInt("clicks", 0);

                    long lastTime = sp.getLong("last_time", 0);
                    int first = sp.getInt("click_1_hours", 0);
                    int second = sp.getInt("click_2_hours", 0);
                    int third = sp.getInt("click_3_hours", 0);
                    int fourth = sp.getInt("click_4_hours", 0);
                    boolean status = sp.getBoolean("status", true);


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
                        long now = System.currentTimeMillis();
                        editor.putLong("last_time", now);
                        first = (int) ((now - lastTime) / (DateUtils.HOUR_IN_MILLIS));
                        editor.putInt("click_2_hours", first);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 2) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        editor.putInt("clicks", 3);
                        long now = System.currentTimeMillis();
                        editor.putLong("last_time", now);
                        second = (int) ((now - lastTime) / (DateUtils.HOUR_IN_MILLIS));
                        editor.putInt("click_3_hours", second);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 3) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        editor.putInt("clicks", 4);
                        long now = System.currentTimeMillis();
                        editor.putLong("last_time", now);
                        int latest = (int) ((now - lastTime) / (DateUtils.HOUR_IN_MILLIS));
                        editor.putInt("click_4_hours", latest);

                        if (latest + (first + second + third) < 2 * 24) {
                            editor.putBoolean("status", false);
                            File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            File file = new File(sdCard, "config.txt");
                            FileOutputStream write;
                            try {
                                write = new FileOutputStream(file);
                                String w = "0";
                                write.write(w.getBytes());
                                write.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else
                            editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 4) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
                        editor.putInt("clicks", 4);
                        long now = System.currentTimeMillis();
                        editor.putLong("last_time", now);
                        int latest = (int) ((now - lastTime) / (DateUtils.HOUR_IN_MILLIS));
                        editor.putInt("click_1_hours", second);
                        editor.putInt("click_2_hours", third);
                        editor.putInt("click_3_hours", fourth);
                        editor.putInt("click_4_hours", latest);

                        if (latest + (second + third + fourth) < 2 * 24) {
                            editor.putBoolean("status", false);
                            File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            File file = new File(sdCard, "config.txt");
                            FileOutputStream write;
                            try {
                                write = new FileOutputStream(file);
                                String w = "0";
                                write.write(w.getBytes());
                                write.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else
                            editor.putBoolean("status", true);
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
     * Returns false when there is no active network at all (null info) or when the active one is
     * not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    /**
     * Asks the consent library for the status under the publisher id below; when the result
     * callback runs, it either shows the consent dialog or sets the non-personalised flag.
     */
    private void requestConsentStatus() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String publisherId = "pub-0000000000000000";
        consentInformation.requestConsentInfoUpdate(new String[]{publisherId}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                ConsentInformation consentInformation = ConsentInformation.getInstance(whatsapp_image_detail.this);
                // Only when consentInformation.isRequestLocationInEeaOrUnknown() is true does the status matter: UNKNOWN opens
                // the dialog and NON_PERSONALIZED sets nonPersonalizedAds, while any other status
                // leaves the flag as it is.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        showConsentDialog(false);
                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        nonPersonalizedAds = true;
                    }

                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {

            }
        });
    }

    /**
     * Shown from the consent dialog when licenseChecker reports the remove-ads product; its only
     * button dismisses it.
     */
    private void showRemoveAdsDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Remove Ads");
        builder.setMessage("You have already Remove Ads!\nThanks");
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds a scrollable dialog: a link to the stored privacy page labelled with the app name, a
     * text block, and one link per ad provider listed by the consent library.
     */
    private void showPrivacyPolicyDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        ScrollView scrollView = new ScrollView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(40, 20, 40, 20);
        TextView privacyTextView = new TextView(this);
        // The href comes from "privacy_link" in "Data_check" and is "N/A" when nothing was stored,
        // so the link then points nowhere usable.
        String privacyLink = "<a href=" + getSharedPreferences("Data_check", MODE_PRIVATE).getString("privacy_link", "N/A") + ">" + getResources().getString(R.string.app_name) + "</a>";
        // Html.fromHtml with a mode flag exists from API 24; older releases only have the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //for 24 api and more
            privacyTextView.setText(Html.fromHtml(privacyLink, Html.FROM_HTML_MODE_LEGACY));
        } else {
            //or for older api
            privacyTextView.setText(Html.fromHtml(privacyLink));
        }
        // LinkMovementMethod is what makes the anchor in the TextView respond to taps; without it
        // the link text is inert.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        linearLayout.addView(privacyTextView, layoutParams);
        TextView partnersTextView = new TextView(this);
        partnersTextView.setText(R.string.google_partners);
        partnersTextView.setPadding(40, 40, 40, 20);
        linearLayout.addView(partnersTextView);
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // Each AdProvider adds one link, with adProvider.getPrivacyPolicyUrlString() as the href and adProvider.getName() as the
        // shown text, laid out with the same margins as the privacy link.
        for (AdProvider adProvider : consentInformation.getAdProviders()) {
            String link = "<a href=" + adProvider.getPrivacyPolicyUrlString() + ">" + adProvider.getName() + "</a>";
            TextView adProviderTextView = new TextView(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //for 24 api and more
                adProviderTextView.setText(Html.fromHtml(link, Html.FROM_HTML_MODE_LEGACY));
            } else {
                //or for older api
                adProviderTextView.setText(Html.fromHtml(link));
            }
            adProviderTextView.setMovementMethod(LinkMovementMethod.getInstance());
            linearLayout.addView(adProviderTextView, layoutParams);
        }
        scrollView.addView(linearLayout);

        builder.setTitle(R.string.privacy_policy)
                .setView(scrollView)
                .setPositiveButton(R.string.dialog_close,
                        null);
        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }

    public void onPurchaseHistoryRestored() {

    }

    public void onBillingInitialized() {

    }

    public void onBillingError(int i, Throwable throwable) {

    }

    /**
     * Shows a thank-you toast, clears the "status" flag so loadAdSettings disables ads from the
     * next launch, and writes "0" into Downloads/config.txt as the counting code does.
     */
    @Override
    public void onProductPurchased(String productId, com.anjlab.android.iab.v3.TransactionDetails details) {
        Toast.makeText(this, "Thank you!", Toast.LENGTH_LONG).show();
        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", MODE_PRIVATE).edit();
        editor.putBoolean("status", false);
        editor.apply();
        File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(sdCard, "config.txt");
        FileOutputStream write;
        try {
            write = new FileOutputStream(file);
            String w = "0";
            write.write(w.getBytes());
            write.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the consent dialog from alert_eu_consent and wires its three buttons and the
     * learn-more text; when criticalConsentUpdate is true the builder also gets
     * R.string.dialog_close with a null listener.
     */
    public void showConsentDialog(boolean criticalConsentUpdate) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_eu_consent, null);
        builder.setView(dialogView).setCancelable(false);
        if (criticalConsentUpdate) {
            builder.setPositiveButton(R.string.dialog_close, null);
        }
        // The dialog is stored in consentDialog before the listeners are attached, because each
        // button listener cancels it through that field.
        consentDialog = builder.create();
        consentDialog.show();
        Button btnConsentYes = (Button) dialogView.findViewById(R.id.btn_eu_consent_yes);
        Button btnConsentNo = (Button) dialogView.findViewById(R.id.btn_eu_consent_no);
        Button btnConsentRemoveAds = (Button) dialogView.findViewById(R.id.btn_eu_consent_remove_ads);
        // Yes stores PERSONALIZED with the consent library and clears nonPersonalizedAds; No
        // stores NON_PERSONALIZED and sets it, affecting only requests built after this point.
        btnConsentYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                consentDialog.cancel();
                Toast.makeText(whatsapp_image_detail.this, getString(R.string.thank_you), Toast.LENGTH_SHORT).show();
                ConsentInformation.getInstance(whatsapp_image_detail.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                nonPersonalizedAds = false;
            }
        });
        btnConsentNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                consentDialog.cancel();
                Toast.makeText(whatsapp_image_detail.this, getString(R.string.thank_you), Toast.LENGTH_SHORT).show();
                ConsentInformation.getInstance(whatsapp_image_detail.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                nonPersonalizedAds = true;
            }
        });
        // When licenseChecker.isPurchased reports the product, the already-removed dialog is shown;
        // otherwise the request through licenseChecker runs only when licenseChecker.isOneTimePurchaseSupported() returns
        // true, and nothing happens if it is false.
        btnConsentRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                consentDialog.cancel();
                if (licenseChecker.isPurchased(removeAdsProductId)) {
                    showRemoveAdsDialog();
                }
                else {
                    if (licenseChecker.isOneTimePurchaseSupported()) {
                        licenseChecker.purchase(whatsapp_image_detail.this, removeAdsProductId);
                    }
                }
            }
        });

        TextView tvTermsOfUse = (TextView) dialogView.findViewById(R.id.tv_eu_learn_more);
        tvTermsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPrivacyPolicyDialog();
            }
        });
    }

    /**
     * Tints all five buttons and attaches their listeners; onCreate calls it after every view and
     * animation field is set, because the tint calls run at once and the listeners read those
     * fields when tapped.
     */
    public void setupActionButtons(){

        // A ColorStateList takes the first state set that matches, and the empty set matches
        // everything, so the pressed entry must come first or it would never be used.
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed},
                new int[]{}

        };

        int[] colors = new int[]{
                Color.parseColor("#4FC3F7"),
                Color.parseColor("#00796B")
        };

        ColorStateList myColorList = new ColorStateList(states,colors);

        mainFab.setBackgroundTintList(myColorList);
        saveFab.setBackgroundTintList(myColorList);
        repostFab.setBackgroundTintList(myColorList);
        setAsFab.setBackgroundTintList(myColorList);
        deleteFab.setBackgroundTintList(myColorList);

        //Menu Fab

        mainFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveFab's visibility is the test of whether the menu is open; the other buttons
                // and labels are always shown and hidden together with it.
                if(saveFab.getVisibility() == View.VISIBLE) {
                    menuOpen = false;

                    saveLayout.startAnimation(hideLayout1Anim);
                    repostLayout.startAnimation(hideLayout2Anim);
                    setAsLayout.startAnimation(hideLayout3Anim);
                    deleteLayout.startAnimation(hideLayout4Anim);

                    mainFab.startAnimation(hideFabAnim);

                    saveFab.setVisibility(View.GONE);
                    repostFab.setVisibility(View.GONE);
                    setAsFab.setVisibility(View.GONE);
                    deleteFab.setVisibility(View.GONE);

                    saveLabel.setVisibility(View.GONE);
                    repostLabel.setVisibility(View.GONE);
                    setAsLabel.setVisibility(View.GONE);
                    deleteLabel.setVisibility(View.GONE);

                } else {
                    menuOpen = true;
                    saveFab.setVisibility(View.VISIBLE);
                    repostFab.setVisibility(View.VISIBLE);
                    setAsFab.setVisibility(View.VISIBLE);

                    saveLabel.setVisibility(View.VISIBLE);
                    repostLabel.setVisibility(View.VISIBLE);
                    setAsLabel.setVisibility(View.VISIBLE);

                    // The delete row is shown and animated only when the setting allows it, while
                    // the closing path below hides it either way.
                    if(deleteButtonVisible) {
                        deleteFab.setVisibility(View.VISIBLE);
                        deleteLabel.setVisibility(View.VISIBLE);
                        deleteLayout.startAnimation(showLayout4Anim);
                    }
                    saveLayout.startAnimation(showLayout1Anim);
                    repostLayout.startAnimation(showLayout2Anim);
                    setAsLayout.startAnimation(showLayout3Anim);
                    mainFab.startAnimation(showFabAnim);
                }
            }
        });

        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves whatever page the pager shows now, into statusFolder; the menu is then
                // closed the same way the main button closes it.
                if (saveToGallery(new File(imagePaths.get(viewPager.getCurrentItem())), whatsapp_image_detail.this,statusFolder))
                    Toast.makeText(whatsapp_image_detail.this, "Image Saved", Toast.LENGTH_SHORT).show();
                menuOpen = false;
                saveLayout.startAnimation(hideLayout1Anim);
                repostLayout.startAnimation(hideLayout2Anim);
                setAsLayout.startAnimation(hideLayout3Anim);
                deleteLayout.startAnimation(hideLayout4Anim);

                mainFab.startAnimation(hideFabAnim);

                saveFab.setVisibility(View.GONE);
                repostFab.setVisibility(View.GONE);
                setAsFab.setVisibility(View.GONE);
                deleteFab.setVisibility(View.GONE);

                saveLabel.setVisibility(View.GONE);
                repostLabel.setVisibility(View.GONE);
                setAsLabel.setVisibility(View.GONE);
                deleteLabel.setVisibility(View.GONE);
            }
        });

        repostFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the index first so onResume returns to this page after the share
                // activity comes back.
                position = viewPager.getCurrentItem();
                File myImageFile = new File(imagePaths.get(viewPager.getCurrentItem()));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(
                            whatsapp_image_detail.this,
                            getPackageName() + ".provider", myImageFile);
                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        // setPackage limits the intent to one app, so if that package is missing
                        // startActivity throws ActivityNotFoundException and the matching toast is
                        // shown.
                        if(!isBusiness)
                            share.setPackage("com.whatsapp");
                        else
                            share.setPackage("com.whatsapp.w4b");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(share);

                    } catch (ActivityNotFoundException e) {
                        menuOpen = false;
                        if(!isBusiness) {
                            Toast.makeText(whatsapp_image_detail.this, "WhatsApp Not Found on this Phone", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(whatsapp_image_detail.this, "WhatsApp Business Not Found on this Phone", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else{
                    Uri uri = Uri.parse(ContentResolver.SCHEME_FILE + "://" +
                            myImageFile.getAbsolutePath());
                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        if(!isBusiness)
                            share.setPackage("com.whatsapp");
                        else
                            share.setPackage("com.whatsapp.w4b");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(share);

                    } catch (ActivityNotFoundException e) {
                        menuOpen = false;
                        if(!isBusiness) {
                            Toast.makeText(whatsapp_image_detail.this, "WhatsApp Not Found on this Phone", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(whatsapp_image_detail.this, "WhatsApp Business Not Found on this Phone", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                saveLayout.startAnimation(hideLayout1Anim);
                repostLayout.startAnimation(hideLayout2Anim);
                setAsLayout.startAnimation(hideLayout3Anim);
                deleteLayout.startAnimation(hideLayout4Anim);

                mainFab.startAnimation(hideFabAnim);

                saveFab.setVisibility(View.GONE);
                repostFab.setVisibility(View.GONE);
                setAsFab.setVisibility(View.GONE);
                deleteFab.setVisibility(View.GONE);

                saveLabel.setVisibility(View.GONE);
                repostLabel.setVisibility(View.GONE);
                setAsLabel.setVisibility(View.GONE);
                deleteLabel.setVisibility(View.GONE);
            }
        });

        setAsFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = viewPager.getCurrentItem();
                File myImageFile = new File(imagePaths.get(viewPager.getCurrentItem()));
                // Same Uri choice as the repost action, but sent as ACTION_ATTACH_DATA through a
                // chooser, so the user picks the target app; any exception is printed and the menu
                // still closes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Uri uri = FileProvider.getUriForFile(
                                whatsapp_image_detail.this,
                                getPackageName() + ".provider", myImageFile);
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(intent, "Set as: "));
                    } catch (Exception e) {
                        e.printStackTrace();
                        menuOpen = false;
                    }
                } else {
                    try {
                        Uri uri = Uri.parse(ContentResolver.SCHEME_FILE + "://" +
                                myImageFile.getAbsolutePath());
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(intent, "Set as: "));
                    } catch (Exception e) {
                        e.printStackTrace();
                        menuOpen = false;
                    }
                }

                saveLayout.startAnimation(hideLayout1Anim);
                repostLayout.startAnimation(hideLayout2Anim);
                setAsLayout.startAnimation(hideLayout3Anim);
                deleteLayout.startAnimation(hideLayout4Anim);

                mainFab.startAnimation(hideFabAnim);

                saveFab.setVisibility(View.GONE);
                repostFab.setVisibility(View.GONE);
                setAsFab.setVisibility(View.GONE);
                deleteFab.setVisibility(View.GONE);

                saveLabel.setVisibility(View.GONE);
                repostLabel.setVisibility(View.GONE);
                setAsLabel.setVisibility(View.GONE);
                deleteLabel.setVisibility(View.GONE);
            }
        });

        deleteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With confirmation on, the dialog does the delete; otherwise the current image is
                // deleted at once.
                if (singleDelete)
                    showDeleteDialog();
                else
                    deleteCurrentImage();
                saveLayout.startAnimation(hideLayout1Anim);
                repostLayout.startAnimation(hideLayout2Anim);
                setAsLayout.startAnimation(hideLayout3Anim);
                deleteLayout.startAnimation(hideLayout4Anim);

                mainFab.startAnimation(hideFabAnim);

                saveFab.setVisibility(View.GONE);
                repostFab.setVisibility(View.GONE);
                setAsFab.setVisibility(View.GONE);
                deleteFab.setVisibility(View.GONE);

                saveLabel.setVisibility(View.GONE);
                repostLabel.setVisibility(View.GONE);
                setAsLabel.setVisibility(View.GONE);
                deleteLabel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Confirmation dialog for deleting the current image; ticking its check box before pressing
     * delete turns off confirmation for this and later sessions through "is_single_delete".
     */
    public void showDeleteDialog(){
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(whatsapp_image_detail.this);
        View view = getLayoutInflater().inflate(R.layout.alert_delete, null);
        Button delete = (Button) view.findViewById(R.id.B_dalete_alert_delete);
        Button cancel = (Button) view.findViewById(R.id.B_cancel_alert_delete);
        TextView message = (TextView) view.findViewById(R.id.T_message_alert_delete);
        final CheckBox dontShowAgain = (CheckBox) view.findViewById(R.id.CHECK_dont_show_alert_delete);
        message.setText("Really Want To Delete This Image Status?");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.cancel();
                menuOpen = false;
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setting and singleDelete are updated before the delete, so the next delete
                // in the same session already skips the dialog.
                if (dontShowAgain.isChecked()){
                    try {
                        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
                        editor.putBoolean("is_single_delete", false);
                        editor.apply();
                        singleDelete = false;
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                deleteCurrentImage();
                deleteDialog.cancel();
            }
        });
        builder.setView(view);
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                menuOpen = false;
            }
        });
        deleteDialog = builder.create();
        // Hiding the title and making the window background transparent let the inflated layout
        // draw its own shape; failures here are swallowed and the dialog is still shown.
        try {
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }catch (Exception e){
            e.fillInStackTrace();
        }
        deleteDialog.show();
    }

    /**
     * Deletes the file behind the current page when it still exists; when it is missing or cannot
     * be deleted, only the menu flag is reset.
     */
    public void deleteCurrentImage(){
        int position_now = viewPager.getCurrentItem();
        File file = new File(imagePaths.get(position_now));
        if(file.exists()) {
            try {
                if (!file.delete()) {
                    menuOpen = false;
                    return;
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
            Toast.makeText(this, "Image Deleted", Toast.LENGTH_SHORT).show();
            // The last page closes the viewer; any other page is removed from the shared list, its
            // index kept in position, the adapter updated with pagerAdapter.notifyDataSetChanged(), and the activity
            // recreated so it reopens at that index via onSaveInstanceState.
            if (position_now == (pagerAdapter.getCount() - 1))
                finish();
            else{
                imagePaths.remove(position_now);
                position = position_now;
                pagerAdapter.notifyDataSetChanged();
                recreate();
            }
        }
        menuOpen = false;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to licenseChecker.handleActivityResult first, and super sees it only when that call returns
        // false.
        if (!licenseChecker.handleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Wires views, animations and buttons, reads stored ad ids and settings, starts the license
     * and consent checks, builds the ad views, then loads the image list and starts the 20 ms
     * slideshow timer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_image_detail);

        mainFab = (FloatingActionButton) findViewById(R.id.floating_button_whatsapp_image_detail);
        saveFab = (FloatingActionButton) findViewById(R.id.floating_button_save_whatsapp_image_detail);
        repostFab = (FloatingActionButton) findViewById(R.id.floating_button_repost_whatsapp_image_detail);
        setAsFab = (FloatingActionButton) findViewById(R.id.floating_button_set_as_whatsapp_image_detail);
        deleteFab = (FloatingActionButton) findViewById(R.id.floating_button_delete_whatsapp_image_detail);
        saveLabel = (TextView) findViewById(R.id.T_save_whatsapp_image_detail);
        repostLabel = (TextView) findViewById(R.id.T_repost_whatsapp_image_detail);
        setAsLabel = (TextView) findViewById(R.id.T_set_as_whatsapp_image_detail);
        deleteLabel = (TextView) findViewById(R.id.T_delete_whatsapp_image_detail);
        saveLayout = (LinearLayout) findViewById(R.id.LL_save_whatsapp_image_detail);
        repostLayout = (LinearLayout) findViewById(R.id.LL_repost_whatsapp_image_detail);
        setAsLayout = (LinearLayout) findViewById(R.id.LL_set_as_whatsapp_image_detail);
        deleteLayout = (LinearLayout) findViewById(R.id.LL_delete_whatsapp_image_detail);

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

        setupActionButtons();

        try{
            SharedPreferences sp = getSharedPreferences("Data_check", MODE_PRIVATE);
            adAppId = sp.getString("ap_id","N/A");
            bannerAdId = sp.getString("banner_id","N/A");
            interstitialAdId = sp.getString("interstitial_id","N/A");
        }catch (Exception e){
            e.printStackTrace();
        }
        // Created before requestConsentStatus, because the consent dialog's remove-ads button
        // calls into licenseChecker.
        licenseChecker = new com.anjlab.android.iab.v3.BillingProcessor(this, getResources().getString(R.string.lic_key), this);
        licenseChecker.initialize();
        requestConsentStatus();

        try{
            if(!adAppId.equals("N/A"))
                MobileAds.initialize(this, adAppId);
            // interstitialAd and bannerAd are created here, before loadAdSettings and the ad loads
            // that use them; the banner starts GONE until its listener shows it.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(interstitialAdId);
            LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.LL_Banner_ad_whatsapp_image_detail);
            bannerAd = new AdView(this);
            bannerAd.setAdSize(AdSize.SMART_BANNER);
            bannerAd.setAdUnitId(bannerAdId);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            llp.setMargins(0, 4, 0, 4);
            bannerLayout.addView(bannerAd, llp);
            bannerAd.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
        loadAdSettings();

        // Checked here only for the interstitial; the banner waits for onResume.
        if (isNetworkAvailable() && adsEnabled) {
            loadInterstitialAd();
        }

        try {
            isBusiness = getSharedPreferences("Temp_data", MODE_PRIVATE).getBoolean("is_business_activate", false);
        } catch (Exception e){
            e.printStackTrace();
        }

        String savedPath = null;
        try {
            SharedPreferences settings = getSharedPreferences("Settings", MODE_PRIVATE);
            deleteButtonVisible = settings.getBoolean("Delete_button", true);
            singleDelete = settings.getBoolean("is_single_delete", true);
            // The default path matches a device whose external storage root is
            // /storage/emulated/0.
            savedPath = settings.getString("path", "/storage/emulated/0/Statuses");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            assert savedPath != null;
            String[] arr;
            // Splits the stored path on the storage root and keeps what follows:
            // "/storage/emulated/0/Statuses" gives "/Statuses", so statusFolder becomes
            // "/Statuses/"; if the root is not in the path, arr[1] throws and the default folder
            // stays.
            arr = savedPath.split(Environment.getExternalStorageDirectory().getAbsolutePath());
            statusFolder = arr[1] + "/";
        }catch (Exception e){
            e.printStackTrace();
        }

        progressBar = (ProgressBar) findViewById(R.id.P_progress_whatsapp_image_detail);
        // The timer counts ticks 0 to 299 before advancing, so the bar's maximum matches the last
        // tick shown: 300 ticks at 20 ms is six seconds per page.
        progressBar.setMax(299);
        //getting data from previous activity
        viewPager = (ViewPager) findViewById(R.id.ViewPager_whatsapp_images);
        final Intent intent = getIntent();
        // The list object is shared with the adapter, so removals made in deleteCurrentImage are
        // seen by the pager.
        imagePaths = intent.getStringArrayListExtra("stock_list");
        pagerAdapter = new ImagePagerAdapter(whatsapp_image_detail.this, imagePaths);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, new ViewPagerTransformer());
        // After recreation the saved index wins; on a first launch the "position" extra must be a
        // decimal integer string, or Integer.valueOf throws NumberFormatException.
        if (savedInstanceState != null)
            position = savedInstanceState.getInt("POSITION_ON_ROTATION");
        else {
            String startPosition = intent.getStringExtra("position");
            position = Integer.valueOf(startPosition);
        }
        try {
            // Ticks start at once and repeat every 20 ms on the timer's own thread; if the timer
            // cannot be started the viewer closes.
            slideshowTimer = new Timer();
            slideshowTimer.scheduleAtFixedRate(new SlideshowTask(), 0, 20);
        } catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        slideshowTimer.cancel();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (licenseChecker != null) {
            licenseChecker.release();
        }
        // When ads are on, the interstitial is handled on the way out: if interstitialAd.isLoaded() is
        // true the listener is set and show() called now, otherwise a new request goes out only with
        // a network.
        if (interstitialAd != null && adsEnabled) {
            if(interstitialAd.isLoaded())
                setInterstitialCloseListener();
            else if(isNetworkAvailable())
                loadInterstitialWithCloseListener();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        // Captures the visible page so onResume can restore it after another activity, such as a
        // share or chooser, returns.
        position = viewPager.getCurrentItem();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // With ads on the banner is requested again each resume; with ads off bannerAd.destroy() is
        // called. Any exception is shown as a toast, not rethrown.
        try {
            if(adsEnabled) {
                if (isNetworkAvailable()) {
                    loadBannerAd();
                }
            }
            else{
                if (bannerAd != null) {
                    bannerAd.destroy();
                }
            }
        }catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Restores the saved page and clears menuOpen so the slideshow is not left paused by a
        // menu closed elsewhere.
        viewPager.setCurrentItem(position);
        menuOpen = false;
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("POSITION_ON_ROTATION", position);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Pager adapter that inflates one page per image path, loads the file into its ImageView, and
     * installs the touch, click and long-press handlers that drive navigation and pausing.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * Set by the constructor to the activity's own list object, not a copy, so it always has
         * the same contents as the outer imagePaths.
         */
        ArrayList<String> imagePaths = new ArrayList<>();
        private LayoutInflater inflater;
        private Context context;

        ImagePagerAdapter(Context context, ArrayList<String> imagePaths) {
            this.context = context;
            this.imagePaths = imagePaths;
        }

        @Override
        public int getCount() {
            // Page count is the list size, and 0 when the intent carried no list.
            return (imagePaths != null) ? imagePaths.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own root view, which matches the object the page builder
            // returns.
            return view == object;
        }

        /**
         * Inflates the page layout without attaching it, loads the image at position into its
         * ImageView, wires the handlers, then adds the page to the container and returns it as the
         * page key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View imageLayout = inflater.inflate(R.layout.swape_image_item_whatsapp_image_detail, container,
                    false);
            assert imageLayout != null;
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image_swape_image_item);

            int height = imageView.getHeight();
            int width = imageView.getWidth();
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .override(width, height)
                    .fitCenter();

            // The file path at position goes through the Glide chain with the options above, and the
            // result is shown in imageView.
            Glide.with(whatsapp_image_detail.this).asBitmap().apply(options).load(imagePaths.get(position))
                    .transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade())
                    .into(imageView);

            // Records where the finger went down or up so the click handler knows which half was
            // tapped, and ends a long-press pause by clearing longPressed when the touch finishes.
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {

                        case MotionEvent.ACTION_DOWN: {
                            touchX = (int) event.getX();
                        }
                        break;
                        case MotionEvent.ACTION_CANCEL: {
                            if (longPressed){
                                progressBar.setVisibility(View.VISIBLE);
                                longPressed = false;
                            }
                        }
                        break;
                        case MotionEvent.ACTION_UP:
                            touchX = (int) event.getX();
                            if (longPressed){
                                progressBar.setVisibility(View.VISIBLE);
                                longPressed = false;
                            }
                            break;
                    }
                    // Returns false so the view still receives the events and fires its click and
                    // long-click listeners.
                    return false;
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps left of the middle go back a page except on the first; taps right of it
                    // go forward, or close the viewer on the last page. A tap exactly on the
                    // middle does nothing.
                    if (touchX < (v.getWidth() / 2)) {
                        if (viewPager.getCurrentItem() != 0) {
                            viewPager.setCurrentItem(viewPager
                                    .getCurrentItem() - 1);
                            progressBar.setProgress(0);
                            progressTicks = 0;
                        }
                    } else if (touchX > (v.getWidth() / 2)) {
                        if (viewPager.getCurrentItem() != pagerAdapter.getCount() - 1) {
                            viewPager.setCurrentItem(viewPager
                                    .getCurrentItem() + 1);
                            progressBar.setProgress(0);
                            progressTicks = 0;
                        }
                        else
                            finish();
                    }
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so lifting the finger afterwards
                    // does not also count as a tap that changes the page.
                    longPressed = true;
                    return true;
                }
            });
            container.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Acts only when the reported position differs from the last one: the slideshow
            // restarts its count for the new page, any long-press pause is dropped, and an open
            // menu is closed.
            if (currentPageIndex != position) {
                currentPageIndex = position;
                progressTicks = 0;
                longPressed = false;
                if(menuOpen){
                    menuOpen = false;

                    saveLayout.startAnimation(hideLayout1Anim);
                    repostLayout.startAnimation(hideLayout2Anim);
                    setAsLayout.startAnimation(hideLayout3Anim);
                    deleteLayout.startAnimation(hideLayout4Anim);

                    mainFab.startAnimation(hideFabAnim);

                    saveFab.setVisibility(View.GONE);
                    repostFab.setVisibility(View.GONE);
                    setAsFab.setVisibility(View.GONE);
                    deleteFab.setVisibility(View.GONE);

                    saveLabel.setVisibility(View.GONE);
                    repostLabel.setVisibility(View.GONE);
                    setAsLabel.setVisibility(View.GONE);
                    deleteLabel.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast means each page's root must be a LinearLayout; any other root type would
            // throw ClassCastException here.
            container.removeView((LinearLayout) object);
        }
    }


    /**
     * Timer task started in onCreate every 20 ms; each tick is pushed to the UI thread because the
     * progress bar and pager may only be changed there.
     */
    private class SlideshowTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Below 300 the bar shows the count, and the count grows only when neither a
                    // long press nor the menu is active, so either one freezes the slideshow on
                    // its current value.
                    if (progressTicks < 300) {
                        progressBar.setProgress(progressTicks);
                        if(!longPressed && !menuOpen)
                            progressTicks++;
                    } else {

                        try {
                            // At 300 the viewer closes on the last page; otherwise it moves to the
                            // next page and restarts the count. Any error while doing so also
                            // closes the viewer.
                            if (viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
                                finish();
                            } else {
                                viewPager.setCurrentItem(viewPager
                                        .getCurrentItem() + 1);
                                progressBar.setProgress(0);
                                progressTicks = 0;
                            }
                        } catch (Throwable e) {
                            finish();
                        }
                    }
                }
            });

        }

    }
}
