/*
 * Wraps one content provider client for the resource manager and turns its query results into
 * plain Java values: lists of RMLanguage beans, maps of engine versions to paths, mode and
 * resource names, version info and a joined list of language directories. The constructor acquires
 * the client and release() frees it, so every query method must run between those two calls; most
 * of them test the client for null first and then return an empty or default value. A
 * PreferencesHelper stores which languages the user has activated. initActivatedLanguage and
 * isInstalledLanguage check those preferences together with provider results. getLatestEngine
 * picks the highest engine version by comparing dotted version strings part by part through a
 * chain of private helpers.
 */
package com.lge.ime.solution.handwriting.resourcemanager.util;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.lge.ime.solution.handwriting.resourcemanager.bean.ApplicationVersion;
import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage;
import com.lge.ime.solution.handwriting.util.MyScriptLanguage;
import com.evtatec.atk.rmc.ResourceManagerContract;
import com.evtatec.atk.rmc.util.Version;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helper that provides utility methods to get languages from the resource
 * manager.
 */
public class DataHelper {

    private static final String TAG = "DataHelper";
    /**
     * Read once from the system property; getLangPath puts it between language directories.
     */
    private static final String PATH_SEPARATOR = System
            .getProperty("path.separator");
    private final Context mContext;
    private final PreferencesHelper mPrefs;

    private final ContentResolver mContentResolver;
    /**
     * Null when no provider answers for the contract authority; most query methods check for this
     * and return an empty or default value instead of querying.
     */
    private final ContentProviderClient mContentProviderClient;

    /**
     * Constructor
     * 
     * @param context the context
     */
    public DataHelper(Context context) {
        this.mContext = context;
        this.mPrefs = new PreferencesHelper(context);
        this.mContentResolver = context.getContentResolver();
        // Acquired once per instance and held until release(), so each DataHelper keeps the
        // provider connection open for its whole lifetime.
        this.mContentProviderClient = mContentResolver
                .acquireContentProviderClient(ResourceManagerContract
                        .getAuthority());
    }

    /**
     * Release all acquired resources
     */
    public void release() {
        Log.d(TAG, " > release");
        // The null check lets release() be called even when no provider was found.
        if (mContentProviderClient != null) {
            mContentProviderClient.release();
        }
    }

    /**
     * When no language is activated yet, initialize the default language pack
     * of the given engine version and activate the given language as default.
     * 
     * @return true if the initialization was done
     */
    public boolean initActivatedLanguage(Context context, String engineVersion,
            String isoLanguage) {
        Log.i(TAG, "initActivatedLanguage");
        boolean isInitialized = false;

        // An empty or missing preference list means nothing has been activated yet; if any
        // language is present, nothing is changed and false is returned.
        List listLangPref = mPrefs.getListLangPref();
        if (listLangPref == null || listLangPref.size() < 1) {
            Log.d(TAG, "\t initialize " + isoLanguage + " in version "
                    + engineVersion);
            // The default pack is set up through the provider first; only then is the language
            // recorded as activated and set as the default.
            com.evtatec.atk.rmc.util.Utils.initDefaultLangPack(mContext,
                    engineVersion);
            mPrefs.addListLangPref(isoLanguage);
            mPrefs.setDefaultLanguage(isoLanguage);
            isInitialized = true;
        }
        return isInitialized;
    }

