/*
 * Runs the main screen of a status-saving app. It switches between a normal and a business mode,
 * shows Images, Videos and an optional Saved tab in a pager, and surrounds them with in-app
 * purchases, ads, ad consent and settings pulled from the Firebase Realtime Database. onCreate
 * picks the theme from the stored mode, builds the toolbar and drawer, caches cloud values on a
 * rolling launch counter, prepares the ads and starts NotificationService. onResume then rebuilds
 * the tabs, and other methods also call it directly whenever the view must be refreshed. The
 * methods share most state through SharedPreferences files: Temp_data holds the mode, selection
 * and refresh flags, Level_of_ad the local ad switch and click history, Data_check the cached
 * cloud values and counters, and FileObserver time stamps; a config.txt file in the public
 * Downloads folder mirrors the local ad switch as one character, and currentTab and savedTab carry
 * the tab choice across rebuilds, rotation and recreate().
 */
package com.melrero.whatsapp_status_save_to_gallery;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.enums.Display;
import com.github.javiersantos.piracychecker.utils.LibraryUtilsKt;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

//This is main activity class of this app
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, com.anjlab.android.iab.v3.BillingProcessor.IBillingHandler {
    DrawerLayout drawerLayout; //drawer layout view
    ActionBarDrawerToggle drawerToggle; //action bar drawer toggle manager
    Toolbar toolbar; //toolbar view of this app
    NavigationView navigationView; //navigation drawer view of this app
    LinearLayout notInstalledLayout; //whatsapp not install layout (when there is no whatsapp in this phone)
    TextView notInstalledText, selectionCounter; //whatsapp not install text and selection counter for selected items and ok
    TabLayout tabLayout; //tab layout which holds all the tab
    ViewPager viewPager; //view pager view which will hold all the fragments
    CustomSwipeToRefresh swipeRefresh;   //swipe refresh view
    /**
     * Both hold a tab index: 0 is Images, 1 is Videos and 2 is Saved. savedTab follows the user's
     * choice through the tab listener, while currentTab is the index onResume selects when it
     * rebuilds the pager. Every path that rebuilds copies savedTab into currentTab first, so the
     * user's tab survives the rebuild.
     */
    int currentTab = 0, savedTab = 0; //variable for storing current items and saved items tab value
    /**
     * Created in onCreate before any purchase check and released in onDestroy; purchase results
     * reach this class through the IBillingHandler callbacks further down.
     */
    com.anjlab.android.iab.v3.BillingProcessor billingProcessor; //billing processor
    /**
     * Compared against productId in onProductPurchased and passed to isPurchased and purchase, so
     * it must match the product id configured in the store listing.
     */
    String removeAdsProductId = "remove_ads"; //in-app product id to remove ads
    String businessProductId = "unlock_business"; //in-app product id to unlock business whatsapp
    /**
     * purchaseDialog is shared by the remove-ads and the business purchase dialogs, so their
     * button handlers cancel whichever of the two was built most recently; the other fields are
     * reassigned each time their dialog is shown.
     */
    AlertDialog exitDialog, purchaseDialog, rateDialog, howToUseDialog, versionDialog; //alert dialog classes
    /**
     * Kept in a field so onDestroy can cancel it if it is still on screen when the activity goes
     * away.
     */
    private AlertDialog consentDialog; //alert dialog class for the ad consent form

    //firebase database reference for cloud values
    DatabaseReference remoteConfigRef = FirebaseDatabase.getInstance().getReference();
    //sharedPreference check which catagory is open whatsapp or business (if true means business are on and if false whatsapp are on)
    boolean isBusinessMode = false;
    //shared preference to check do user want to remove saved tab view or not
    boolean showSavedTab = true;
    private InterstitialAd interstitialAd; //interstitial ad instance of admob library
    private AdView bannerAd; //banner ad instance of admob library
    /**
     * Starts true and is set once, by loadAdSettings in onCreate. Purchases and the click tracker
     * change the stored flags, not this field, so their effect on it shows only on a later launch.
     */
    private boolean adsEnabled = true; //whether ads are shown, from the cloud value and the local ad level
    /**
     * The string N/A marks a value that has not been cached yet. onCreate copies these four values
     * from Data_check and fetches all of them again when any one is still N/A.
     */
    String apId = "N/A"; //cloud value of admob app id
    String bannerId = "N/A"; //cloud value of banner ad unit id
    String interstitialId = "N/A"; //cloud value of interstitial ad unit id
    String privacyLink = "N/A"; //cloud value of privacy policy link
    /**
     * Set by the consent dialog and by the consent status callback; when it is true, the next
     * banner or interstitial request carries the npa extra.
     */
    public boolean nonPersonalizedAds = false;
    /**
     * Set in onCreate when the store reports the remove-ads product as owned; it skips the
     * config.txt read and the periodic re-enabling of ads.
     */
    boolean adsRemoved = false; //true when remove ads was already purchased

    //this override method sets up billing, views, cloud values and ads
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //defining billing processor
        billingProcessor = new com.anjlab.android.iab.v3.BillingProcessor(this, getResources().getString(R.string.lic_key), this);
        // The processor is set up here, before any isPurchased call below, including the business
        // check made for launches from a notification.
        billingProcessor.initialize();

        // A launch from a notification can carry which_tab and which_catagory as strings, and both
        // are parsed as integers. Only the presence of which_tab is checked before parsing.
        Bundle notificationBundle = getIntent().getExtras();
        if (notificationBundle != null && notificationBundle.containsKey("which_tab")) {
            int tabNo = Integer.valueOf(notificationBundle.getString("which_tab"));
            int catNo = Integer.valueOf(notificationBundle.getString("which_catagory"));
            // Category 2 opens business mode, but only when the business product is owned.
            // Otherwise the stored mode stays as it was and only the tab from the notification is
            // applied.
            if (catNo == 2) {
                if (billingProcessor.isPurchased(businessProductId)) {
                    try {
                        SharedPreferences.Editor editor = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("is_business_activate", true);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Setting both indexes makes onResume select this tab, and keeps it when later code
            // copies savedTab back into currentTab.
            currentTab = tabNo;
            savedTab = tabNo;
            Log.i("FileObserver", "on data receive   \ntab=" + tabNo + "\ncatagory=" + catNo);
        }

        //defining shared preference to load business theme or file list
        try {
            // The mode has to be known at this point because setTheme only affects views inflated
            // after it, so this read and setTheme run before super.onCreate and setContentView. A
            // failed read keeps normal mode.
            isBusinessMode = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).getBoolean("is_business_activate", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isBusinessMode) {
            // The theme is chosen only here, so a later change of mode needs recreate(). That is
            // why the drawer and the purchase paths call it after they store the flag.
            setTheme(R.style.AppTheme);
        } else {
            setTheme(R.style.BusinessTheme);
        }

        //setup main contentview layout
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //setup toolbar toggle for action bar drawer toggle manager
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("WhatsApp Status");
        // Showing the home button lets its taps reach onOptionsItemSelected, where drawerToggle
        // opens and closes the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState matches the toggle's icon to whether the drawer is currently open or closed.
        drawerToggle.syncState();


        //check if remove ads was already purchased
        if (billingProcessor.isPurchased(removeAdsProductId)) {
            adsRemoved = true;
            SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();
            editor.putBoolean("status", false);
            editor.apply();
        }

        //read the saved ad state from config.txt in the downloads folder ('0' turns ads off)
        if (!adsRemoved) {
            // Only the first byte of the file is read. It is compared with the byte that writing
            // "0" produces, which is what the purchase, menu and click-tracking paths write. The
            // "1" written on every 15th sync, or an empty file (read returns -1), leaves the
            // stored switch unchanged.
            final File configFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "config.txt");
            if (configFile.exists()) {
                try {
                    FileInputStream stream = new FileInputStream(configFile);
                    int chr = stream.read();
                    stream.close();
                    if (chr == 48) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("status", false);
                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // for piracy check
        PiracyChecker checker = new PiracyChecker(MainActivity.this);
        // The piracy checker compares the app's signing certificate with the hash given here, and
        // Display.ACTIVITY is the way the library is told to present its result.
        checker.display(Display.ACTIVITY)
                .enableSigningCertificate("mdpsGTrVqY1/UJ43cUTgbDyedHs=")
                .start();
        // Writes the running APK's signature to the log at error level, under the tag SIGNATURE.
        Log.e("SIGNATURE", LibraryUtilsKt.getApkSignature(MainActivity.this));

        //setting navigation view item colors
        int[][] state = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_activated},
                new int[]{}
        };
        int color1 = Color.parseColor("#00796B");
        int color2 = Color.parseColor("#00796B");
        int color3 = Color.parseColor("#00796B");
        int color4 = Color.parseColor("#000000");
        int[] color = new int[]{
                color1,
                color2,
                color3,
                color4
        };
        // Each state set above is paired with the colour at the same index in the colour array.
        ColorStateList menustatelist = new ColorStateList(state, color);
        navigationView = (NavigationView) findViewById(R.id.naviview);
        navigationView.setNavigationItemSelectedListener(this);
        // The same list tints both icons and text, so the entry that onResume marks through
        // setCheckedItem shows in the highlight colour.
        navigationView.setItemIconTintList(menustatelist);
        navigationView.setItemTextColor(menustatelist);

        //setup one-signal notification
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();

        //link the view to its xml views
        notInstalledLayout = (LinearLayout) findViewById(R.id.LL_whatsapp_not_install_main);
        notInstalledText = (TextView) findViewById(R.id.T_whatsapp_not_install_main);
        tabLayout = (TabLayout) findViewById(R.id.TabLayout_main);
        swipeRefresh = (CustomSwipeToRefresh) findViewById(R.id.Swiperefresh_main);
        // setupSwipeRefresh leaves the spinner running; it stops at the end of onResume, once the
        // tabs are built.
        setupSwipeRefresh();
        viewPager = (ViewPager) findViewById(R.id.Viewpager_main);

        //if this activity is removed due to orientation change then load its saved instant value
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("TAB_ON_ROTATION");
            savedTab = savedInstanceState.getInt("TAB_ON_ROTATION");
        }

        //getting string value of cloud values
        try {
            final SharedPreferences cloudData = getSharedPreferences("Data_check", Context.MODE_PRIVATE);
            // sync_count starts at 49 on a fresh install, advances only on launches with a network
            // and wraps from 100 to 1. Each check below fires when the count is a multiple of its
            // period. On the first launch, 49 matches none and 50 is stored. On the second, 50
            // fetches the version, the ads flag and the ad unit ids. On the third, 51 matches
            // none.
            final int sync = cloudData.getInt("sync_count", 49);
            apId = cloudData.getString("ap_id", "N/A");
            bannerId = cloudData.getString("banner_id", "N/A");
            interstitialId = cloudData.getString("interstitial_id", "N/A");
            privacyLink = cloudData.getString("privacy_link", "N/A");
            // With no network nothing is fetched and the counter stays where it is, so the
            // periodic dialogs below also wait for a launch with a network.
            if (isNetworkConnected()) {
                // These reads are asynchronous and write only to Data_check, so the fields above
                // keep their N/A values for this run and the fetched ids take effect on the next
                // launch.
                if (apId.equals("N/A") || bannerId.equals("N/A") || interstitialId.equals("N/A") || privacyLink.equals("N/A")) {
                    remoteConfigRef.child("Ad_Units_ids").child("ap_id").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // A missing node gives null. putString with null removes the key, so
                            // the next read falls back to N/A and triggers this fetch again.
                            String id = dataSnapshot.getValue(String.class);
                            SharedPreferences.Editor editor = getSharedPreferences("Data_check", Context.MODE_PRIVATE).edit();
                            editor.putString("ap_id", id);
                            editor.apply();
                        }

                        // Failed or cancelled reads are ignored, which leaves whatever value is
                        // already cached.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                    remoteConfigRef.child("Ad_Units_ids").child("banner_id").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            String id = dataSnapshot.getValue(String.class);
                            SharedPreferences.Editor editor = getSharedPreferences("Data_check", Context.MODE_PRIVATE).edit();
                            editor.putString("banner_id", id);
                            editor.apply();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                    remoteConfigRef.child("Ad_Units_ids").child("interstitial_id").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            String id = dataSnapshot.getValue(String.class);
                            SharedPreferences.Editor editor = getSharedPreferences("Data_check", Context.MODE_PRIVATE).edit();
                            editor.putString("interstitial_id", id);
                            editor.apply();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                    // The privacy link is fetched together with the ad ids, so the drawer's
                    // privacy entry and the consent partner list have a cached link to show.
                    remoteConfigRef.child("links").child("privacy_policy").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            String link = dataSnapshot.getValue(String.class);
                            SharedPreferences.Editor editor = getSharedPreferences("Data_check", Context.MODE_PRIVATE).edit();
                            editor.putString("privacy_link", link);
                            editor.apply();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }

                // The version number is fetched on every 5th count, for example 50, 55 and 60.
                // checkAppVersion reads the cached value later in this method, so a new value is
                // compared on the next launch.
                if(sync%5==0){
                    remoteConfigRef.child("check").child("version").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            String value= dataSnapshot.getValue(String.class);
                            SharedPreferences.Editor editor = getSharedPreferences("Data_check", Context.MODE_PRIVATE).edit();
                            editor.putString("version", value);
                            editor.apply();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
                // The cloud ads flag is fetched on every 10th count, for example 50 and 60.
                // loadAdSettings reads it as text, and only a value that parses to 1 lets ads
                // show.
                if(sync%10==0){
                    remoteConfigRef.child("check").child("ads").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            String value= dataSnapshot.getValue(String.class);
                            SharedPreferences.Editor editor = getSharedPreferences("Data_check", Context.MODE_PRIVATE).edit();
                            editor.putString("ads", value);
                            editor.apply();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
                // On every 11th count, for example 55, 66, 77, 88 and 99, the remove-ads purchase
                // is offered to users who do not own it.
                if (sync % 11 == 0) {
                    if (!billingProcessor.isPurchased(removeAdsProductId)) {
                        showRemoveAdsDialog();
                    }
                }
                // On every 12th count, for example 60, 72, 84 and 96, the user is asked for a
                // rating, unless they chose never in showRateDialog.
                if (sync % 12 == 0) {
                    boolean can_request_for_rate = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).getBoolean("can_request_for_rate", true);
                    if (can_request_for_rate) {
                        showRateDialog();
                    }
                }
                // On every 15th count, for example 60, 75 and 90, the local ad switch is turned
                // back on and "1" is written to config.txt, which undoes an earlier switch-off by
                // the click tracker. Owners of the remove-ads product are skipped.
                if (sync % 15 == 0) {
                    if (!adsRemoved) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("status", true);
                        editor.apply();
                        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "config.txt");
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            // After this write, the config.txt check at the top of onCreate leaves
                            // the switch alone, since only the byte of "0" turns it off.
                            out.write("1".getBytes());
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // On every 20th count, for example 60, 80 and 100, the privacy link is refreshed
                // even when it is already cached. At 60 the 5, 10, 12, 15 and 20 checks all fire
                // on the same launch.
                if (sync % 20 == 0) {
                    remoteConfigRef.child("links").child("privacy_policy").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            String link = dataSnapshot.getValue(String.class);
                            SharedPreferences.Editor editor = getSharedPreferences("Data_check", Context.MODE_PRIVATE).edit();
                            editor.putString("privacy_link", link);
                            editor.apply();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }

                // On every 50th count, which means 50 and 100, the three ad ids are refreshed even
                // when they are cached, so changed ids are picked up at least once per hundred
                // counted launches.
                if (sync % 50 == 0) {
                    remoteConfigRef.child("Ad_Units_ids").child("ap_id").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            String id = dataSnapshot.getValue(String.class);
                            SharedPreferences.Editor editor = getSharedPreferences("Data_check", Context.MODE_PRIVATE).edit();
                            editor.putString("ap_id", id);
                            editor.apply();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                    remoteConfigRef.child("Ad_Units_ids").child("banner_id").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            String id = dataSnapshot.getValue(String.class);
                            SharedPreferences.Editor editor = getSharedPreferences("Data_check", Context.MODE_PRIVATE).edit();
                            editor.putString("banner_id", id);
                            editor.apply();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                    remoteConfigRef.child("Ad_Units_ids").child("interstitial_id").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            String id = dataSnapshot.getValue(String.class);
                            SharedPreferences.Editor editor = getSharedPreferences("Data_check", Context.MODE_PRIVATE).edit();
                            editor.putString("interstitial_id", id);
                            editor.apply();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }

                // Wrapping at 100 keeps the counter between 1 and 100. The new value is written
                // after the fetches have been started, and apply stores it without blocking.
                if (sync == 100) {
                    SharedPreferences.Editor editor = getSharedPreferences("Data_check", Context.MODE_PRIVATE).edit();
                    editor.putInt("sync_count", 1);
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = getSharedPreferences("Data_check", Context.MODE_PRIVATE).edit();
                    editor.putInt("sync_count", sync + 1);
                    editor.apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

//Load Ads Stuff
        requestConsentInfo();
        try {
            // Initialisation is skipped until an app id has been cached.
            if (!apId.equals("N/A")) {
                MobileAds.initialize(this, apId);
            }

            // Both ad objects are created with whatever ids are cached. The banner is added hidden
            // and only becomes visible in onAdLoaded inside loadBannerAd.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(interstitialId);

            LinearLayout adLayout = (LinearLayout) findViewById(R.id.LL_Banner_ad_mainactivity);
            bannerAd = new AdView(this);
            bannerAd.setAdSize(AdSize.SMART_BANNER);
            bannerAd.setAdUnitId(bannerId);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 3, 0, 3);
            adLayout.addView(bannerAd, layoutParams);
            bannerAd.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // adsEnabled must be set before the interstitial decision just below, and before onResume
        // decides whether to load or destroy the banner.
        loadAdSettings();
        // Request an interstitial ad
        if (isNetworkConnected() && adsEnabled) {
            loadInterstitialAd();
        }
//check if new version available
        checkAppVersion();

        // Notifications count as on when the Settings file has never been written.
        boolean is_notification_on = getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("notification", true);
        // The service is started only when the notification setting is on and no instance of it is
        // already running.
        if (!isServiceRunning(NotificationService.class) && is_notification_on) {
            Log.i("FileObserver", "Service not running going to start service");
            startService(new Intent(this, NotificationService.class));
        }
    }

    //this override method is use for getting purchase result using activity result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library gets the first look at each result; only results it does not handle
        // go on to the default handling.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //this override method shows an interstitial or the exit dialog, or leaves selection mode when items are selected
    @Override
    public void onBackPressed() {
        // The Temp_data flag is_any_selected_item tells whether a selection is active; a failed
        // read counts as no selection.
        boolean isAnySelectedItem;
        try {
            isAnySelectedItem = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).getBoolean("is_any_selected_item", false);
        } catch (Exception e) {
            e.printStackTrace();
            isAnySelectedItem = false;
        }
        if (!isAnySelectedItem) {
            // Outside selection mode, a loaded interstitial is shown first when ads are enabled,
            // and its listener in showInterstitialAd opens the exit dialog once the ad closes.
            // Otherwise the exit dialog opens directly.
            if (interstitialAd != null && adsEnabled && interstitialAd.isLoaded()) {
                showInterstitialAd();
            } else {
                showExitDialog();
            }
        } else {
            // Leaving selection mode restores the normal menu, hides the counter and shows the
            // drawer button again. selectionCounter is assigned in onResume, which has already run
            // by the time back can be pressed.
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.menu_main);
            selectionCounter.setVisibility(View.GONE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            boolean itsTimeToRefresh;
            try {
                itsTimeToRefresh = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).getBoolean("its_time_to_refresh", false);
            } catch (Exception e) {
                e.printStackTrace();
                itsTimeToRefresh = false;
            }
            // A pending refresh flag is cleared here because the onResume call below rebuilds the
            // pages anyway.
            if (itsTimeToRefresh) {
                try {
                    SharedPreferences.Editor editor = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("its_time_to_refresh", false);
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Copying savedTab into currentTab makes the rebuild select the tab the user was on.
            currentTab = savedTab;
            try {
                SharedPreferences.Editor editor = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                editor.putBoolean("is_any_selected_item", false);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Calling onResume directly builds a new pager adapter with new fragment instances, in
            // place of the pages that showed the selection.
            onResume();
        }
    }

    /**
     * Nothing is done when billing becomes ready; ownership is checked on demand with isPurchased.
     */
    @Override
    public void onBillingInitialized() {

    }

    //this method is use for removing ads or unlocking business when you purchase the product
    @Override
    public void onProductPurchased(String productId, com.anjlab.android.iab.v3.TransactionDetails details) {
        // For remove ads, the local switch and config.txt are both set to off and the banner is
        // destroyed at once. adsEnabled itself is only recomputed by loadAdSettings on the next
        // launch.
        if (productId.equals(removeAdsProductId)) {
            Toast.makeText(this, "Thank you!", Toast.LENGTH_LONG).show();
            SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();
            editor.putBoolean("status", false);
            editor.apply();
            final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "config.txt");
            try {
                FileOutputStream out = new FileOutputStream(file);
                out.write("0".getBytes());
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bannerAd != null)
                bannerAd.destroy();
        }
        // For business, the mode flag is stored and recreate() rebuilds the activity with the
        // business theme. Because recreate saves instance state, savedTab comes back through
        // TAB_ON_ROTATION in the new instance.
        if (productId.equals(businessProductId)) {
            Toast.makeText(this, "Thank you!", Toast.LENGTH_LONG).show();
            try {
                SharedPreferences.Editor editor = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                editor.putBoolean("is_business_activate", true);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recreate();
            currentTab = savedTab;
            onResume();
        }
    }

    //billing error callback with error code
    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    //this method is use for handelling navigation drawer view
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every branch falls through to the drawer-closing code, and false is returned so the
        // tapped item is not marked as selected; onResume marks the active mode with
        // setCheckedItem instead.
        int id = item.getItemId();
        switch (id) {
            // Switching back to normal mode clears the flag and recreates the activity, so
            // onCreate applies the normal theme.
            case R.id.navi_menu_whatsapp_status:
                //switch back to normal whatsapp mode
                try {
                    SharedPreferences.Editor editor = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("is_business_activate", false);
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recreate();
                currentTab = savedTab;
                onResume();
                break;
            case R.id.navi_menu_business_whatsapp_status:
                // Support for one-time purchases is read first; without it no purchase dialog is
                // offered.
                boolean isReady = billingProcessor.isOneTimePurchaseSupported();
                if (billingProcessor.isPurchased(businessProductId)) {
                    try {
                        // For owners, the flag is set and the activity is recreated so that
                        // onCreate applies the business theme.
                        SharedPreferences.Editor editor = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("is_business_activate", true);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    recreate();
                    currentTab = savedTab;
                    onResume();
                } else {
                    // Without the purchase the flag is cleared, so the app stays in normal mode
                    // whether or not the purchase dialog can be shown.
                    try {
                        SharedPreferences.Editor editor = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("is_business_activate", false);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isReady) {
                        showBusinessPurchaseDialog();
                    }
                }
                break;
            case R.id.navi_menu_add_free:
                boolean is = billingProcessor.isOneTimePurchaseSupported();
                // An owner who taps this entry gets the off state written again to both the
                // preferences and config.txt, and then sees the already-removed dialog.
                if (billingProcessor.isPurchased(removeAdsProductId)) {
                    SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("status", false);
                    editor.apply();
                    final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "config.txt");
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        out.write("0".getBytes());
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showAlreadyRemovedDialog();
                } else if (is) {
                    showRemoveAdsDialog();
                }
                break;
            case R.id.navi_menu_rate_app:
                // The store app's market URI is tried first. If no activity can handle it,
                // startActivity throws and the catch block opens the web page of the store listing
                // instead.
                Intent goToPlayStoreIntent = new Intent(Intent.ACTION_VIEW);
                try {
                    goToPlayStoreIntent.setData(Uri.parse("market://details?id=com.melrero.whatsapp_status_save_to_gallery"));
                    startActivity(goToPlayStoreIntent);
                    Toast.makeText(this, "Thank You", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    goToPlayStoreIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.melrero.whatsapp_status_save_to_gallery"));
                    startActivity(goToPlayStoreIntent);
                    Toast.makeText(this, "Thank You", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.navi_menu_about_app:
                startActivity(new Intent(this, about_us.class));
                break;
            case R.id.navi_menu_Share:
                // A chooser is shown for the plain-text share; if no app can take the intent, a
                // toast is shown instead.
                Intent shareintent = new Intent(Intent.ACTION_SEND);
                shareintent.setType("text/plain");
                shareintent.putExtra(Intent.EXTRA_TITLE, "Status Save To Gallery");
                shareintent.putExtra(Intent.EXTRA_SUBJECT, "Share Status Save To Gallery");
                shareintent.putExtra(Intent.EXTRA_TEXT, "''Status Save To Gallery''Try this is Awesome App Which Helps You In Saving All The WhatsApp and WhatsApp Business Statuses To Gallery \nhttps://play.google.com/store/apps/details?id=com.melrero.whatsapp_status_save_to_gallery");
                try {
                    startActivity(Intent.createChooser(shareintent, "Share Status Save To Gallery"));
                } catch (Exception e) {
                    Toast.makeText(this, "Not any app to handle this action", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.navi_menu_setting:
                startActivity(new Intent(this, Settings.class));
                break;
            case R.id.navi_menu_privacy_policy:
                // The cached link may still be N/A. resolveActivity checks that some app can open
                // the parsed URI before it is started, and a toast is shown otherwise.
                String url = getSharedPreferences("Data_check", Context.MODE_PRIVATE).getString("privacy_link", "N/A");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.message_error_open_privacy_link), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // The drawer is looked up again by its id and closed if it is open, whatever item was
        // chosen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        return false;
    }

    /**
     * Builds the ad consent dialog from alert_eu_consent and wires up its buttons. isShowClose
     * adds a Close button; requestConsentInfo passes false, so a user with unknown status has to
     * pick one of the options.
     */
    public void showConsentDialog(boolean isShowClose) {
        Context context = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getLayoutInflater();
        View layoutView = inflater.inflate(R.layout.alert_eu_consent, null);
        // The dialog cannot be cancelled by back or by outside taps, so it closes only through its
        // buttons.
        builder.setView(layoutView).setCancelable(false);
        if (isShowClose) {
            builder.setPositiveButton(R.string.dialog_close, null);
        }
        // The dialog is stored in the field before the click handlers are attached, because every
        // handler closes it through consentDialog.
        consentDialog = builder.create();
        consentDialog.show();

        Button yesButton = (Button) layoutView.findViewById(R.id.btn_eu_consent_yes);
        Button noButton = (Button) layoutView.findViewById(R.id.btn_eu_consent_no);
        Button removeAds = (Button) layoutView.findViewById(R.id.btn_eu_consent_remove_ads);

        //The user select Ok
        yesButton.setOnClickListener(new View.OnClickListener() {
            // Personalized consent is stored in the consent SDK and clears nonPersonalizedAds. The
            // change applies to the next ad request, not to ads already loaded.
            @Override
            public void onClick(View v) {
                consentDialog.cancel();
                Toast.makeText(context, getString(R.string.thank_you), Toast.LENGTH_SHORT).show();
                ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
                nonPersonalizedAds = false;
            }
        });

        //The user select No
        noButton.setOnClickListener(new View.OnClickListener() {
            // Non-personalized consent sets the flag that makes loadBannerAd and
            // loadInterstitialAd add the npa extra.
            @Override
            public void onClick(View v) {
                consentDialog.cancel();
                Toast.makeText(context, getString(R.string.thank_you), Toast.LENGTH_SHORT).show();
                ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                nonPersonalizedAds = true;

            }
        });

        // The remove-ads option closes the consent dialog first. It then shows the already-removed
        // dialog to owners or starts the purchase when one-time purchases are supported. No
        // consent status is stored on this path.
        removeAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consentDialog.cancel();
                if (billingProcessor.isPurchased(removeAdsProductId)) {
                    showAlreadyRemovedDialog();
                } else {
                    if (billingProcessor.isOneTimePurchaseSupported()) {
                        billingProcessor.purchase(MainActivity.this, removeAdsProductId);
                    }
                }
            }
        });

        // The user Click learn more

        TextView moreInfo = layoutView.findViewById(R.id.tv_eu_learn_more);
        // Learn more opens the partner list on top of the consent dialog, which stays open
        // underneath.
        moreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyPolicy();
            }
        });
    }

    //This method show all the partners in the disclosure
    private void showPrivacyPolicy() {
        // Builds a scrollable list in code: first the app's own privacy link, then one link for
        // each ad provider held by the consent SDK, each written as an HTML anchor.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ScrollView layout = new ScrollView(this);
        LinearLayout layout1 = new LinearLayout(this);
        layout1.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(40, 20, 40, 20);
        TextView privacyLink = new TextView(this);
        SharedPreferences sharedPreferences = getSharedPreferences("Data_check", Context.MODE_PRIVATE);
        String link = sharedPreferences.getString("privacy_link", "N/A");
        String source = "<a href=" + link + ">" + getResources().getString(R.string.app_name) + "</a>";
        // The form of Html.fromHtml that takes flags exists from API 24; older devices use the
        // one-argument form.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            privacyLink.setText(Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY ));
        } else {
            privacyLink.setText(Html.fromHtml(source));
        }
        // LinkMovementMethod makes the anchor in the TextView respond to taps; without it the link
        // text would show but could not be clicked.
        privacyLink.setMovementMethod(LinkMovementMethod.getInstance());
        layout1.addView(privacyLink, linearParams);

        TextView googlePartners = new TextView(this);
        googlePartners.setText(R.string.google_partners);
        googlePartners.setPadding(40, 40, 40, 20);

        layout1.addView(googlePartners);
        // The provider list is read from the ConsentInformation singleton of the consent SDK.
        for (AdProvider adProvider : ConsentInformation.getInstance(this).getAdProviders()) {
            source = "<a href=" + adProvider.getPrivacyPolicyUrlString() + ">" + adProvider.getName() + "</a>";
            TextView text = new TextView(this);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                text.setText(Html.fromHtml(source,Html.FROM_HTML_MODE_LEGACY));
            } else {
                text.setText(Html.fromHtml(source));
            }
            text.setMovementMethod(LinkMovementMethod.getInstance());
            layout1.addView(text, linearParams);
        }

        layout.addView(layout1);

        builder.setTitle(R.string.privacy_policy)
                .setView(layout).setPositiveButton(R.string.dialog_close, null);
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    //this method is use for sending request for consent info and send dialog consent form
    private void requestConsentInfo() {
        // Asks the consent SDK for the current status for the listed publisher id; the answer
        // arrives asynchronously in the listener.
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                ConsentInformation consentInformation1 = ConsentInformation.getInstance(MainActivity.this);
                // Users outside the EEA get no dialog and keep personalized ads. Inside it, or
                // when the location is unknown, UNKNOWN opens the dialog without a close button,
                // NON_PERSONALIZED sets the flag, and PERSONALIZED keeps the default of false.
                if (consentInformation1.isRequestLocationInEeaOrUnknown()) {
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        showConsentDialog(false);
                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        nonPersonalizedAds = true;
                    }
                }
            }

            // A failed update changes nothing, so nonPersonalizedAds stays false.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    //this method is use for showing sync swipe refresh view
    public void setupSwipeRefresh() {
        // The spinner colour is given as ARGB hex. Calling setRefreshing(true) shows the spinner
        // from the start, until onResume turns it off.
        swipeRefresh.setColorSchemeColors(Color.parseColor("#FF06AAF4"));
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull clears the pending refresh flag, restores the tab from savedTab
                        // and rebuilds everything through onResume, which also stops the spinner.
                        boolean itsTimeToRefresh = false;
                        try {
                            itsTimeToRefresh = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).getBoolean("its_time_to_refresh", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (itsTimeToRefresh) {
                            try {
                                SharedPreferences.Editor editor = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                                editor.putBoolean("its_time_to_refresh", false);
                                editor.apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        currentTab = savedTab;
                        onResume();
                    }
                }
        );
    }

    //this method is use for checking whether a service of the given class is running
    public boolean isServiceRunning(final Class<?> serviceClass) {
        // Scans the list of running services, using Integer.MAX_VALUE as the cap on how many
        // entries come back, and matches on the fully qualified class name. It returns false when
        // no entry matches.
        final ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (final ActivityManager.RunningServiceInfo runningService : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(runningService.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    //this method is use for inflating main menu file menu_main.xml
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    //this method is use for setting menu item clicks in top toolbar
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // The drawer toggle sees each item first, so the home button opens or closes the drawer
        // before the switch below is reached.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (id) {

            case R.id.menu_how_to_use_main:
                showHowToUseDialog();
                break;
            //selection menu items are not consumed here
            case R.id.menu_save_all_main:
                // Returning false leaves these items unhandled here, so the fragment framework
                // passes them on to the fragments' own onOptionsItemSelected.
                return false;
            case R.id.menu_delete_selected_item_with_delete_main:
                return false;
            case R.id.menu_select_all_selected_item_without_delete_main:
                return false;
            case R.id.menu_select_all_selected_item_with_delete_main:
                return false;
            case R.id.menu_save_selected_item_with_delete_main:
                return false;
            case R.id.menu_save_selected_item_without_delete_main:
                return false;
        }
        // Any other item goes to the default handler.
        return super.onOptionsItemSelected(item);
    }

    //this method is use for showing app version upgrade dialog
    public void showUpdateDialog() {
        // The upgrade dialog cannot be dismissed with back or outside taps, so the user leaves it
        // through Update or Remind later.
        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = inflater.inflate(R.layout.alert_version_check, null);
        Button update = (Button) dialogLayout.findViewById(R.id.B_version_alert_dialoge_update);
        Button cancel = (Button) dialogLayout.findViewById(R.id.B_version_alert_dialoge_remind_later);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                versionDialog.cancel();
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Update tries the market URI first and falls back to the web listing when no app
                // handles it; either way the dialog is then closed.
                Intent goToPlayStoreIntent = new Intent(Intent.ACTION_VIEW);
                try {
                    goToPlayStoreIntent.setData(Uri.parse("market://details?id=com.melrero.whatsapp_status_save_to_gallery"));
                    startActivity(goToPlayStoreIntent);
                } catch (Exception e) {
                    goToPlayStoreIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.melrero.whatsapp_status_save_to_gallery"));
                    startActivity(goToPlayStoreIntent);
                }

                versionDialog.cancel();
            }
        });
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        versionDialog = builder.create();
        try {
            // The title bar is removed and the window background is made transparent, so only the
            // custom layout's own shapes show. Both are done after create() and before show().
            versionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            versionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        versionDialog.show();
    }

    //this method is use for showing how to use dialog
    public void showHowToUseDialog() {
        // Loads one animated GIF for each action into the GifImageView views of alert_how_to_use.
        // Like the exit dialog, this one can be cancelled with back.
        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = inflater.inflate(R.layout.alert_how_to_use, null);
        TextView okay = (TextView) dialogLayout.findViewById(R.id.T_okay_how_to_use);
        GifImageView save = (GifImageView) dialogLayout.findViewById(R.id.gifimageview_save_how_to_use);
        GifImageView repost = (GifImageView) dialogLayout.findViewById(R.id.gifimageview_repost_how_to_use);
        GifImageView setAs = (GifImageView) dialogLayout.findViewById(R.id.gifimageview_setas_how_to_use);
        GifImageView delete = (GifImageView) dialogLayout.findViewById(R.id.gifimageview_delete_how_to_use);
        GifImageView share = (GifImageView) dialogLayout.findViewById(R.id.gifimageview_share_how_to_use);
        save.setGifImageResource(R.drawable.gif_normal_save_ok);
        repost.setGifImageResource(R.drawable.gif_normal_repost_ok);
        setAs.setGifImageResource(R.drawable.gif_normal_wallpaper_ok);
        delete.setGifImageResource(R.drawable.gif_normal_delete_ok);
        share.setGifImageResource(R.drawable.gif_normal_share_ok);
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                howToUseDialog.cancel();
            }
        });
        builder.setView(dialogLayout);
        builder.setCancelable(true);
        howToUseDialog = builder.create();
        try {
            howToUseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            howToUseDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        howToUseDialog.show();
    }

    //this method is use for showing remove ads dialog
    private void showRemoveAdsDialog() {
        // Offers the remove-ads purchase. The button starts the purchase only when one-time
        // purchases are supported, and closes the dialog either way.
        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = inflater.inflate(R.layout.alert_purchase_app, null);
        TextView cancel = (TextView) dialogLayout.findViewById(R.id.B_cancel_alert_purchase);
        TextView remove_ads = (TextView) dialogLayout.findViewById(R.id.B_remove_ads_alert_purchase);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseDialog.cancel();
            }
        });
        remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billingProcessor.isOneTimePurchaseSupported()) {
                    billingProcessor.purchase(MainActivity.this, removeAdsProductId);
                }
                purchaseDialog.cancel();
            }
        });
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        purchaseDialog = builder.create();
        try {
            purchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            purchaseDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        purchaseDialog.show();
        // In portrait, the width is set to 80% of the screen after show(). For example, a screen
        // 1080 px wide gives (int)(1080 * 0.80) = 864 px. Landscape keeps the default width.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int screenWidth = displaymetrics.widthPixels;
            //setting dialog width to 80% of the screen
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(purchaseDialog.getWindow().getAttributes());
            lp.width = (int) (screenWidth * 0.80f);
            purchaseDialog.getWindow().setAttributes(lp);
        }
    }

    //this method is use for showing unlock business product purchase dialog
    private void showBusinessPurchaseDialog() {
        // Works the same way as showRemoveAdsDialog, but for the business product. It reuses the
        // purchaseDialog field, so the cancel handlers act on whichever purchase dialog was built
        // last.
        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = inflater.inflate(R.layout.alert_purchase_business, null);
        TextView cancel = dialogLayout.findViewById(R.id.B_cancel_alert_purchase_business);
        TextView purchase = dialogLayout.findViewById(R.id.B_purchase_alert_purchase_business);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseDialog.cancel();
            }
        });
        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billingProcessor.isOneTimePurchaseSupported()) {
                    billingProcessor.purchase(MainActivity.this, businessProductId);
                }
                purchaseDialog.cancel();
            }
        });
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        purchaseDialog = builder.create();
        try {
            purchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            purchaseDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        purchaseDialog.show();
        // The same 80% portrait width rule as in the remove-ads dialog.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int screenWidth = displaymetrics.widthPixels;
            //setting dialog width to 80% of the screen
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(purchaseDialog.getWindow().getAttributes());
            lp.width = (int) (screenWidth * 0.80f);
            purchaseDialog.getWindow().setAttributes(lp);
        }
    }

    //this method is use for showing consumed dialog if you already bought e.g. if you already bought remove ads product it will tell you you have already bought this product
    private void showAlreadyRemovedDialog() {
        // A plain AlertDialog with a fixed title and message; OK only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Remove Ads");
        builder.setMessage("You have already Remove Ads!\nThanks");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //this method is use for showing exit dialog when you click in back button
    public void showExitDialog() {
        // Exit calls finish(), which leads to onDestroy and its cleanup; the other button only
        // closes the dialog.
        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = inflater.inflate(R.layout.alert_exit, null);
        Button exit = (Button) dialogLayout.findViewById(R.id.B_exit_alert_exit);
        Button noexit = (Button) dialogLayout.findViewById(R.id.B_no_exit_alert_exit);
        noexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.cancel();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        builder.setView(dialogLayout);
        builder.setCancelable(true);
        exitDialog = builder.create();
        try {
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        exitDialog.show();
    }

    //this method is use for showing rate dialog after so many usages
    private void showRateDialog() {
        // There are three outcomes. Never stores can_request_for_rate as false, so onCreate stops
        // asking. Later only closes the dialog, so it returns at the next count divisible by 12.
        // Rate stores the same false flag and opens the store listing.
        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = inflater.inflate(R.layout.alert_request_rate_app, null);
        TextView no = (TextView) dialogLayout.findViewById(R.id.B_never_alert_rate_app);
        TextView later = (TextView) dialogLayout.findViewById(R.id.B_later_alert_rate_app);
        TextView rate = (TextView) dialogLayout.findViewById(R.id.B_rate_alert_rate_app);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SharedPreferences.Editor editor = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("can_request_for_rate", false);
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rateDialog.cancel();
            }
        });
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.cancel();
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goToPlayStoreIntent = new Intent(Intent.ACTION_VIEW);
                // The flag is written before startActivity, so it is stored both when the market
                // URI works and when the catch block retries with the web listing.
                try {
                    goToPlayStoreIntent.setData(Uri.parse("market://details?id=com.melrero.whatsapp_status_save_to_gallery"));
                    Toast.makeText(MainActivity.this, "Thank You", Toast.LENGTH_SHORT).show();
                    try {
                        SharedPreferences.Editor editor = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("can_request_for_rate", false);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivity(goToPlayStoreIntent);
                } catch (Exception e) {
                    goToPlayStoreIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.melrero.whatsapp_status_save_to_gallery"));
                    Toast.makeText(MainActivity.this, "Thank You", Toast.LENGTH_SHORT).show();
                    try {
                        SharedPreferences.Editor editor = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("can_request_for_rate", false);
                        editor.apply();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    startActivity(goToPlayStoreIntent);
                }
                rateDialog.cancel();
            }
        });
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        rateDialog = builder.create();
        try {
            rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        rateDialog.show();
        // The same 80% portrait width rule as in the purchase dialogs.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int screenWidth = displaymetrics.widthPixels;
            //setting dialog width to 80% of the screen
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(rateDialog.getWindow().getAttributes());
            lp.width = (int) (screenWidth * 0.80f);
            rateDialog.getWindow().setAttributes(lp);
        }

    }

    //this override method pauses the banner ad and restores the current tab
    @Override
    protected void onPause() {
        // The banner is paused along with the activity. Resetting currentTab means the next
        // onResume selects the user's last tab again.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        currentTab = savedTab;
        super.onPause();
    }

    //this override method is used for destroying everything while we killed or close this app
    @Override
    public void onDestroy() {
        // Releases the banner and the billing connection, and closes the consent dialog if it is
        // still showing so it is not left attached to a finished activity. saveLastSyncTime then
        // records the time.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (consentDialog != null && consentDialog.isShowing()) {
            consentDialog.cancel();
        }
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        saveLastSyncTime();
        Log.i("Is_new_status", "OnDestroy Mainactivity");
        super.onDestroy();
    }

    //this override method refreshes ads, applies the whatsapp or business theme and rebuilds the tabs
    @Override
    protected void onResume() {
        // Runs on every system resume and on each direct call from this class, so the adapter, the
        // fragments and the tab listener are all built anew each time. With ads enabled and a
        // network, a banner request is sent on every resume; with ads off, the banner is
        // destroyed. Any exception here is shown as a toast with its message.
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
            Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        try {
            // The mode is read again because a purchase, the drawer or a notification launch may
            // have changed it in Temp_data since onCreate.
            isBusinessMode = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).getBoolean("is_business_activate", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean checkForWhatsApp = false;
        if (!isBusinessMode) {
            //we need to return status because if whatsapp is not available
            // then we need to show whatsapp not install view
            // and if its in business mode then set toolbarlayout background clr business and vice versa
            checkForWhatsApp = isWhatsAppInstalled();
            // Each mode sets one colour set for the action bar, the tab bar and the unselected and
            // selected tab text, along with its own title and checked drawer entry.
            toolbar.getContext().setTheme(R.style.Toolbar_main_theme);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00796B")));
            tabLayout.setBackgroundColor(Color.parseColor("#00796B"));
            tabLayout.setTabTextColors(Color.parseColor("#b2dbda"), Color.parseColor("#ffffff"));
            getSupportActionBar().setTitle("WhatsApp Status");
            navigationView.setCheckedItem(R.id.navi_menu_whatsapp_status);
        } else if (isBusinessMode) {
            checkForWhatsApp = isBusinessInstalled();
            toolbar.getContext().setTheme(R.style.Toolbar_business_theme);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3a5564")));
            tabLayout.setBackgroundColor(Color.parseColor("#3a5564"));
            tabLayout.setTabTextColors(Color.parseColor("#9daab2"), Color.parseColor("#ffffff"));
            getSupportActionBar().setTitle("Business Status");
            navigationView.setCheckedItem(R.id.navi_menu_business_whatsapp_status);
        }
        try {
            showSavedTab = getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("save_separate", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The counter view is looked up again and hidden on every rebuild, which also clears any
        // selection count that was showing.
        selectionCounter = (TextView) findViewById(R.id.T_counter_selection_main);
        selectionCounter.setVisibility(View.GONE);
        if (checkForWhatsApp) {
            notInstalledLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            // A new adapter with two or three fragments replaces the old one each time.
            // setOffscreenPageLimit(2) keeps up to two pages alive on each side of the current
            // one, which with three pages keeps all of them.
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this);
            adapter.addFragment(new StatusImagesFragment(), "Images");
            adapter.addFragment(new VideosFragment(), "Videos");
            if (showSavedTab) {
                adapter.addFragment(new SavedStatusFragment(), "Saved");
            }
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(2);
            // Listeners from earlier rebuilds are removed before setupWithViewPager adds its own.
            // The custom listener is added only after the select() calls below, so selecting the
            // starting tab does not trigger it.
            tabLayout.clearOnTabSelectedListeners();
            tabLayout.setupWithViewPager(viewPager);
            try {
                // Icons are set on all tabs to mark currentTab. When the Saved tab is hidden, a
                // request for tab 2 selects Videos instead, and any other value of currentTab sets
                // no icons. getTabAt can return null for a missing tab, and the catch absorbs the
                // exception that follows.
                if (!isBusinessMode) {
                    if (currentTab == 0) {
                        tabLayout.getTabAt(0).setIcon(R.drawable.image_selected);
                        tabLayout.getTabAt(1).setIcon(R.drawable.video_unselected);
                        if (showSavedTab) {
                            tabLayout.getTabAt(2).setIcon(R.drawable.saved_unselected);
                        }
                        tabLayout.getTabAt(0).select();
                    } else if (currentTab == 1) {
                        tabLayout.getTabAt(0).setIcon(R.drawable.image_unselected);
                        tabLayout.getTabAt(1).setIcon(R.drawable.video_selected);
                        if (showSavedTab) {
                            tabLayout.getTabAt(2).setIcon(R.drawable.saved_unselected);
                        }
                        tabLayout.getTabAt(1).select();
                    } else if (currentTab == 2) {
                        if (showSavedTab) {
                            tabLayout.getTabAt(0).setIcon(R.drawable.image_unselected);
                            tabLayout.getTabAt(1).setIcon(R.drawable.video_unselected);
                            tabLayout.getTabAt(2).setIcon(R.drawable.saved_selected);
                            tabLayout.getTabAt(2).select();
                        } else {
                            tabLayout.getTabAt(0).setIcon(R.drawable.image_unselected);
                            tabLayout.getTabAt(1).setIcon(R.drawable.video_selected);
                            tabLayout.getTabAt(1).select();
                        }
                    }
                } else {
                    if (currentTab == 0) {
                        tabLayout.getTabAt(0).setIcon(R.drawable.image_selected_business);
                        tabLayout.getTabAt(1).setIcon(R.drawable.video_unselected_business);
                        if (showSavedTab) {
                            tabLayout.getTabAt(2).setIcon(R.drawable.saved_unselected_business);
                        }
                        tabLayout.getTabAt(0).select();
                    } else if (currentTab == 1) {
                        tabLayout.getTabAt(0).setIcon(R.drawable.image_unselected_business);
                        tabLayout.getTabAt(1).setIcon(R.drawable.video_selected_business);
                        if (showSavedTab) {
                            tabLayout.getTabAt(2).setIcon(R.drawable.saved_unselected_business);
                        }
                        tabLayout.getTabAt(1).select();
                    } else if (currentTab == 2) {
                        if (showSavedTab) {
                            tabLayout.getTabAt(0).setIcon(R.drawable.image_unselected_business);
                            tabLayout.getTabAt(1).setIcon(R.drawable.video_unselected_business);
                            tabLayout.getTabAt(2).setIcon(R.drawable.saved_selected_business);
                            tabLayout.getTabAt(2).select();
                        } else {
                            tabLayout.getTabAt(0).setIcon(R.drawable.image_unselected_business);
                            tabLayout.getTabAt(1).setIcon(R.drawable.video_selected_business);
                            tabLayout.getTabAt(1).select();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // If the Temp_data refresh flag is set, choosing a tab records it in both
                    // indexes, clears the flag and rebuilds everything through onResume. Otherwise
                    // only the icon changes and savedTab follows the choice. Tabs 1 and 2 below
                    // follow the same steps.
                    if (tab.getPosition() == 0) {
                        boolean itsTimeToRefresh = false;
                        try {
                            itsTimeToRefresh = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).getBoolean("its_time_to_refresh", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (itsTimeToRefresh) {
                            currentTab = 0;
                            savedTab = 0;
                            try {
                                SharedPreferences.Editor editor = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                                editor.putBoolean("its_time_to_refresh", false);
                                editor.apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            onResume();
                        } else {
                            if (!isBusinessMode) {
                                tab.setIcon(R.drawable.image_selected);
                                savedTab = 0;
                            } else {
                                tab.setIcon(R.drawable.image_selected_business);
                                savedTab = 0;
                            }
                        }
                    }
                    if (tab.getPosition() == 1) {
                        boolean itsTimeToRefresh = false;
                        try {
                            itsTimeToRefresh = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).getBoolean("its_time_to_refresh", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (itsTimeToRefresh) {
                            currentTab = 1;
                            savedTab = 1;
                            try {
                                SharedPreferences.Editor editor = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                                editor.putBoolean("its_time_to_refresh", false);
                                editor.apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            onResume();
                        } else {
                            if (!isBusinessMode) {
                                tab.setIcon(R.drawable.video_selected);
                                savedTab = 1;
                            } else {
                                tab.setIcon(R.drawable.video_selected_business);
                                savedTab = 1;
                            }
                        }
                    }
                    if (tab.getPosition() == 2) {
                        boolean itsTimeToRefresh = false;
                        try {
                            itsTimeToRefresh = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).getBoolean("its_time_to_refresh", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (itsTimeToRefresh) {
                            currentTab = 2;
                            savedTab = 2;
                            try {
                                SharedPreferences.Editor editor = getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                                editor.putBoolean("its_time_to_refresh", false);
                                editor.apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            onResume();
                        } else {
                            if (!isBusinessMode) {
                                tab.setIcon(R.drawable.saved_selected);
                                savedTab = 2;
                            } else {
                                tab.setIcon(R.drawable.saved_selected_business);
                                savedTab = 2;
                            }
                        }
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // Swaps the tab back to the unselected icon of the current mode.
                    if (tab.getPosition() == 0) {
                        if (!isBusinessMode) {
                            tab.setIcon(R.drawable.image_unselected);
                        } else {
                            tab.setIcon(R.drawable.image_unselected_business);
                        }
                    }
                    if (tab.getPosition() == 1) {
                        if (!isBusinessMode) {
                            tab.setIcon(R.drawable.video_unselected);
                        } else {
                            tab.setIcon(R.drawable.video_unselected_business);
                        }
                    }
                    if (tab.getPosition() == 2) {
                        if (!isBusinessMode) {
                            tab.setIcon(R.drawable.saved_unselected);
                        } else {
                            tab.setIcon(R.drawable.saved_unselected_business);
                        }
                    }

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } else {
            // When the mode's media folder is missing, the tabs and pager are hidden and a message
            // names the missing app variant.
            notInstalledLayout.setVisibility(View.VISIBLE);
            if (!isBusinessMode) {
                notInstalledText.setText("Whatsapp Not Install in this Phone");
            } else {
                notInstalledText.setText("Whatsapp Business Not Install in this Phone");
            }
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
        //make swipe refresh not refreshing
        swipeRefresh.setRefreshing(false);
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
        // When NotificationService reports a notification builder, every notification posted by
        // this app is cancelled.
        if (NotificationService.getNotificationBuilder() != null) {
            Log.i("FileObserver", "NotificationService.getBuilder() != null in OnResume");
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.cancelAll();

        }

        // Both FileObserver time stamps are set to the current time as the last step of each
        // resume.
        recordFileTimes();
    }

    //this method is use for saving our last position as TAB_ON_ROTATION in above state
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only savedTab is stored. onCreate restores it into both tab indexes, which also carries
        // the tab through recreate().
        savedInstanceState.putInt("TAB_ON_ROTATION", savedTab);
        super.onSaveInstanceState(savedInstanceState);
    }

    //this method is use for checking if whatsapp is install in this phone or not
    public boolean isWhatsAppInstalled() {
        // Whether the app is installed is judged by a Media folder under external storage, not by
        // the package manager. A leftover folder counts as installed, and a missing one counts as
        // not installed.
        String filePath = Environment.getExternalStorageDirectory() + File.separator + "WhatsApp/Media";
        File file = new File(filePath);
        return file.isDirectory();
    }

    //this method is use for checking if business whatsapp is install in this phone or not
    public boolean isBusinessInstalled() {
        // The same folder test, using the business variant's folder name.
        String filePath = Environment.getExternalStorageDirectory() + File.separator + "WhatsApp Business/Media";
        File file = new File(filePath);
        return file.isDirectory();
    }

    /**
     * True only when there is an active network and it reports itself as connected; with no active
     * network the info is null and the result is false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Replaces the banner's listener and sends a new request. It is called from onResume, so every
     * resume sends one more request.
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
            public void onAdOpened() {
                //track ad clicks and turn ads off when they come too often
                try {
                    // A rolling click check kept in Level_of_ad. clicks counts opens up to 4,
                    // last_time holds the time of the previous open, and click_1..4_hours hold the
                    // whole hours between opens. From the fourth open on, a total under 48 hours
                    // turns ads off.
                    SharedPreferences sharedPreferences = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
                    int clicks = sharedPreferences.getInt("clicks", 0);
                    long last_clicked_time = sharedPreferences.getLong("last_time", 0);
                    int click_1 = sharedPreferences.getInt("click_1_hours", 0);
                    int click_2 = sharedPreferences.getInt("click_2_hours", 0);
                    int click_3 = sharedPreferences.getInt("click_3_hours", 0);
                    int click_4 = sharedPreferences.getInt("click_4_hours", 0);
                    boolean sts = sharedPreferences.getBoolean("status", true);
                    // On the first open there is no gap yet, so click_1_hours is stored as 0.
                    if (clicks == 0) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();
                        editor.putInt("clicks", 1);
                        editor.putLong("last_time", System.currentTimeMillis());
                        editor.putInt("click_1_hours", 0);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 1) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();
                        editor.putInt("clicks", 2);
                        long current_time = System.currentTimeMillis();
                        editor.putLong("last_time", current_time);
                        // Gaps are whole hours taken by integer division, so a gap of 59 minutes
                        // counts as 0.
                        int hrs = (int) ((current_time - last_clicked_time) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_2_hours", hrs);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 2) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();
                        editor.putInt("clicks", 3);
                        long current_time = System.currentTimeMillis();
                        editor.putLong("last_time", current_time);
                        int hrs = (int) ((current_time - last_clicked_time) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_3_hours", hrs);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 3) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();
                        editor.putInt("clicks", 4);
                        long current_time = System.currentTimeMillis();
                        editor.putLong("last_time", current_time);
                        int hrs = (int) ((current_time - last_clicked_time) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_4_hours", hrs);
                        // click_1 is 0, so this sums three real gaps. For example, gaps of 5, 10
                        // and 20 hours give 0+5+10+20 = 35, which is under 48, so the switch goes
                        // off and config.txt gets "0". Gaps of 10, 20 and 30 give 60, and ads stay
                        // on.
                        int sum = (click_1 + click_2 + click_3);
                        if ((sum + hrs) < 48) {
                            // The off state is read by loadAdSettings on a later launch, and the
                            // 15th-count step in onCreate turns it back on.
                            editor.putBoolean("status", false);
                            final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "config.txt");
                            try {
                                FileOutputStream out = new FileOutputStream(file);
                                out.write("0".getBytes());
                                out.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            editor.putBoolean("status", true);
                        }
                        editor.apply();
                    } else if (clicks == 4) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();
                        editor.putInt("clicks", 4);
                        long current_time = System.currentTimeMillis();
                        editor.putLong("last_time", current_time);
                        int hrs = (int) ((current_time - last_clicked_time) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_1_hours", click_2);
                        editor.putInt("click_2_hours", click_3);
                        editor.putInt("click_3_hours", click_4);
                        editor.putInt("click_4_hours", hrs);
                        int sum = (click_2 + click_3 + click_4);
                        if ((sum + hrs) < 48) {
                            editor.putBoolean("status", false);
                            final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "config.txt");
                            try {
                                FileOutputStream out = new FileOutputStream(file);
                                out.write("0".getBytes());
                                out.close();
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
            public void onAdFailedToLoad(int errorCode) {
                // A failed load keeps the banner GONE, so it takes up no space in the layout.
                bannerAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {

            }
        });
        // With nonPersonalizedAds set, the request carries the AdMobAdapter network extra npa=1,
        // which asks for non-personalized ads; otherwise a plain request is sent.
        Bundle extras = new Bundle();
        if (nonPersonalizedAds) {
            extras.putString("npa", "1");
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            bannerAd.loadAd(adRequest);
        } else {
            AdRequest adReqest = new AdRequest.Builder().build();
            bannerAd.loadAd(adReqest);
        }
    }

    /**
     * Uses the same consent handling as the banner request. onBackPressed shows the interstitial
     * only once isLoaded reports true.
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
     * Shows the loaded interstitial and then installs a listener for its events; closing the ad
     * opens the exit dialog.
     */
    private void showInterstitialAd() {
        interstitialAd.show();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                showExitDialog();
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                showExitDialog();
                // The listener is reset to a plain AdListener before the next load, so a failure
                // of that preload does not open the exit dialog through onAdFailedToLoad above.
                interstitialAd.setAdListener(new AdListener());
                loadInterstitialAd();
                super.onAdClosed();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                //track ad clicks and turn ads off when they come too often
                try {
                    // Leaving the app from the interstitial runs the same rolling 48-hour click
                    // window as onAdOpened in loadBannerAd, on the same Level_of_ad keys, so
                    // events from both ad types count together.
                    SharedPreferences sharedPreferences = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE);
                    int clicks = sharedPreferences.getInt("clicks", 0);
                    long last_clicked_time = sharedPreferences.getLong("last_time", 0);
                    int click_1 = sharedPreferences.getInt("click_1_hours", 0);
                    int click_2 = sharedPreferences.getInt("click_2_hours", 0);
                    int click_3 = sharedPreferences.getInt("click_3_hours", 0);
                    int click_4 = sharedPreferences.getInt("click_4_hours", 0);
                    boolean sts = sharedPreferences.getBoolean("status", true);
                    if (clicks == 0) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();
                        editor.putInt("clicks", 1);
                        editor.putLong("last_time", System.currentTimeMillis());
                        editor.putInt("click_1_hours", 0);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 1) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();
                        editor.putInt("clicks", 2);
                        long current_time = System.currentTimeMillis();
                        editor.putLong("last_time", current_time);
                        int hrs = (int) ((current_time - last_clicked_time) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_2_hours", hrs);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 2) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();
                        editor.putInt("clicks", 3);
                        long current_time = System.currentTimeMillis();
                        editor.putLong("last_time", current_time);
                        int hrs = (int) ((current_time - last_clicked_time) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_3_hours", hrs);
                        editor.putBoolean("status", true);
                        editor.apply();
                    } else if (clicks == 3) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();
                        editor.putInt("clicks", 4);
                        long current_time = System.currentTimeMillis();
                        editor.putLong("last_time", current_time);
                        int hrs = (int) ((current_time - last_clicked_time) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_4_hours", hrs);
                        // click_1 is 0 here as well, so the first check sums three gaps plus the
                        // new one.
                        int sum = (click_1 + click_2 + click_3);
                        if ((sum + hrs) < 48) {
                            editor.putBoolean("status", false);
                            final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "config.txt");
                            try {
                                FileOutputStream out = new FileOutputStream(file);
                                out.write("0".getBytes());
                                out.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            editor.putBoolean("status", true);
                        }
                        editor.apply();
                    } else if (clicks == 4) {
                        SharedPreferences.Editor editor = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).edit();
                        editor.putInt("clicks", 4);
                        long current_time = System.currentTimeMillis();
                        editor.putLong("last_time", current_time);
                        int hrs = (int) ((current_time - last_clicked_time) / DateUtils.HOUR_IN_MILLIS);
                        editor.putInt("click_1_hours", click_2);
                        editor.putInt("click_2_hours", click_3);
                        editor.putInt("click_3_hours", click_4);
                        editor.putInt("click_4_hours", hrs);
                        int sum = (click_2 + click_3 + click_4);
                        if ((sum + hrs) < 48) {
                            editor.putBoolean("status", false);
                            final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "config.txt");
                            try {
                                FileOutputStream out = new FileOutputStream(file);
                                out.write("0".getBytes());
                                out.close();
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
     * Stores the current time under new_status_last_sync in the FileObserver preferences;
     * onDestroy calls it.
     */
    private void saveLastSyncTime() {
        SharedPreferences.Editor editor = getSharedPreferences("FileObserver", Context.MODE_PRIVATE).edit();
        editor.putLong("new_status_last_sync", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Ads are on only when the cached cloud flag parses to 1 and the local switch is true. On a
     * fresh install, ads stays at the default "0" until a fetch at a count divisible by 10 has
     * completed, so at least the first two launches run with ads off. A non-numeric value throws,
     * is caught, and leaves adsEnabled at true.
     */
    private void loadAdSettings() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("Data_check", Context.MODE_PRIVATE);
            String sts_cloud = sharedPreferences.getString("ads", "0");
            int sts_cloud_int = Integer.valueOf(sts_cloud);
            boolean sts_local = getSharedPreferences("Level_of_ad", Context.MODE_PRIVATE).getBoolean("status", true);
            if (sts_cloud_int == 1 && sts_local) {
                adsEnabled = true;
            } else {
                adsEnabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the installed versionCode with the cached cloud version, which defaults to "0".
     * When the cloud version is newer and there is a network, version_count starts at 15, so the
     * dialog shows at once and the count resets to 1. Later qualifying launches count 2 up to 15,
     * so the dialog appears on every 15th of them.
     */
    public void checkAppVersion() {
        int v_code = 0;
        try {
            // If the lookup fails, v_code stays 0, so any cloud version above 0 counts as newer.
            v_code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String new_v_code = getSharedPreferences("Data_check", Context.MODE_PRIVATE).getString("version", "0");
        int newVerCode = Integer.valueOf(new_v_code);
        if (newVerCode > v_code && isNetworkConnected()) {
            int version_count = getSharedPreferences("Data_check", Context.MODE_PRIVATE).getInt("version_count", 15);
            if (version_count > 14) {
                showUpdateDialog();
                SharedPreferences.Editor editor = getSharedPreferences("Data_check", Context.MODE_PRIVATE).edit();
                editor.putInt("version_count", 1);
                editor.apply();
            } else {
                SharedPreferences.Editor editor = getSharedPreferences("Data_check", Context.MODE_PRIVATE).edit();
                editor.putInt("version_count", version_count + 1);
                editor.apply();
            }
        }
    }

    /**
     * Writes the current time to both latestFile and businessLatestFile in the FileObserver
     * preferences; apply stores them without blocking.
     */
    private void recordFileTimes() {
        SharedPreferences.Editor editor = getSharedPreferences("FileObserver", Context.MODE_PRIVATE).edit();
        editor.putLong("latestFile", System.currentTimeMillis());
        editor.putLong("businessLatestFile", System.currentTimeMillis());
        editor.apply();
    }
}
