package com.melrero.whatsapp_status_save_to_gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** What the app finds on the device: FileProvider's cached roots and the apps that take its intents. */
class TestDevice {
    /** FileProvider keeps the roots it read in a static cache: drops the last test's storage folder. */
    static void resetFileProvider() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** A fake WhatsApp that takes ACTION_SEND of the given MIME type (e.g. "image/*"). */
    static void installWhatsApp(PackageManager pm, String type) {
        install(pm, new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"), IntentFilter.create(Intent.ACTION_SEND, type));
    }

    /** A fake browser that views https links. */
    static void installBrowser(PackageManager pm) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        install(pm, new ComponentName("org.example.browser", "Browser"), filter);
    }

    /** Checks that send goes to WhatsApp as ACTION_SEND with a FileProvider stream, and gives that stream. */
    static Uri repostedUri(Intent send) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.melrero.whatsapp_status_save_to_gallery.provider", uri.getAuthority());
        return uri;
    }

    /** Checks that started is a chooser around an ACTION_SENDTO mailto with the app's subject. */
    static void assertMailChooser(Intent started) {
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Status Save To Gallery", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private static void install(PackageManager pm, ComponentName activity, IntentFilter filter) {
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addActivityIfNotPresent(activity);
        shadowOf(pm).addIntentFilterForActivity(activity, filter);
    }
}
