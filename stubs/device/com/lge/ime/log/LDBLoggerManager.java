/*
 * Stand-in for the device's usage-log service (not the real one): writes each event to the
 * Android log instead of sending it.
 */
package com.lge.ime.log;

import android.content.Context;
import android.util.Log;

public final class LDBLoggerManager {

    private LDBLoggerManager() {
    }

    public static void sendMessage(Context context, LDBLogEvent event) {
        Log.i("LDBLoggerManager", context.getPackageName() + ": " + event);
    }
}
