/*
 * Polls the splash every 50 ms, idling the main looper so its posted updates run, and gives up
 * after 20 seconds. The intent the splash started is reused to build MainActivity. Each tab is
 * then selected in turn, and findPage with findList locate that page's RecyclerView so its adapter
 * count can be printed. copy mirrors a host folder tree onto the emulated storage root before
 * anything launches.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * The start command (README): plays the host's part. The device's shared storage is filled from the
 * folder named by -Dstorage (if any), storage permission is granted, the launcher activity (Splash)
 * runs in real time until it opens MainActivity, and what the main screen shows is printed.
 * Not part of the test suite (its name matches no test pattern); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without -Dstorage the emulated storage stays as Robolectric creates it.
        String storage = System.getProperty("storage");
        if (storage != null) {
            copy(Paths.get(storage), Environment.getExternalStorageDirectory().toPath());
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = null;
        // The deadline uses wall-clock time because the splash is left to run in real time. Idling
        // the looper each round lets its posted progress and its activity start reach the shadow.
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("Splash progress: " + ((ProgressBar) splash.findViewById(R.id.P_progress_splash)).getProgress() + " %"
                + " -> " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
        // If the splash started nothing within the limit, only its progress is printed.
        if (next == null) {
            return;
        }

        // Building MainActivity from the splash's own intent gives it whatever extras the splash
        // passed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Title: " + ((Toolbar) main.findViewById(R.id.toolbar_main)).getTitle());
        View notInstalled = main.findViewById(R.id.LL_whatsapp_not_install_main);
        if (notInstalled.getVisibility() == View.VISIBLE) {
            System.out.println(((TextView) main.findViewById(R.id.T_whatsapp_not_install_main)).getText());
        }
        TabLayout tabs = main.findViewById(R.id.TabLayout_main);
        ViewPager pager = main.findViewById(R.id.Viewpager_main);
        // A hidden tab bar prints no tabs. Each tab is switched to without animation, and the
        // looper is idled so its page exists before the search.
        for (int i = 0; tabs.getVisibility() == View.VISIBLE && i < tabs.getTabCount(); i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            // The page is found by identity among the pager's children, because a ViewPager's
            // child order need not follow tab order.
            RecyclerView list = findList(pager.getChildAt(findPage(pager, i)));
            System.out.println("Tab " + tabs.getTabAt(i).getText() + ": "
                    + (list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount()) + " items");
        }
    }

    private static int findPage(ViewPager pager, int position) {
        // getItem gives the fragment at this position, and its view is compared with each child.
        // When none matches, -1 comes back; getChildAt(-1) then gives null, which findList turns
        // into null.
        Object page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) == page) {
                return i;
            }
        }
        return -1;
    }

    private static RecyclerView findList(View view) {
        // Depth-first search that returns the first RecyclerView, checking the view itself first.
        // A null view, or one with no RecyclerView inside, gives null.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void copy(Path from, Path to) throws Exception {
        // Files.walk yields the start folder and each directory before its contents, so
        // createDirectories has made every parent before its files are copied.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // relativize makes each walked path relative to from, which is resolved on to by
                // its string form so the two may be on different file systems. The start folder
                // itself maps to to.
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    // Files.copy with no options throws if the target already exists, so a file
                    // already on the emulated storage ends the run.
                    Files.copy(file, target);
                }
            }
        }
    }
}
