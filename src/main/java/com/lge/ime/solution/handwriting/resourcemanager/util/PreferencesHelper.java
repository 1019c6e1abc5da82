/*
 * Persists the resource manager's language settings, plus an update-all state and counter, in one
 * private shared-preferences file. The language list is kept as a single string in which each
 * entry is followed by a semicolon. Readers split that string back into a list, and every write
 * path either appends to it or rebuilds it. Languages for which LanguageUtils.isSpecificLanguage
 * is true are never written into the list.
 */
package com.lge.ime.solution.handwriting.resourcemanager.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PreferencesHelper {

    private static final String PREFS_FILENAME = "vo_rm_preferences";
    private static final String PREFS_CURRENT_LANG_KEY = "PREF_LANG";
    private static final String PREFS_LIST_LANG_PREF = "listLangPref";
    private static final String PREFS_UPDATE_ALL_STATE = "stateUpdateAll";
    private static final String PREFS_UPDATE_ALL_COUNT = "countUpdateAll";

    private static final String PREF_LANGUAGE_SEPARATOR = ";";
    private final SharedPreferences mSharedPref;

    public PreferencesHelper(Context context) {
        mSharedPref = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
    }

    public String getDefaultLanguage() {
        // Returns null when no default language has ever been stored.
        return mSharedPref.getString(PREFS_CURRENT_LANG_KEY, null);
    }

    public void setDefaultLanguage(String lang) {
        // apply() writes asynchronously, whereas the list and update-all setters use the
        // synchronous commit().
        mSharedPref.edit().putString(PREFS_CURRENT_LANG_KEY, lang).apply();
    }

    /**
     * Builds a new mutable list on each call, so a caller can edit it and pass it back to
     * setListLangPref, as removeLangListPref does.
     */
    public List getListLangPref() {
        String prefListLang = mSharedPref.getString(PREFS_LIST_LANG_PREF, null);
        List retListLang = new ArrayList();
        if (prefListLang != null && prefListLang.length() > 0) {
            // A stored value of "en_US;fr_FR;" splits into [en_US, fr_FR] because String.split
            // drops the trailing empty entry. A value with no separator becomes a one-element
            // list.
            if (prefListLang.contains(PREF_LANGUAGE_SEPARATOR))
                Collections.addAll(retListLang, prefListLang.split(PREF_LANGUAGE_SEPARATOR));
            else
                //Special case for only one language
                retListLang.add(prefListLang);
        }
        return retListLang;
    }

    public void addListLangPref(String lang) {
        // The contains check reads and splits the stored string once, and the next line reads it
        // again to append the new entry.
        if (!LanguageUtils.isSpecificLanguage(lang) && !getListLangPref().contains(lang)) {
            String localList = mSharedPref.getString(PREFS_LIST_LANG_PREF, null);
            //Special case for empty list
            if (localList != null) {
                // Appending keeps the trailing-separator format: "en_US;" plus de_DE becomes
                // "en_US;de_DE;".
                localList += lang + PREF_LANGUAGE_SEPARATOR;
            } else
                localList = lang + PREF_LANGUAGE_SEPARATOR;
            mSharedPref.edit().putString(PREFS_LIST_LANG_PREF, localList).commit();
        }
    }

    /**
     * Replaces the whole stored list. An empty list stores an empty string, which getListLangPref
     * reads back as an empty list. Every element must be a String or the cast throws.
     */
    public void setListLangPref(List listLang) {
        StringBuilder bdListLang = new StringBuilder();

        for (Object lang : listLang) {
            if (!LanguageUtils.isSpecificLanguage((String) lang))
                bdListLang.append((String) lang).append(PREF_LANGUAGE_SEPARATOR);
        }
        mSharedPref.edit().putString(PREFS_LIST_LANG_PREF, bdListLang.toString()).commit();
    }

    public boolean isLangInPref(String lang) {
        List prefList = getListLangPref();
        return prefList.contains(lang);
    }

    public void removeLangListPref(String lang) {
        List prefListLang = getListLangPref();
        // remove drops only the first matching entry, and the store is rewritten only when
        // something was actually removed.
        if (prefListLang.remove(lang))
            setListLangPref(prefListLang);
    }

    public void setStateUpdateAll(int state) {
        mSharedPref.edit().putInt(PREFS_UPDATE_ALL_STATE, state).commit();
    }

    /**
     * value is the default returned when no state has been stored yet.
     */
    public int getStateUpdateAll(int value) {
        return mSharedPref.getInt(PREFS_UPDATE_ALL_STATE, value);
    }

    public void setCountUpdateAll(int n) {
        mSharedPref.edit().putInt(PREFS_UPDATE_ALL_COUNT, n).commit();
    }

    public int getCountUpdateAll() {
        return mSharedPref.getInt(PREFS_UPDATE_ALL_COUNT, 0);
    }

}
