/*
 * Hands the device's storage-low and storage-ok broadcasts to its listener.
 */
package com.lge.ime.solution.handwriting.resourcemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StorageReceiver extends BroadcastReceiver {

    /**
     * Callbacks for the two storage states; each broadcast calls at most one of them.
     */
    public interface OnStorageNotificationListener {
        public void onStorageLow();
        public void onStorageOk();
    }

    private final OnStorageNotificationListener mListener;

    /**
     * onReceive calls the listener without a null check, so it must not be null.
     */
    public StorageReceiver(OnStorageNotificationListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the constant lets an intent with no action match neither branch, so it
        // is ignored like any other action.
        if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(intent.getAction())) {
            mListener.onStorageLow();
        } else if (Intent.ACTION_DEVICE_STORAGE_OK.equals(intent.getAction())) {
            mListener.onStorageOk();
        }
    }
}
