package com.melrero.whatsapp_status_save_to_gallery;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DrawerItemTest {

    @Test
    public void entryKeepsWhatTheDrawerShowsAndOpens() {
        DrawerItem item = new DrawerItem("About", "the app", 7, "about", 3, about_us.class);
        assertEquals("About", item.getTitle());
        assertEquals("the app", item.getSummary());
        assertEquals(7, item.getIconRes());
        assertEquals("about", item.getTag());
        assertEquals(3, item.getOrder());
        assertEquals(about_us.class, item.getTarget());
    }
}
