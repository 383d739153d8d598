/*
 * Checks that PermissionPrefs records a grant only for "storage". Before any grant it reports
 * false. Granting "camera" leaves both "camera" and "storage" false. A "storage" grant is then
 * seen by a new PermissionPrefs on the same context, so the value outlives the instance that wrote
 * it.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionPrefsTest {

    @Test
    public void storageIsAskedOnlyAfterGrantAndOtherGroupsAreIgnored() {
        Context context = RuntimeEnvironment.getApplication();
        PermissionPrefs prefs = new PermissionPrefs(context);
        assertFalse(prefs.isPermissionGranted("storage"));

        prefs.grantPermission("camera");
        assertFalse(prefs.isPermissionGranted("camera"));
        assertFalse(prefs.isPermissionGranted("storage"));

        prefs.grantPermission("storage");
        assertTrue(new PermissionPrefs(context).isPermissionGranted("storage"));
    }
}
