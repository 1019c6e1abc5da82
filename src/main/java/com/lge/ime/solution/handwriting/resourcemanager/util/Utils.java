/*
 * Reports whether external storage is removed, finds preloaded languages by listing asset
 * subdirectories of a companion package, and registers downloaded languages through
 * PreferencesHelper. The preloaded list is a static cache, guarded by synchronizing on the list
 * itself. getPreloadedLanguages(Context) fills the cache on first use and returns a copy.
 * makeSurePreloadedLanguageIncluded reads a copy of the cache without filling it, so it sees no
 * languages until the cache has been filled.
 */
package com.lge.ime.solution.handwriting.resourcemanager.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;

import com.lge.ime.solution.handwriting.resourcemanager.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Generic Utils functions
 *
 */
public class Utils {
    /**
     * Package name
     */
    private static final String PRELOAD_PKG_NAME = "com.lge.ime.dictionary.myscript";

    /**
     * List of preloaded languages.
     */
    private static final List sPreloadedLanguages = new ArrayList();

    /**
     * @return true if external storage is removed.
     */
    public static boolean checkNoExternalStorage() {
        // Only the MEDIA_REMOVED state returns true; every other state, including unmounted or
        // shared, returns false.
        return Environment.MEDIA_REMOVED.equals(Environment.getExternalStorageState());
    }

    /**
     * Builds the list of preloaded languages. By convention, they are in the preload DB with a subdirectory having the name of the language.
     *
     * @param context Application context
     */
    private static void retrievePreloadedLanguages(Context context) {
        if (context != null) {
            // When called from getPreloadedLanguages, this thread already holds the monitor; Java
            // locks are reentrant, so this block does not wait.
            synchronized (sPreloadedLanguages) {
                // Clearing first makes a refill replace the cache rather than append duplicates.
                sPreloadedLanguages.clear();
                Resources res = context.getResources();
                // VODB version string resource
                String vodbPathPostFix = res.getString(R.string.myscript_database_version);

                // The listing path ends in the resource version string, so the listed languages
                // follow the version the app resources name.
                String preloadPath = "VisionObjects/VODB/" + vodbPathPostFix;
                String[] preloadLanguages = null;

                try {
                    // If the companion package is not installed, the assets of the given context
                    // are listed instead.
                    final Context pkgContext = getPreloadPackageContext(context);
                    final AssetManager assetManager = pkgContext.getAssets();
                    preloadLanguages = assetManager.list(preloadPath);
                } catch (IOException e) {
                    // On an IOException the array stays null and the cache stays empty, so the
                    // next call to getPreloadedLanguages(Context) scans again.
                    e.printStackTrace();
                }
                if (preloadLanguages != null) {
                    final int len = preloadLanguages.length;
                    for (int i = 0; i < len; i++) {
                        String lang = preloadLanguages[i];
                        // Entries named mul and resources.txt are skipped; every other entry name
                        // is taken as a language code.
                        if ((lang.compareTo("mul") != 0) && (lang.compareTo("resources.txt") != 0)) {
                            sPreloadedLanguages.add(lang);
                        }
                    }
                }
            }
        }
    }


    /**
     * @return package's context if the preloaded package is available, the given context otherwise
     */
    private static Context getPreloadPackageContext(Context appContext) {
        if(appContext == null) {
            throw new IllegalArgumentException("Context can't be null.");
        }

        Context pkgContext = appContext;

        try {
            // Flag 0 requests a plain package context. A missing package is swallowed, and the
            // caller's own context is returned instead.
            pkgContext = appContext.createPackageContext(PRELOAD_PKG_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return pkgContext;
    }

    /**
     * @param context Application context
     * @return Preloaded languages list available on device
     */
    public static List getPreloadedLanguages(Context context) {
        synchronized (sPreloadedLanguages) {
            // An empty cache triggers a load. If the load finds nothing, every later call scans
            // the assets again.
            if (sPreloadedLanguages.size() == 0) {
                retrievePreloadedLanguages(context);
            }
        }
        return getPreloadedLanguages();
    }

    /**
     * @return Copy of the List of preloaded languages
     */
    @SuppressWarnings("unchecked")
    private static List getPreloadedLanguages() {
        synchronized (sPreloadedLanguages) {
            // Returns a copy so callers can neither change the shared cache nor see it change
            // while they iterate.
            return new ArrayList(sPreloadedLanguages);
        }
    }


    /**
     * This method force the return array to contain all preloaded languages.
     *
     * @param languages Languages to test
     * @return an array containing all preloaded languages
     */
    public static String[] makeSurePreloadedLanguageIncluded(String[] languages) {
        // Starts from the caller's array and grows it by one for each preloaded language missing
        // from it. For example, [en_US] with preloaded [en_US, fr_FR] becomes [en_US, fr_FR]. When
        // nothing is missing, the input array itself is returned.
        String[] result = languages;

        Iterator it = getPreloadedLanguages().iterator();
        while (it.hasNext()) {
            String lang = (String)it.next();
            if (lang != null) {
                boolean found = false;
                // Compares only against the caller's original entries.
                for (int j = 0; j < languages.length; j++) {
                    if (lang.equals(result[j])) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    String[] langsTmp = new String[result.length + 1];
                    System.arraycopy(result, 0, langsTmp, 0, result.length);
                    langsTmp[langsTmp.length - 1] = lang;
                    result = langsTmp;
                }
            }
        }

        return result;
    }

    /**
     * Adds the language provided to the list of downloaded languages and sets it as default if the list was empty before.
     * @param context application context
     * @param language language ISO to add (e.g. en_US)
     */
    public static void addLanguageToPrefs(Context context, String language) {
        if (context != null && language != null) {
            PreferencesHelper prefManager = new PreferencesHelper(context);

            // Check if language is Specific
            if (!LanguageUtils.isSpecificLanguage(language)) {

                // Add Language to List Language Preference
                prefManager.addListLangPref(language);

                // Reading the list after the add shows whether this language is the only one
                // stored. A one-entry list makes it the default, so the first language added
                // becomes the default.
                List listLang = prefManager.getListLangPref();
                if (listLang != null) {
                    // Language added
                    if (listLang.size() == 1) {
                        // Set new language as Default if List Language was Empty
                        prefManager.setDefaultLanguage(language);
                    }
                }
            }
        }
    }

}
