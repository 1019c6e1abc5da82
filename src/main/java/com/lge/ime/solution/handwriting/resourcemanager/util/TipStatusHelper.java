/*
 * Records in a private preferences file whether a tip has been dismissed, as a single boolean
 * stored under one key.
 */
package com.lge.ime.solution.handwriting.resourcemanager.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class used to handle the already dismissed state for tips
 */
public class TipStatusHelper {
    private static final String PREFERENCES = "TipPreferences";
    /**
     * The lock is static and shared by all instances, so reads and the dismiss write from
     * different helper objects are serialized on the same key.
     */
    private static final Object LOCK = new Object();
    private static final String DISPLAYED_KEY = "displayed";
    private final SharedPreferences mPreferences;

    public TipStatusHelper(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Return true if the tip has been dismissed
     *
     * @return true if tip has been dismissed
     */
    public boolean hasBeenDismissed() {
        boolean ret = false;
        synchronized (LOCK) {
            ret = mPreferences.getBoolean(DISPLAYED_KEY, false);
        }
        return ret;
    }

    /**
     * Indicates that the tip has been dismissed
     */
    public void markHasDismissed() {
        synchronized (LOCK) {
            // The flag is only ever set to true here, and apply() persists it asynchronously.
            mPreferences.edit().putBoolean(DISPLAYED_KEY, true).apply();
        }
    }
}
