/*
 * Reacts to the resource manager's delete broadcast. It reads the result code, language key and
 * preloaded flag from the intent extras. On success it moves the matching RMLanguage held by
 * LanguagesManager back to the not-installed section and asks the manager to refresh.
 */
package com.lge.ime.solution.handwriting.resourcemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage;
import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage.Section;
import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage.State;
import com.evtatec.atk.rmc.ResourceManagerIntent;

/**
 * See this class as the receiver part of the message protocol between
 * this application and the resource manager service.
 * <p>
 * This receiver will receive the delete event from the resource
 * manager service.
 * <p>
 * To handle this event, here UI changes.
 */
public class LanguageDeleteReceiver extends BroadcastReceiver {
    private static final String TAG = "LanguageDeleteReceiver";
    private final LanguagesManager mLanguagesManager;

    public LanguageDeleteReceiver(LanguagesManager manager) {
        mLanguagesManager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final int result = intent.getExtras().getInt(ResourceManagerIntent.EXTRA_DELETE_RESULT);
        final String key = intent.getExtras().getString(ResourceManagerIntent.EXTRA_LANG_KEY);
        final boolean isPreloaded = intent.getExtras().getBoolean(ResourceManagerIntent.EXTRA_LANG_PRELOADED);

        Log.d(TAG, "onReceive " + key + " result " + result);
        // A non-zero result is only logged, and the item keeps its current section and state.
        if (result == ResourceManagerIntent.RESULT_SUCCESS) {
            // reset the item state and update UI
            final RMLanguage languageItem = mLanguagesManager.getLanguageItem(key);

            // Keys that the manager does not know are ignored.
            if (languageItem != null) {
                languageItem.setSection(Section.NOT_INSTALLED);
                // A preloaded language returns to UP_TO_DATE and any other to INSTALLABLE. Setting
                // progress to zero means a later download shows an indeterminate bar until its
                // first progress event arrives.
                languageItem.setState(isPreloaded ? State.UP_TO_DATE : State.INSTALLABLE);
                languageItem.setProgress(0);
                mLanguagesManager.notifyDataSetChanged(true);
            }
        }
    }
}