    /** Trigger ResourceManager refresh. */
    public void refresh() {
        try {
            // The query runs only for its effect on the provider; the returned cursor is closed
            // unread.
            Cursor cursor = mContentProviderClient.query(ResourceManagerContract.Refresh
                    .getContentURI(), null, null, null, null);
            if (cursor != null) {
                cursor.close();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get a list of languages from the given URI
     * 
     * @param provider the content provider
     * @param uri the API URI
     * @return the list of languages
     */
    public static List getLanguages(ContentProviderClient provider, Uri uri) {
        Log.d(TAG, "getLanguages " + uri);
        List languages = null;

        // With a null client or URI the method returns null rather than an empty list, so callers
        // must handle both.
        if (provider == null || uri == null) {
            Log.e(TAG, "An argument is null");
        } else {
            languages = new ArrayList();
            Cursor c = null;
            try {
                c = provider.query(uri, null, null, null, null);

                // Remembers whether the first row exists; the loop below starts from this value
                // and advances with moveToNext until it returns false.
                final boolean available = c.moveToFirst();

                final int langIndex = c.getColumnIndex("lang");
                final int versionIndex = c.getColumnIndex("version");
                // The "preloaded" and "lastAvailableVersion" columns may be absent (index -1); the
                // bean then keeps false and no last available version.
                final int preloadedIndex = c.getColumnIndex("preloaded");
                final int lastAvailableVersionIndex = c
                        .getColumnIndex("lastAvailableVersion");

                for (boolean hasNext = available; hasNext; hasNext = c
                        .moveToNext()) {
                    String lang = c.getString(langIndex);
                    String version = c.getString(versionIndex);
                    boolean preloaded = false;
                    if (preloadedIndex != -1) {
                        // Boolean.parseBoolean gives true only for the text "true", ignoring case;
                        // null or any other text gives false.
                        preloaded = Boolean.parseBoolean(c
                                .getString(preloadedIndex));
                    }
                    String lastAvailableVersion = null;
                    if (lastAvailableVersionIndex != -1) {
                        lastAvailableVersion = c
                                .getString(lastAvailableVersionIndex);
                    }
                    RMLanguage languageVO = new RMLanguage();
                    languageVO.setLanguageKey(lang);
                    languageVO.setIsPreloaded(preloaded);
                    // A null version leaves the bean's version unset instead of building a Version
                    // from null.
                    if (version != null) {
                        languageVO.setVersion(new Version(version));
                    }
                    if (lastAvailableVersion != null) {
                        languageVO.setLastAvailableVersion(new Version(
                                lastAvailableVersion));
                    }
                    languages.add(languageVO);
                }

            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            } finally {
                // The cursor is closed on both the normal path and the RemoteException path; after
                // a remote error the rows read so far are still returned.
                if (c != null) {
                    c.close();
                }
            }
        }
        return languages;
    }

    /**
     * Get a list of installed languages
     * 
     * @return the list of languages
     */
    public List getInstalledLanguages() {
        return getLanguages(mContentProviderClient, ResourceManagerContract.Langs
                .getContentURI());
    }

    /**
     * Get a list of languages available in the remote repository
     * 
     * @return the list of languages
     */
    public List getRemoteLanguages() {
        return getLanguages(mContentProviderClient, ResourceManagerContract.Updates
                .getContentURI());
    }

    /**
     * Get a list of languages being downloaded
     * 
     * @return the list of languages
     */
    public List getDownloadingLanguages() {
        return getLanguages(mContentProviderClient, ResourceManagerContract.Downloading
                .getContentURI());
    }

    /**
     * Get the versionInfo of ResourceManager
     * 
     * @return the ApplicationVersion
     */
    public ApplicationVersion getVersionInfo() {
        // Returned with its fields unset when there is no client or a remote error occurs.
        ApplicationVersion versionInfo = new ApplicationVersion();

        if (mContentProviderClient != null) {
            Cursor c = null;
            try {
                c = mContentProviderClient.query(ResourceManagerContract
                        .VersionInfo.getContentURI(), null, null, null, null);
                // Only the first row is read; any further rows are ignored.
                c.moveToFirst();
                versionInfo.companyName = c.getString(c
                        .getColumnIndex("company_name"));
                versionInfo.versionName = c.getString(c
                        .getColumnIndex("version_name"));
                versionInfo.versionCode = c.getInt(c
                        .getColumnIndex("version_code"));
                Log.d(TAG, "\t companyName:" + versionInfo.companyName
                        + " versionName:" + versionInfo.versionName
                        + " versionCode:" + versionInfo.versionCode);
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return versionInfo;
    }

    /**
     * Get a map of engines, with version number as key and the engine path as
     * value.
     * 
     * @return the map of engines and paths, or null on a remote error
     */
    public Map getEngines() {
        // An empty map means no client or no engine rows, while null means the query failed
        // remotely; getLatestEngine treats both as "no engine".
        Map engines = new HashMap();
        if (mContentProviderClient != null) {
            Cursor c = null;
            try {
                c = mContentProviderClient.query(ResourceManagerContract.Engine
                        .getContentURI(), null, null, null, null);

                final boolean available = c.moveToFirst();
                final int versionIndex = c.getColumnIndex("version");
                final int pathIndex = c.getColumnIndex("path");
                for (boolean hasNext = available; hasNext; hasNext = c
                        .moveToNext()) {

                    String version = c.getString(versionIndex);
                    String filesDir = c.getString(pathIndex);
                    // Keys are version strings, so a later row with the same version replaces the
                    // earlier path.
                    engines.put(version, filesDir);
                    Log.d(TAG, "\t version:" + version + " path:" + filesDir);
                }
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage());
                engines = null;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return engines;
    }

    /**
     * Get a list of modes for this language
     * 
     * @param lang the language
     * @return the list of modes
     */
    public List getModes(String lang) {
        List modes = new ArrayList();
        if (mContentProviderClient != null) {

            Cursor c = null;
            try {
                // Queries the path Langs/<lang>; each returned row names one mode in its "mode"
                // column.
                c = mContentProviderClient.query(Uri.withAppendedPath(
                        ResourceManagerContract.Langs.getContentURI(), lang),
                        null, null, null, null);
                for (boolean hasNext = c.moveToFirst(); hasNext; hasNext = c
                        .moveToNext()) {
                    modes.add(c.getString(c.getColumnIndex("mode")));
                }
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage());
                // Null marks a remote failure, as opposed to an empty list when the client is
                // missing or the language has no modes.
                modes = null;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            Log.e(TAG, "ResourceManager is not installed");
        }
        return modes;
    }

    /**
     * Get a list of resources for this language and mode
     * 
     * @param lang the language
     * @param mode the mode
     * @return the list of resources
     */
    public List getResources(String lang, String mode) {
        Cursor c = null;
        List result = new ArrayList();
        if (mContentProviderClient != null) {
            try {
                // Queries the path Langs/<lang>/<mode>; each row carries one resource in its
                // "resource" column.
                c = mContentProviderClient.query(Uri.withAppendedPath(
                        ResourceManagerContract.Langs.getContentURI(), lang
                                + "/" + mode), null, null, null, null);

                for (boolean hasNext = c.moveToFirst(); hasNext; hasNext = c
                        .moveToNext()) {

                    result
                            .add(c.getString(c
                                    .getColumnIndex("resource")));
                }
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage());
                // Same convention as getModes: null on a remote error, an empty list when there is
                // no client or no rows.
                result = null;
            } finally {
                if (c != null) {
                    c.close();
                }
            }

        } else {
            Log.e(TAG, "ResourceManager is not installed");
        }
        return result;
    }

    /**
     * Get the speedQualityCompromise resource for the given mode and language.
     * 
     * @param language the language to look for
     * @param mode the mode to look for
     * @return the speed quality compromise value
     */
    public int getSpeedQualityCompromise(String language, String mode) {
        // Stays 0 when there is no client, a remote error, no matching mode, or no
        // speed_quality_compromise column.
        int speedQualityCompromise = 0;
        if (mContentProviderClient == null) {
            Log.e(TAG, "ResourceManager is not installed");
        } else {
            Cursor c = null;
            try {
                // Get all modes for given language
                c = mContentProviderClient.query(Uri.withAppendedPath(
                        ResourceManagerContract.Langs.getContentURI(), language),
                        null, null, null, null);

                for (boolean hasNext = c.moveToFirst(); hasNext; hasNext = c
                        .moveToNext()) {
                    int columnIndexMode = c.getColumnIndex("mode");
                    int columnIndexSpeedqualitycompromise = c
                            .getColumnIndex("speed_quality_compromise");
                    String modeString = c.getString(columnIndexMode);
                    // Stops at the first row whose mode matches; the value is read only if the
                    // column exists for this provider.
                    if (modeString.equals(mode)
                            && columnIndexSpeedqualitycompromise != -1) {
                        speedQualityCompromise = c
                                .getInt(columnIndexSpeedqualitycompromise);
                        break;
                    }
                }
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                if (c != null) {
                    c.close();
                }
            }

        }
        return speedQualityCompromise;
    }

    /**
     * Get the latest engine
     * 
     * @return the entry Map.Entry<String, String> containing the latest version
     *         and path or null
     */
    public Map.Entry getLatestEngine() {
        // Keeps the entry with the greatest key under isGreatter. For example, with keys "2.1" and
        // "2.0.3" the result is the "2.1" entry whatever order the HashMap yields. It returns null
        // when getEngines gives null or an empty map.
        Map.Entry latestVersion = null;
        Map engines = getEngines();
        if (engines != null) {
            Iterator it = engines.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                if (latestVersion == null
                        || isGreatter((String) e.getKey(), (String) latestVersion
                                .getKey())) {
                    latestVersion = e;
                }
            }
        }
        return latestVersion;
    }

    /**
     * Splits a dotted version into its numeric parts: "1.2.3" parses "1", "2" and "3" in turn and
     * returns {1, 2, 3}. Parsing stops at the first non-numeric part and that part is dropped, so
     * "1.x" returns {1}. The working array holds four parts, and its initial -2 values are never
     * returned because only the parsed count is copied out.
     */
    private int[] splitVersion(String version) {
        int length = version.length();
        int dot = -2;
        int idxBegin = 0;
        int idxEnd = 0;
        int nDotCount = 0;
        int[] arrNVersion = new int[] {-2, -2, -2, -2};

        while (dot != -1) {
            dot = version.indexOf('.', idxBegin);
            try {
                if (dot == -1)
                    arrNVersion[nDotCount] = Integer.valueOf(version
                            .substring(idxBegin, length));
                else
                    arrNVersion[nDotCount] = Integer.valueOf(version
                            .substring(idxBegin, dot));
                nDotCount++;
                idxEnd = dot;
                idxBegin = idxEnd + 1;
            } catch (NumberFormatException nfe) {
                Log.e("VO splitVersion ", " number version " + version
                        + " is corruppted");
                // Setting dot to -1 ends the loop; the 0 is stored past nDotCount, so it is never
                // copied into the result.
                arrNVersion[nDotCount] = 0;
                dot = -1;
            }
        }

        // The returned array is trimmed to the parts actually parsed, and the comparison helpers
        // rely on its length.
        int[] result = new int[nDotCount];
        for (int i = 0; i < nDotCount; i++)
            result[i] = arrNVersion[i];

        return result;
    }

    /**
     * Returns true when current is a strictly higher version than previous; equal strings are
     * never greater. The first parts are compared here, and the helper chain then alternates
     * between length checks and comparisons of parts 2, 3 and 4. Example: "2.1" against "2.0.3"
     * gives {2,1} against {2,0,3}; the first parts tie, the lengths pass, and 1 > 0 returns true.
     */
    private boolean isGreatter(String current, String previous) {
        if (current.equals(previous)) {
            return false;
        } else {
            int[] currentVersion = splitVersion(current);
            int[] previousVersion = splitVersion(previous);

            int sizeCurrent = currentVersion.length;
            int sizePrevious = previousVersion.length;

            if (currentVersion[0] > previousVersion[0]) {
                return true;
            }
            if (previousVersion[0] > currentVersion[0]) {
                return false;
            }
            return checkVersion1st(currentVersion, previousVersion, sizeCurrent,
                    sizePrevious);
        }
    }

    /**
     * When the first parts tie, a one-part version loses to any longer one, and a longer version
     * beats a one-part one. So "3" against "3.0" is false, while "3.0" against "3" is true.
     */
    private boolean checkVersion1st(int[] currentVersion,
            int[] previousVersion, int sizeCurrent, int sizePrevious) {
        if (sizeCurrent == 1) {
            return false;
        }
        if (sizePrevious == 1) {
            return true;
        }
        return checkVersion2nd(currentVersion, previousVersion, sizeCurrent,
                sizePrevious);

    }

    private boolean checkVersion2nd(int[] currentVersion,
            int[] previousVersion, int sizeCurrent, int sizePrevious) {
        if (previousVersion[1] > currentVersion[1]) {
            return false;
        }
        if (currentVersion[1] > previousVersion[1]) {
            return true;
        }
        return checkVersion3rd(currentVersion, previousVersion, sizeCurrent,
                sizePrevious);
    }

    private boolean checkVersion3rd(int[] currentVersion,
            int[] previousVersion, int sizeCurrent, int sizePrevious) {
        // Second parts also tie here; a two-part current loses, so "2.1" is not greater than
        // "2.1.0", but "2.1.0" is greater than "2.1".
        if (sizeCurrent == 2) {
            return false;
        }
        if (sizePrevious == 2) {
            return true;
        }
        return checkVersion4th(currentVersion, previousVersion, sizeCurrent,
                sizePrevious);
    }

    private boolean checkVersion4th(int[] currentVersion, int[] previousVersion,
            int sizeCurrent, int sizePrevious) {
        if (previousVersion[2] > currentVersion[2]) {
            return false;
        }
        if (currentVersion[2] > previousVersion[2]) {
            return true;
        }
        return checkVersion5th(currentVersion, previousVersion, sizeCurrent,
                sizePrevious);
    }

    private boolean checkVersion5th(int[] currentVersion,
            int[] previousVersion, int sizeCurrent, int sizePrevious) {
        // Same rule for three parts, followed by the last comparison on the fourth part; if all
        // four parts tie, false is returned.
        if (sizeCurrent == 3) {
            return false;
        }
        if (sizePrevious == 3) {
            return true;
        }

        if (previousVersion[3] > currentVersion[3]) {
            return false;
        }
        if (currentVersion[3] > previousVersion[3]) {
            return true;
        }
        return false;
    }

    /**
     * Convert a string representing an ISO locale to a Locale.
     * 
     * @param isoLangCode the language code of the locale
     * @return the related Locale, or null
     */
    public Locale stringToLocale(String isoLangCode) {
        Locale locale = null;
        if (isoLangCode != null && !isoLangCode.equals("mul")) {
            // A ten-character code is read by fixed positions as language, variant and country:
            // "zh_Hant_TW" becomes language "zh", country "TW", variant "Hant".
            if (isoLangCode.length() == 10) {
                locale = new Locale(isoLangCode.substring(0, 2), isoLangCode
                        .substring(8, 10), isoLangCode.substring(3, 7)); // language_country_variant
            }
            // Five characters give language and country ("en_US"), two give only a language; any
            // other length, null, or "mul" leaves the result null.
            if (isoLangCode.length() == 5) {
                locale = new Locale(isoLangCode.substring(0, 2), isoLangCode
                        .substring(3, 5)); // language_country
            } else if (isoLangCode.length() == 2) {
                locale = new Locale(isoLangCode.substring(0, 2)); // language
            }
        }
        return locale;
    }

    /**
     * @return the names of the installed languages, including the preloaded
     *         ones
     */
    public String[] getLangList() {
        // Stays empty when the query fails before the array is replaced.
        String[] languages = new String[] {};
        try {
            Cursor cursor = mContentProviderClient.query(
                    ResourceManagerContract.Langs.getContentURI(), null, null, null,
                    null);
            // The array is sized from the row count, so every row fills one slot.
            languages = new String[cursor.getCount()];

            boolean available = cursor.moveToFirst();
            int index = 0;
            for (boolean hasNext = available; hasNext; hasNext = cursor
                    .moveToNext()) {
                languages[index] = cursor
                        .getString(cursor
                                .getColumnIndex("lang"));
                index++;
            }
            cursor.close();
        } catch (RemoteException e) {
            Log.w(TAG, e.toString());
        } catch (NullPointerException e) {
            Log.w(TAG, e.toString());
        }
        // Installed names are passed through Utils.makeSurePreloadedLanguageIncluded before being
        // returned.
        return Utils.makeSurePreloadedLanguageIncluded(languages);
    }

    /**
     * @return the directories of the language files, joined by the path
     *         separator
     */
    public String getLangPath() {
        // Queries each language's "langfile" entry and collects the directory part of its resource
        // path.
        String langPath = "";
        String[] langList = getLangList();
        try {
            for (int i = 0; i < langList.length; i++) {
                Uri uri = Uri
                        .withAppendedPath(
                                Uri.withAppendedPath(
                                        ResourceManagerContract.Langs
                                                .getContentURI(), langList[i]),
                                "langfile");
                Cursor cursor = mContentProviderClient.query(uri, null,
                        null, null, null);
                if (cursor == null) {
                    continue;
                } else if (cursor.moveToFirst()) {
                    String path = cursor
                            .getString(cursor.getColumnIndex("resource"));
                    cursor.close();
                    // Drops the file name: "/a/b/file.res" becomes "/a/b".
                    path = path.substring(0, path.lastIndexOf("/"));
                    // The first path found starts the result and later paths are appended after
                    // PATH_SEPARATOR, giving "/a/b:/c/d" when the separator is ':'.
                    if (langPath.length() == 0) {
                        langPath = path;
                    } else {
                        langPath = langPath + PATH_SEPARATOR + path;
                    }
                } else {
                    cursor.close();
                }
            }
        } catch (RemoteException e) {
            Log.w(TAG, e.toString());
        }
        return langPath;
    }

    /**
     * Returns true if the given language is installed
     * 
     * @param language the language to test
     * @return true if the given language is installed
     */
    public boolean isInstalledLanguage(MyScriptLanguage language) {

        boolean isInstalled = false;
        if (mContext != null && language != null) {
            // A preloaded language counts as installed without any preference or provider lookup.
            if (language.isPreloaded(mContext)) {
                isInstalled = true;
            } else {
                String isoLanguage = language.getISO();
                // A language that is not preloaded counts only when it is both recorded in the
                // preferences and reported by the provider.
                boolean existLangInPref = mPrefs.isLangInPref(isoLanguage);

                if (existLangInPref) {
                    List installedLanguages = this.getInstalledLanguages();
                    if (installedLanguages != null
                            && installedLanguages.size() > 0) {

                        for (Iterator it = installedLanguages.iterator(); it
                                .hasNext();) {
                            RMLanguage installedLanguage = (RMLanguage) it.next();

                            // The provider's language key is converted before comparison, so it is
                            // matched against the ISO code that language.getISO() returns.
                            if (RMLanguage.convertISOLanguage(
                                    installedLanguage.getLanguageKey()).equals(
                                    isoLanguage)) {
                                isInstalled = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return isInstalled;
    }

    /**
     * Maps each downloading language key to an RMLanguage holding its version; returns an empty
     * map when there is no client.
     */
    public Map getDownloadingLangList() {
        Log.d(TAG, "> getDownloadingLangList");

        Map downloadingLanguages = new HashMap();
        if (mContentProviderClient != null) {
            Cursor c = null;
            try {
                c = mContentProviderClient.query(ResourceManagerContract.Downloading
                        .getContentURI(), null, null, null, null);
                final boolean available = c.moveToFirst();

                final int langIndex = c.getColumnIndex("lang");
                final int versionIndex = c.getColumnIndex("version");

                for (boolean hasNext = available; hasNext; hasNext = c
                        .moveToNext()) {
                    String lang = c.getString(langIndex);
                    String version = c.getString(versionIndex);

                    // Rows with a repeated language key overwrite the earlier entry, so only the
                    // last version per language remains.
                    downloadingLanguages.put(lang, new RMLanguage(lang,
                            new Version(version)));
                }
            } catch (RemoteException e) {
                Log.w(TAG, e.toString());
            } catch (NullPointerException e) {
                Log.w(TAG, e.toString());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return downloadingLanguages;
    }
}
