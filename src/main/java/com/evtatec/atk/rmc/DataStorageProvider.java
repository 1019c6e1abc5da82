/*
 * Read-only content provider that answers queries about installed recognition engines, installed
 * languages with their modes and resource files, pending downloads, available updates and build
 * version. query maps each URI through a static matcher to a builder that fills a MatrixCursor.
 * Installed engines and languages are scanned from disk through FileSystemHelper into per-instance
 * caches, filled on first use and rescanned after clearCache raises the static flags. Remote state
 * comes from RemoteSystemHelper. The matcher is built in onCreate, so query and getType rely on
 * onCreate having run.
 */
package com.evtatec.atk.rmc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.evtatec.atk.rmc.core.FileSystemHelper;
import com.evtatec.atk.rmc.core.RemoteSystemHelper;
import com.evtatec.atk.rmc.model.LangConfig;
import com.evtatec.atk.rmc.model.LocalConfig;
import com.evtatec.atk.rmc.util.Utils;
import com.evtatec.atk.rmc.util.Version;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class DataStorageProvider extends ContentProvider {

    private final static boolean DBG = false;

    /**
     * Match codes returned by the URI matcher; query and getType branch on them.
     */
    private final static int RECOGNITION_ENGINES = 1;
    private final static int RECOGNITION_ENGINE = 2;
    private final static int LANGUAGE_MODE = 3;
    private final static int LANGUAGE_MODE_RESOURCES = 4;
    private final static int LANGUAGES = 0;
    private final static int LANGUAGES_UPDATE = 5;
    private final static int LANGUAGES_DOWNLOADING = 6;
    private final static int VERSION_INFO = 7;

    private final static int REFRESH = 8;

    private final static String TAG = DataStorageProvider.class.getSimpleName();

    /**
     * Shared by all instances and replaced whole by initUriMatcher, which reads the authority
     * once; a later authority change only applies when it runs again.
     */
    private static UriMatcher sUriMatcher = null;
    /**
     * Language code to LangCacheEntry for each installed language; also the lock object for the
     * language cursors.
     */
    private final HashMap mLangCache = new HashMap();
    /**
     * One EngineCacheEntry per installed engine library; also the lock object for the engines
     * cursor.
     */
    private final ArrayList mEngineCache = new ArrayList();

    /**
     * Static so clearCache can mark every instance's caches stale; builders check them while
     * holding the matching cache lock.
     */
    private static boolean CacheEngineNeedToBeRebuild = false;
    private static boolean CacheLangNeedToBeRebuild = false;

    public static void initUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = ResourceManagerContract.getAuthority();
        matcher.addURI(authority, "engine", RECOGNITION_ENGINES);
        matcher.addURI(authority, "engine/#", RECOGNITION_ENGINE);
        matcher.addURI(authority, "langs/*", LANGUAGE_MODE);
        matcher.addURI(authority, "langs/*/*", LANGUAGE_MODE_RESOURCES);
        matcher.addURI(authority, "langs", LANGUAGES);
        matcher.addURI(authority, "updates", LANGUAGES_UPDATE);
        matcher.addURI(authority, "downloading", LANGUAGES_DOWNLOADING);
        matcher.addURI(authority, "version", VERSION_INFO);
        matcher.addURI(authority, "refresh", REFRESH);
        sUriMatcher = matcher;
    }

    public static void clearCache() {
        // Nothing is rescanned here; the next query that reads each cache sees its flag and
        // rescans disk.
        CacheEngineNeedToBeRebuild = true;
        CacheLangNeedToBeRebuild = true;
    }

    @Override
    public boolean onCreate() {
        try {
            // Looks up a static Initialize(Resources) method by name and calls it with the app's
            // resources. Each failure is only logged, so the provider still starts and the matcher
            // is still built.
            Class initClass = Class.forName("com.evtatec.atk.rmc.InitResourceManagerService");
            Method init = initClass.getDeclaredMethod("Initialize", Resources.class);
            init.invoke(null, getContext().getResources());
        } catch (ClassNotFoundException e) {
            Log.e("ResourceManagerService", "", e);
        } catch (NoSuchMethodException e) {
            Log.i("ResourceManagerService", "NoSuchMethodException ", e);
        } catch (IllegalArgumentException e) {
            Log.e("ResourceManagerService", "IllegalArgumentException ", e);
        } catch (IllegalAccessException e) {
            Log.e("ResourceManagerService", "IllegalAccessException ", e);
        } catch (InvocationTargetException e) {
            Log.e("ResourceManagerService", "InvocationTargetException ", e);
        }

        initUriMatcher();
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read Only URI");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Read only URI");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // An unmatched URI yields NO_MATCH, which reaches the final branch and throws.
        int code = sUriMatcher.match(uri);

        Cursor result;
        if (code == LANGUAGES) {
            result = buildLangsCursor();
        } else if (code == LANGUAGE_MODE) {
            // Path segments exclude the authority: for langs/<lang>/<mode>, index 0 is "langs", 1
            // the language and 2 the mode.
            List<String> pathSegments = uri.getPathSegments();
            result = buildLangModesCursor(pathSegments.get(1));
        } else if (code == LANGUAGE_MODE_RESOURCES) {
            List<String> pathSegments = uri.getPathSegments();
            result = buildLangModeResourcesCursor(pathSegments.get(1),
                    pathSegments.get(2));
        } else if (code == RECOGNITION_ENGINES) {
            result = buildEnginesCursor();
        } else if (code == LANGUAGES_UPDATE) {
            result = buildLanguagesUpdateCursor();
        } else if (code == LANGUAGES_DOWNLOADING) {
            result = buildLanguagesDownloadingCursor();
        } else if (code == VERSION_INFO) {
            result = buildVersionInfoCursor();
        } else if (code == REFRESH) {
            // The remote helper is built with true, as in the updates query, only for what its
            // construction does; the caller receives a null cursor.
            new RemoteSystemHelper(getContext(), true);
            result = null;
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        String type;
        int code = sUriMatcher.match(uri);
        // Only the language-mode and single-engine patterns have a MIME type; every other URI,
        // matched or not, throws.
        if (code == LANGUAGE_MODE) {
            type = "vnd.android.cursor.dir/com.evtatec.atk.rmc.langs";
        } else if (code == RECOGNITION_ENGINE) {
            type = "vnd.android.cursor.dir/com.evtatec.atk.rmc.enginelocation";
        } else {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return type;
    }

    private void buildEngineCache() {
        FileSystemHelper fs = new FileSystemHelper(getContext());
        // Maps version to library path; rows follow the map's key order, which a HashMap does not
        // define.
        HashMap<Version, String> engines = fs.getLibs();
        Set<Version> versions = engines.keySet();

        // Cleared before refilling so engines no longer on disk disappear from the cache.
        mEngineCache.clear();
        for (Version version : versions) {
            mEngineCache.add(new EngineCacheEntry(this, version.toString(), engines
                    .get(version)));
        }
    }

    private Cursor buildEnginesCursor() {
        MatrixCursor c = new MatrixCursor(new String[] { BaseColumns._ID,
                "version", "path" });
        synchronized (mEngineCache) {
            // An empty cache always rescans, so with nothing installed every query reads the disk
            // again.
            if (mEngineCache.isEmpty() || CacheEngineNeedToBeRebuild == true) {
                buildEngineCache();
                CacheEngineNeedToBeRebuild = false;
            }
            int size = mEngineCache.size();
            for (int n = 0; n < size; ++n) {
                EngineCacheEntry e = (EngineCacheEntry) mEngineCache.get(n);
                // Row index n becomes _ID, so ids run from 0 to size-1 in cache order.
                c.addRow(new Object[] { n, e.version, e.path });
            }
        }
        return c;
    }

    private void buildLangCache() {
        FileSystemHelper fs = new FileSystemHelper(getContext());
        Set<String> langs = fs.getLangs(); // Language installed
        mLangCache.clear();
        for (String lang : langs) {
            Version version = fs.getVersion(lang);
            String location = fs.getPath(lang);
            // A language without a directory is logged and skipped, so it never appears in any
            // language cursor.
            if (location == null) {
                Log.w(TAG, "Language " + lang + " is not installed!");
                continue;
            }
            boolean isPreloadMode = false;
            if (location != null) {
                // The preloaded flag is derived from the directory path alone and reported in the
                // preloaded column.
                isPreloadMode = FileSystemHelper.isPreloadedPath(location);
            }
            LangCacheEntry e = new LangCacheEntry(version.toString(), location,
                    isPreloadMode, lang);
            mLangCache.put(lang, e);
        }
    }

    private Cursor buildLangsCursor() {
        MatrixCursor c = new MatrixCursor(new String[] { BaseColumns._ID,
                "lang", "version", "lastAvailableVersion", "preloaded" });
        int cursorPos = 0;

        // Stays empty unless last-available-version reporting is on and the remote helper returns
        // a version; while it is empty, the lastAvailableVersion column repeats the installed
        // version.
        String lastAvailableVersionString = "";
        if (LocalConfig.sUseLastAvailableVersion) {
            RemoteSystemHelper rs = new RemoteSystemHelper(getContext());
            Version lastAvailableVersion = rs.getVersion();

            if (lastAvailableVersion != null)  {
                lastAvailableVersionString = lastAvailableVersion.toString();
            }
        }

        synchronized (mLangCache) {
            if (mLangCache.isEmpty() || CacheLangNeedToBeRebuild == true) {
                buildLangCache();
            }

            for (String l : (Set<String>) mLangCache.keySet()) {
                // Such languages stay in the cache and can still be queried by name for modes and
                // resources, but they are not listed here.
                if (Utils.isSpecificLanguage(l)) {
                    // specific languages are not listed
                } else {
                    LangCacheEntry e = (LangCacheEntry) mLangCache.get(l);
                    if (lastAvailableVersionString.equals("")) {
                        c.addRow(new Object[] { cursorPos++, l, e.version,
                                e.version, e.preloaded });
                    } else {
                        c.addRow(new Object[] { cursorPos++, l, e.version,
                                lastAvailableVersionString, e.preloaded });
                    }
                }
            }
        }
        return c;
    }

    private Cursor buildLangModesCursor(String lang) {
        MatrixCursor c = new MatrixCursor(new String[] { BaseColumns._ID,
                "mode", "speed_quality_compromise" });
        synchronized (mLangCache) {
            if (mLangCache.isEmpty() || CacheLangNeedToBeRebuild == true) {
                buildLangCache();
            }

            if (mLangCache.containsKey(lang)) {
                int cursorPos = 0;
                LangCacheEntry lce = (LangCacheEntry) mLangCache.get(lang);
                LangConfig lc = lce.getLangConfig();
                // One row per mode from the parsed lang config; a null speed-quality compromise is
                // reported as 0.
                for (LangConfig.LangMode m : lc.getLangModes()) {
                    Integer sqc = m.speedQualityCompromise();
                    c.addRow(new Object[] { cursorPos++, m.getRefModeName(),
                            sqc == null ? 0 : sqc.intValue() });
                }
                // A pseudo-mode "langfile" always comes last; the resources query answers it with
                // the language's .lang file path. An unknown language gives an empty cursor rather
                // than an error.
                c.addRow(new Object[] { cursorPos++, "langfile", 0 });
            }
        }
        return c;
    }

    private Cursor buildLangModeResourcesCursor(String lang, String langmode) {
        MatrixCursor c = new MatrixCursor(new String[] { BaseColumns._ID,
                "resource" });
        synchronized (mLangCache) {
            if (mLangCache.isEmpty() || CacheLangNeedToBeRebuild == true) {
                buildLangCache();
                CacheLangNeedToBeRebuild = false;
            }

            if (mLangCache.containsKey(lang)) {
                int cursorPos = 0;
                if (langmode.equals("langfile")) {
                    LangCacheEntry lce = (LangCacheEntry) mLangCache.get(lang);
                    // Gives <lang dir>/<lang>.lang as a single row, without checking that the file
                    // exists.
                    String path = lce.path + File.separator + lang + ".lang";
                    c.addRow(new Object[] { 0, path });
                } else {
                    LangCacheEntry lce = (LangCacheEntry) mLangCache.get(lang);
                    LangConfig lc = lce.getLangConfig();
                    List<LangConfig.LangMode> langmodes = lc.getLangModes();
                    List<LangConfig.IResource> r = null;
                    // Takes the first mode whose reference name equals the request; an unknown
                    // mode leaves r null and the cursor empty.
                    for (LangConfig.LangMode lm : langmodes) {
                        if (lm.getRefModeName().equals(langmode)) {
                            r = lm.resourceList();
                            break;
                        }
                    }
                    if (r != null) {
                        List<LangConfig.IResource> resDirs = lc.getResourceDir();
                        // Each resource is taken from the first resource directory that contains it.
                        ForIResourcesLoop: for (LangConfig.IResource res : r) {
                            for (LangConfig.IResource resDir : resDirs) {
                                // Each resource directory names another cached language, and the
                                // file is looked for under that language's path; a directory whose
                                // language is not in the cache is passed over. A resource found
                                // in no directory gets no row, so there can be fewer rows than
                                // resources.
                                LangCacheEntry lce2 = (LangCacheEntry) mLangCache.get(resDir.name());
                                if (lce2 == null) {
                                    continue;
                                }
                                String path = lce2.path + File.separator + res.name();
                                File file = new File(path);
                                if (file.exists()) {
                                    c.addRow(new Object[] { cursorPos++, file.getAbsolutePath() });
                                    continue ForIResourcesLoop;
                                }
                            }
                        }
                    }
                }
            }
        }
        return c;
    }

    private Cursor buildLanguagesDownloadingCursor() {
        MatrixCursor c = new MatrixCursor(new String[] { BaseColumns._ID,
                "lang", "version" });
        // Languages being downloaded with their versions, plus languages queued by the service
        // that have no version yet.
        HashMap<String, Version> inDownloading = FileSystemHelper
                .getDownloadingLanguages(getContext());
        List<String> waitingDownload = ResourceManagerService
                .getWaitForDownloadingLanguage();

        Set<String> keys = inDownloading.keySet();
        int pos = 0;
        Version lastVersion = null;

        for (String key : keys) {
            if (Utils.isSpecificLanguage(key)) {
                continue;
            }
            Version version = inDownloading.get(key);
            // Keeps the highest version seen among downloading languages, compared with compareTo.
            if (lastVersion == null) {
                lastVersion = version;
            }
            else if (lastVersion.compareTo(version) < 0) {
                lastVersion = version;
            }

            c.addRow(new Object[] { pos, key, version.toString() });
            ++pos;
        }

        if (lastVersion == null) {
            // With nothing downloading, queued languages report a default-constructed Version.
            lastVersion = new Version();
        }

        for (String s : waitingDownload) {
            if (Utils.isSpecificLanguage(s)) {
                continue;
            }
            // Queued languages report the highest in-progress version; pos carries over from the
            // first loop, so _ID values stay unique.
            c.addRow(new Object[] { pos, s, lastVersion.toString() });
            ++pos;
        }

        // When neither list produced a row, leftover download files are removed; skipped specific
        // languages do not count as rows.
        if (pos == 0) {
            FileSystemHelper.cleanDownloadFiles();
        }

        return c;
    }

    private Cursor buildLanguagesUpdateCursor() {
        MatrixCursor c = new MatrixCursor(new String[] { BaseColumns._ID,
                "lang", "version" });
        RemoteSystemHelper rs = new RemoteSystemHelper(getContext(), true);
        FileSystemHelper fs = new FileSystemHelper(getContext());

        // If the remote resource description failed to parse, an empty cursor is returned.
        if (rs.hasResourcesParserfailed()) {
            return c;
        }

        Set<String> langs = rs.getLangs();
        Version avail = rs.getVersion();
        int pos = 0;
        for (String lang : langs) {
            boolean insert = false;
            // No stored md5 counts as not installed, so the language is listed. Otherwise it is
            // listed only when the available version compares greater than the installed one.
            // Every row reports the single remote version.
            if (fs.getMd5(lang) == null) {
                insert = true;
            } else {
                Version installedVersion = fs.getVersion(lang);
                if (avail.compareTo(installedVersion) > 0) { // compare installedVersion < avail
                    // Need to update
                    insert = true;
                }
            }
            if (insert) {
                c.addRow(new Object[] { pos, lang, avail.toString() });
                pos++;
            }
        }
        return c;
    }

    private Cursor buildVersionInfoCursor() {
        MatrixCursor c = new MatrixCursor(
                new String[] {BaseColumns._ID, "company_name", "version_name", "version_code"});

        // A single row with _ID 0 built from the BuildVersion constants.
        c.addRow(new Object[] {0, BuildVersion.CompanyName, BuildVersion.VersionName, BuildVersion.VersionCode});

        return c;
    }

    /**
     * Engine row data: version is the Version's string form and path is the library location from
     * FileSystemHelper.
     */
    static class EngineCacheEntry {
        final DataStorageProvider provider;
        public String version;
        public String path;

        public EngineCacheEntry(DataStorageProvider provider, String version, String path) {
            this.provider = provider;
            this.version = version;
            this.path = path;
        }
    }
}
