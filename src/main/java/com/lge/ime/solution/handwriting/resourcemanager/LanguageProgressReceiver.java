/*
 * Handles the resource manager's progress broadcast. It reads the language key, percentage and
 * byte counts from the intent and writes them into the matching RMLanguage held by
 * LanguagesManager. It then marks that item DOWNLOADING and asks the manager to refresh, so the
 * adapter redraws the progress bar.
 */
package com.lge.ime.solution.handwriting.resourcemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage;
import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage.State;
import com.evtatec.atk.rmc.ResourceManagerIntent;

/**
 * See this class as the receiver part of the message protocol between
 * this application and the resource manager service.
 * <p>
 * This receiver will receive the progress event from the resource
 * manager service.
 * <p>
 * To handle this event, here UI changes.
 */
public class LanguageProgressReceiver extends BroadcastReceiver {
    private final LanguagesManager mLanguagesManager;

    public LanguageProgressReceiver(LanguagesManager manager) {
        mLanguagesManager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String key = intent.getStringExtra(ResourceManagerIntent.EXTRA_LANG_KEY);
        // Missing extras default to 0. A percent of 0 makes the adapter show an indeterminate bar,
        // and a size of 0 leaves the size text blank.
        final int percent = intent.getIntExtra(ResourceManagerIntent.EXTRA_PROGRESS, 0);
        final int currentProgress = intent.getIntExtra(ResourceManagerIntent.EXTRA_PROGRESS_SIZE, 0);
        final int totalProgress = intent.getIntExtra(ResourceManagerIntent.EXTRA_TOTAL_SIZE, 0);

        final RMLanguage languageItem = mLanguagesManager.getLanguageItem(key);

        // Unknown keys and items already UP_TO_DATE are ignored, so a progress event never
        // switches an up-to-date language back to DOWNLOADING.
        if (languageItem != null && languageItem.getState() != State.UP_TO_DATE) {
            languageItem.setState(State.DOWNLOADING);
            languageItem.setProgress(percent);
            languageItem.setProgressSize(currentProgress);
            languageItem.setTotalSize(totalProgress);
            mLanguagesManager.notifyDataSetChanged();
        }
    }
}
