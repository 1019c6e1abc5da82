/*
 * Tells whether the device has a connected network, and tells the user with a short toast when it
 * has none.
 */
package com.lge.ime.util.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.lge.ime.solution.handwriting.resourcemanager.R;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnectedOrToast(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info != null && info.isConnected()) {
            return true;
        }
        Toast.makeText(context, R.string.sp_not_connect, Toast.LENGTH_SHORT).show();
        return false;
    }
}
