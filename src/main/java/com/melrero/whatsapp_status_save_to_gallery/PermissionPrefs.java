/*
 * Records in private SharedPreferences whether a permission group has been granted, so later
 * launches can check the flag. "storage" is the only group recognised.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import android.content.Context;
import android.content.SharedPreferences;

public class PermissionPrefs {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Context context;

    public PermissionPrefs(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(context.getString(R.string.permission_preferences),
                Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Any group other than "storage" is ignored. commit() writes synchronously on the calling
     * thread before it returns.
     */
    public void grantPermission(String permissionGroup) {
        switch (permissionGroup) {
            case "storage":
                editor.putBoolean(context.getString(R.string.permission_storage), true);
                editor.commit();
                break;
        }
    }

    /**
     * Unknown groups and a flag that was never set both report false.
     */
    public boolean isPermissionGranted(String permissionGroup) {
        boolean granted = false;

        switch (permissionGroup) {
            case "storage":
                granted = preferences.getBoolean(context.getString(R.string.permission_storage), false);
                break;
        }
        return granted;
    }
}
