/*
 * Sends broadcasts, limited to this app's own package, that ask for a handwriting language to be
 * updated, to have its update cancelled, or to be deleted. The constructor builds a
 * PreferencesHelper from the same Context, which the delete path uses to keep the stored language
 * list and default language consistent before it broadcasts. Every method checks for a null
 * Context first and, if it finds one, only logs.
 */
package com.lge.ime.solution.handwriting.resourcemanager.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lge.ime.solution.handwriting.resourcemanager.LanguagesActivity;
import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage;
import com.evtatec.atk.rmc.ResourceManagerIntent;

import java.util.List;

public class ActionsHelper {

    private static final String TAG = "ActionsHelper";

    /**
     * May be null if the constructor received null; each method checks it before building an
     * Intent.
     */
    private final Context mContext;

    private final PreferencesHelper mPrefHelper;

    public ActionsHelper(Context context) {
        mContext = context;
        mPrefHelper = new PreferencesHelper(mContext);
    }

    /**
     * Only the Context is null-checked, so a null language throws at getLanguageKey.
     */
    public void launchUpdateByIntent(RMLanguage language) {
        if (mContext == null) {
            Log.e(TAG, "context is null");
            return;
        }

        Log.i(TAG, "> launchUpdateByIntent: " + language);
        final Intent in = new Intent();
        in.setAction(ResourceManagerIntent.ACTION_UPDATE_LANG);
        in.putExtra(ResourceManagerIntent.EXTRA_LANG_KEY, language.getLanguageKey());
        in.putExtra(ResourceManagerIntent.EXTRA_LANG_NAME, language.getTranslatedName());
        Intent activityIntent = new Intent(mContext, LanguagesActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
        // refresh its extras, and FLAG_IMMUTABLE stops the receiver from altering it.
        PendingIntent pi = PendingIntent.getActivity(mContext, 0, activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        in.putExtra(ResourceManagerIntent.EXTRA_NOTIFICATION_INTENT, pi);
        // Without this, any receiver registered for the action could get the broadcast.
        in.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(in);
    }

    /**
     * The key is not null-checked here, so a null key is sent as the extra.
     */
    public void launchCancelByIntent(String key) {
        if (mContext == null) {
            Log.e(TAG, "context is null");
            return;
        }

        Log.i(TAG, "> launchCancelByIntent: " + key);
        final Intent in = new Intent();
        in.setAction(ResourceManagerIntent.ACTION_CANCEL_LANG_UPDATE);
        in.putExtra(ResourceManagerIntent.EXTRA_LANG_KEY, key);
        in.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(in);
    }

    /**
     * The preferences are updated before the broadcast, so anything reading them afterwards no
     * longer sees the deleted key.
     */
    public void launchDeleteByIntent(String key) {

        if (key == null || mContext == null) {
            Log.e(TAG, "languageKey or context is null(" + key + ", " + mPrefHelper + ", " + mContext + ")");
        } else {
            Log.i(TAG, "> launchDeleteByIntent");

            // remove the language from the language list pref
            mPrefHelper.removeLangListPref(key);

            // if deleted language key is equals to default lang key, choose another default lang
            if (key.equals(mPrefHelper.getDefaultLanguage())) {
                List<String> list = mPrefHelper.getListLangPref();
                // For example, if "a" was the default and is deleted and the list left is
                // ["b","c"], then "b" becomes the default; an empty or null list gives a null
                // default.
                String defaultLangKey = (list == null || list.isEmpty()) ? null : list.get(0);

                // use the first remaining language, or none
                mPrefHelper.setDefaultLanguage(defaultLangKey);
            }

            Intent in = new Intent();
            in.setAction(ResourceManagerIntent.ACTION_DELETE_LANG);
            in.putExtra(ResourceManagerIntent.EXTRA_LANG_KEY, key);
            in.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(in);
        }
    }

    /**
     * Same as the RMLanguage version, but sends no translated-name extra.
     */
    public void launchUpdateByIntent(String key) {
        if (mContext == null) {
            Log.e(TAG, "context is null");
            return;
        }

        Log.i(TAG, "> launchUpdateByIntent: " + key);
        final Intent in = new Intent();
        in.setAction(ResourceManagerIntent.ACTION_UPDATE_LANG);
        in.putExtra(ResourceManagerIntent.EXTRA_LANG_KEY, key);
        Intent activityIntent = new Intent(mContext, LanguagesActivity.class);
        PendingIntent pi = PendingIntent.getActivity(mContext, 0, activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        in.putExtra(ResourceManagerIntent.EXTRA_NOTIFICATION_INTENT, pi);
        in.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(in);
    }

}
