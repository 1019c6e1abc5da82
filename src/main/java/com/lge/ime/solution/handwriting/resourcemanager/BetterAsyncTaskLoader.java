/*
 * Keeps the last delivered result so that a restarted loader hands it back at once, and runs a
 * background load only when the content changed or nothing is cached yet.
 */
package com.lge.ime.solution.handwriting.resourcemanager;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

public abstract class BetterAsyncTaskLoader extends AsyncTaskLoader {
    private static final String TAG = "BetterAsyncTaskLoader";
    private Object mResult;
    public BetterAsyncTaskLoader(Context context) {
        super(context);
    }
    @Override
    public void deliverResult(Object data) {
        // The result is cached even while the loader is stopped, so onStartLoading can deliver it
        // again later.
        mResult = data;
        if (isStarted()) {
            try {
                super.deliverResult(data);
            } catch (NullPointerException e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    @Override
    protected void onStartLoading() {
        if (mResult != null) {
            deliverResult(mResult);
        }

        // Example: with a cached result and no content change, the result is delivered again
        // without a reload.
        if (takeContentChanged() || mResult == null) {
            forceLoad();
        }
    }
}
