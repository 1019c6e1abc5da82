/*
 * Turns the resource manager's language-update result broadcasts into state changes on the shared
 * LanguagesManager list. Each broadcast names a language key and a result code; the matching item
 * is marked installed on success, or reset to installable on failure, and the listener is told.
 * The list header, default language, adapter and options menu are then refreshed in that order.
 */
package com.lge.ime.solution.handwriting.resourcemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage;
import com.lge.ime.solution.handwriting.resourcemanager.util.DataHelper;
import com.lge.ime.solution.handwriting.resourcemanager.util.LanguageUtils;
import com.evtatec.atk.rmc.ResourceManagerIntent;

import java.util.List;

/**
 * Registered by the owning fragment for the update-result action only; it keeps no state of its
 * own beyond its collaborators.
 */
public class LanguageResultReceiver extends BroadcastReceiver {

    public interface LanguageDownloadResultListener {
        public void onLanguageDownloadSuccess(RMLanguage language);
        public void onLanguageDownloadFailure(RMLanguage language);
    }

    private final LanguagesManager mLanguagesManager;
    private final LanguageDownloadResultListener mLanguageDownloadResultListener;
    private final DataHelper mHelper;

    public LanguageResultReceiver(final Context context,
                                  final LanguagesManager languagesManager,
                                  final LanguageDownloadResultListener languageDownloadResultListener) {
        mLanguagesManager = languagesManager;
        mLanguageDownloadResultListener = languageDownloadResultListener;

        // Built from the constructor's context, not the one passed to onReceive, so the
        // installed-language query uses the registering component's context.
        mHelper = new DataHelper(context);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {

            String languageKey = bundle.getString(ResourceManagerIntent.EXTRA_LANG_KEY);
            // Bundle.getInt returns 0 when the extra is missing, so a broadcast without a result
            // is handled as a success.
            int result = bundle.getInt(ResourceManagerIntent.EXTRA_UPDATE_RESULT);

            if (mLanguagesManager != null) {
                RMLanguage item = mLanguagesManager.getLanguageItem(languageKey);
                // Unknown keys and languages that LanguageUtils marks as specific are ignored
                // entirely, including the refresh steps below.
                if (item != null && !LanguageUtils.isSpecificLanguage(item.getLanguageKey())) {
                    // Codes above 0 match neither branch; the item keeps its state but the refresh
                    // below still runs.
                    if (result == ResourceManagerIntent.RESULT_SUCCESS) {

                        item.setState(RMLanguage.State.UP_TO_DATE);
                        item.setSection(RMLanguage.Section.INSTALLED);

                        if (mLanguageDownloadResultListener != null) {
                            mLanguageDownloadResultListener.onLanguageDownloadSuccess(item);
                        }

                    } else if (result <= ResourceManagerIntent.RESULT_FAILURE) {
                        item.setState(RMLanguage.State.INSTALLABLE);
                        item.setProgress(0);
                        // A cancelled download is not reported as a failure
                        boolean isCancel = (result == ResourceManagerIntent.RESULT_FAILURE_USER_CANCEL);
                        if (mLanguageDownloadResultListener != null && !isCancel) {
                            mLanguageDownloadResultListener.onLanguageDownloadFailure(item);
                        }
                    }

                    // Runs after the state change so the header and default selection see the
                    // item's new section.
                    mLanguagesManager.checkDownloadedHeaderAndAdd();
                    setDefaultLanguageIfNeeded();
                    mLanguagesManager.notifyDataSetChanged(true);
                    mLanguagesManager.invalidateOptionsMenu();
                }
            }
        }
    }

    /**
     * When exactly one language is installed it becomes the default; with zero or two or more
     * nothing changes.
     */
    private void setDefaultLanguageIfNeeded() {
        List<RMLanguage> installedLanguages = mHelper.getInstalledLanguages();
        if (installedLanguages != null && installedLanguages.size() == 1) {
            String languageKeyOfInstalledLanguage = installedLanguages.get(0).getLanguageKey();
            RMLanguage rmLanguage = mLanguagesManager.getLanguageItem(languageKeyOfInstalledLanguage);
            rmLanguage.setDefaultLanguage(true);
        }
    }

}
