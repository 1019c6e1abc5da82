/*
 * Stand-in for the device's permission helper library (not the real one). For permissions the
 * user denied for good, it shows a dialog saying that they are needed, with a button that opens
 * the app's settings page where they can be allowed.
 */
package com.lge.app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class RequestPermissionsHelper {

    private RequestPermissionsHelper() {
    }

    public static void handlePermissionRequestResult(final Activity activity, String[] permissions,
            boolean isDeniedForGood, DefaultUiProvider uiProvider) {
        if (!isDeniedForGood) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("The storage permission is needed to download languages. "
                        + "Allow it in the app's settings.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
