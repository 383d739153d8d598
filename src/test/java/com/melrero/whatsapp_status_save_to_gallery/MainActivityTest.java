package com.melrero.whatsapp_status_save_to_gallery;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithImagesVideosAndSavedTabs() throws Exception {
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.mp4", "d.mp4"}) {
            FileOutputStream out = new FileOutputStream(new File(statuses, name));
            out.write(1);
            out.close();
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.TabLayout_main);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(3, tabs.getTabCount());
        assertEquals("Images", tabs.getTabAt(0).getText());
        assertEquals("Videos", tabs.getTabAt(1).getText());
        assertEquals("Saved", tabs.getTabAt(2).getText());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(View.GONE, activity.findViewById(R.id.LL_whatsapp_not_install_main).getVisibility());
    }
}
