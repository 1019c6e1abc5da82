/*
 * Runtime-permission helpers for the storage permission that downloads need. Each permission that
 * has been asked for is recorded in preferences, so that a later check can tell a permission the
 * user refused for good ("don't ask again": asked before, not granted, and no rationale to show)
 * from one that was never asked.
 */
package com.lge.ime.util.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public final class PermissionUtil {

    public static final String[] STRING_ARRAY_EXTERNAL_STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String PREFS_FILENAME = "permission_preferences";

    private PermissionUtil() {
    }

    public static String[] getStringListStoragePermission() {
        return STRING_ARRAY_EXTERNAL_STORAGE_PERMISSIONS;
    }

    public static boolean hasSelfPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllGranted(String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null || grantResults.length == 0
                || grantResults.length != permissions.length) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void markPreferencesPermission(Activity activity, String[] permissions) {
        SharedPreferences.Editor editor = getPreferences(activity).edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
    }

    public static boolean hasForceDeniedPermission(Activity activity, String[] permissions) {
        SharedPreferences prefs = getPreferences(activity);
        for (String permission : permissions) {
            if (prefs.getBoolean(permission, false)
                    && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
    }
}
