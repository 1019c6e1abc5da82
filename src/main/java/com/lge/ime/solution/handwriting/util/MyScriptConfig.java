/*
 * Holds the file names, property keys and mode constants for the handwriting engine, and builds
 * its paths from them. Language databases have two roots: a system preload directory and a copy
 * under the app's files directory. Both end in a version string read from a string resource, so
 * one version selects the asset, copied and preloaded trees alike. getVODBPath chooses between the
 * two roots per language through MyScriptLanguage.isPreloaded.
 */
package com.lge.ime.solution.handwriting.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import com.lge.ime.solution.handwriting.resourcemanager.R;

import java.io.File;

public class MyScriptConfig {
    // Root directory for copied assets of engine
    public static final String FILES_ROOT_DIR = "MyScript";

    // Name of library
    public static final String ENGINE_LIBRARY_FILENAME = "/libMyScriptEngine.so";

    // VO resources root directory
    public static final String DICTIONARY_DB_ROOT_NAME = FILES_ROOT_DIR + File.separator + "VODB";

    // MyScript engine properties
    public static final String ENGINE_PROPERTIES = FILES_ROOT_DIR + File.separator + "Engine.properties";

    // Language manager properties
    public static final String LM_PROPERTIES = FILES_ROOT_DIR + File.separator + "LanguageManager.properties";

    // Recognizer properties
    public static final String RECOGNIZER_PROPERTIES = FILES_ROOT_DIR + File.separator + "Recognizer.properties";

    // Preloaded dictionary database
    private static final String PRELOAD_PATH = "/system/etc/VODB";

    // Property keys
    public static final String LANGUAGE_SEARCH_PATH = "com.evtatec.im.languageSearchPath";

    public static final String PROP_KEY_ENGINE_LIBRARY_PATH = "com.evtatec.engine.library";

    // VO transliteration mode string
    public static final String VO_MODE_TRANS_STR = "transliteration";

    // VO text mode string
    public static final String VO_MODE_TEXT_STR = "text";

    // VO transliteration mode
    public static final int VO_MODE_TRANS = 1;

    // VO text mode
    public static final int VO_MODE_TEXT = 0;

    /**
     * Get currently used VODB version string
     */
    private static String getCurrentVODBVersion(Context context) {
        // Stays null when the context or its resources are null, and callers then concatenate the
        // text "null" into their paths.
        String ro = null;

        if (context != null) {
            Resources res = context.getResources();
            if (res != null) {
                // VODB version string resource
                ro = res.getString(R.string.myscript_database_version);
            }
        }

        return ro;
    }

    /**
     * @return the path to the vodb directory for a given language.
     */
    public static String getVODBPath(Context context, MyScriptLanguage language) {
        String path = null;
        if (context == null || language == null) {
            return null;
        }

        // Preloaded languages resolve under the system directory, for example
        // /system/etc/VODB/<version>/fr_FR. Others resolve under the app's files directory as
        // <files>/MyScript/VODB/<version>/fr_FR. The result is null when getFilesDir returns null.
        if (language.isPreloaded(context)) {
            path = getPreloadPath(context) + File.separator + language.getISO();
        } else {
            File home = context.getFilesDir();
            if (home != null) {
                String ro = getCurrentVODBVersion(context);
                path = home.getPath() + File.separator + DICTIONARY_DB_ROOT_NAME + File.separatorChar + ro + File.separatorChar
                        + language.getISO();
            }
        }
        return path;
    }

    /**
     * @param context
     * @return the path to native engine library.
     */
    public static String getEnginePath(Context context) {
        String path = null;
        if (context == null) {
            return null;
        }

        ApplicationInfo appInfo = context.getApplicationInfo();

        if (appInfo != null) {
            // nativeLibraryDir plus "/libMyScriptEngine.so" gives the full path of the bundled
            // library file.
            path = appInfo.nativeLibraryDir + ENGINE_LIBRARY_FILENAME;
        }
        return path;
    }

    /**
     * @param context
     * @return the asset path of the resources for the current VODB version.
     */
    public static String getAssetResourceRootPath(Context context) {
        String path = null;
        if (context == null) {
            return null;
        }

        String ro = getCurrentVODBVersion(context);
        // Gives a relative asset path such as MyScript/VODB/<version>; SolutionInitializer appends
        // it to the files directory to get the matching copy destination.
        path = DICTIONARY_DB_ROOT_NAME + File.separatorChar + ro;

        return path;
    }

    /**
     * @return the path to the directory containing the System DB.
     */
    public static String getPreloadPath(Context context) {
        // A null context reaches getCurrentVODBVersion, which returns null, so the result becomes
        // /system/etc/VODB/null.
        String ro = getCurrentVODBVersion(context);
        return PRELOAD_PATH + File.separator + ro;
    }
}
