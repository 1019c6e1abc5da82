/*
 * Decides whether to warn that a download will use mobile data, and builds that warning: a dialog
 * with a "do not show again" box and Download and Cancel buttons, both handed to the given
 * NetworkUsageDialogListener, which records the box under its preference key.
 */
package com.lge.ime.util.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;

import com.lge.ime.solution.handwriting.resourcemanager.R;

public final class NetworkUsageNotificationUtil {

    private NetworkUsageNotificationUtil() {
    }

    /**
     * True while the user has not ticked "do not show again" for prefKey and the active network
     * is not Wi-Fi.
     */
    public static boolean shouldShowOnUpdateWordLanguageItemClicked(Context context, String prefKey) {
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefKey, false)) {
            return false;
        }
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        return info == null || info.getType() != ConnectivityManager.TYPE_WIFI;
    }

    public static Dialog getDialogOnHandwritingForGlobal(Context context, NetworkUsageDialogListener listener) {
        return new AlertDialog.Builder(context)
                .setView(LayoutInflater.from(context).inflate(R.layout.diconnect_wifi_popup, null))
                .setPositiveButton(R.string.download, listener)
                .setNegativeButton(R.string.cancel, listener)
                .create();
    }
}
