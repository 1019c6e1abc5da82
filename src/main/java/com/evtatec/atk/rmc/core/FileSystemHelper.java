/*
 * Builds an index of installed language resources and library folders found on disk, and offers
 * static helpers that inspect or clean the local download area. The constructor collects the
 * search paths (local path first, then the preload path if enabled) and scans each one's version
 * folders newest first. A language or lib folder is recorded only when it holds a "checked" marker
 * file and more than two entries. Because a language is never overwritten once recorded, copies in
 * newer versions or in the local path shadow older ones. The static methods rebuild their paths
 * from LocalConfig on every call and share no state with an instance.
 */
package com.evtatec.atk.rmc.core;

import android.content.Context;
import android.os.Environment;

import com.evtatec.atk.rmc.model.FilesTxtParser;
import com.evtatec.atk.rmc.model.LocalConfig;
import com.evtatec.atk.rmc.model.ResFileInfo;
import com.evtatec.atk.rmc.model.Resource;
import com.evtatec.atk.rmc.model.ResourcesTxtParser;
import com.evtatec.atk.rmc.util.Utils;
import com.evtatec.atk.rmc.util.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * This class gives feedback about available languages, correctly downloaded files...
 */
public class FileSystemHelper
{
    private static final String TAG = FileSystemHelper.class.getSimpleName();
    private static final boolean DBG = false;

    private final Context mContext;

    /**
     * key: language
     * value: {@link Resource}
     */
    private final HashMap mLanguageMap;
    /**
     * key: the Version
     * value: lib path
     */
    private final HashMap mLibMap;

    /**
     * Only existing search paths are scanned, so with none the maps stay empty unless the preload
     * step below adds entries.
     */
    public FileSystemHelper(Context context)
    {
        mContext = context;
        mLibMap = new HashMap();
        mLanguageMap = new HashMap();
        List searchPaths = getSearchPaths(mContext);
        if (searchPaths.size() > 0)
        {
            fillLanguageMap(searchPaths);
            fillLibMap(searchPaths);
        }
        // Handles the preload folder as a flat layout, with resources.txt, the language folders
        // and lib directly inside it rather than under a version subfolder.
        if (LocalConfig.sUsePreloadPath)
        {
            fillPreLoadedVersion();
        }
        // Must run after every fill step so that a preloaded lib version also competes for being
        // the newest.
        keepOnlyMostRecentLibVersion();
    }

    /**
     * Sorts the Version keys in their natural ascending order, drops the highest from the list and
     * removes all the others from the map. For example, keys 1.0, 2.0 and 1.5 sort to 1.0, 1.5,
     * 2.0, so 1.0 and 1.5 are removed and only 2.0 stays; with zero or one key nothing changes.
     */
    private void keepOnlyMostRecentLibVersion()
    {
        List<Version> versions = new ArrayList<Version>();
        versions.addAll(mLibMap.keySet());
        if (versions.size() > 1)
        {
            Collections.sort(versions);
            versions.remove(versions.size() - 1);
            for (Version version : versions)
            {
                mLibMap.remove(version);
            }
        }
    }

    /**
     * Treats the preload directory itself as one version folder, whose Version is read from its
     * own resources.txt.
     */
    private void fillPreLoadedVersion()
    {
        String preLoadedDirectoryName = LocalConfig.getPreloadPath();
        if (preLoadedDirectoryName != null)
        {
            File preLoadedDirectoryFile = new File(preLoadedDirectoryName);
            if (preLoadedDirectoryFile.exists())
            {
                String preloadedResourcesTxtFileName =
                        preLoadedDirectoryName + File.separator + "resources.txt";
                ResourcesTxtParser parser = new ResourcesTxtParser(preloadedResourcesTxtFileName);
                File downloadPathFile = new File(preLoadedDirectoryName);
                Version version = parser.getVersion();
                // The trailing separator is required because the fill methods append "lib" or a
                // language name directly to this string.
                String downloadPath = downloadPathFile + File.separator;
                fillLanguageMap(preloadedResourcesTxtFileName, downloadPathFile, version, downloadPath);
                fillLibMap(version, downloadPath);
            }
        }
    }

    // Local path first, then preload path
    private static List getSearchPaths(Context context)
    {
        // The order of this list sets priority, because the language map keeps the first copy of
        // each language it meets.
        List ret = new ArrayList();
        String localPath = Utils.computePath(LocalConfig.getLocalPath(context));
        if (new File(localPath).exists())
        {
            ret.add(localPath);
        }
        if (LocalConfig.sUsePreloadPath)
        {
            String preloadPath = Utils.computePath(LocalConfig.getPreloadPath());
            if (new File(preloadPath).exists())
            {
                ret.add(preloadPath);
            }
        }
        return ret;
    }

    // Directories are ordered from last version to oldest version
    private static List filterAndSortVersionFolders(File folder)
    {
        // Supports two layouts: a folder that directly contains resources.txt yields the single
        // Version parsed from it, and any other folder yields one Version per subdirectory name.
        String[] list = folder.list();
        // A folder that cannot be listed, or a plain file, yields no version.
        if (list == null)
            return new ArrayList();
        boolean hasResourcesFile = false;
        for (String fileName : list)
        {
            if (fileName.equals("resources.txt"))
                hasResourcesFile = true;
        }

        if (hasResourcesFile)
        {
            FileInputStream fisResources = null;
            List versions = new ArrayList();
            try
            {
                fisResources = new FileInputStream(folder.getAbsolutePath() + "/" + "resources.txt");
                ResourcesTxtParser parser = new ResourcesTxtParser(fisResources);
                Version version = parser.getVersion();
                versions.add(version);
            }
            catch (FileNotFoundException e)
            {
                // No version can be read, an empty list is returned
            }
            finally
            {
                try
                {
                    if (fisResources != null)
                        fisResources.close();
                }
                catch (IOException e)
                {
                    // Ignored
                }
            }
            // The list is empty when resources.txt could not be opened, so callers then scan
            // nothing in this folder.
            return versions;
        }
        else
        {
            List ret = new ArrayList();
            if (list == null)
                return ret;
            for (int i = 0; i < list.length; i++)
            {
                if (new File(folder + File.separator + list[i]).isDirectory())
                {
                    // Every subdirectory name is parsed as a Version, whatever the folder
                    // contains.
                    ret.add(new Version(list[i]));
                }
            }
            // Sorting ascending and then reversing puts the highest Version first; for subfolders
            // that Version orders as 2.0 below 3.1, the result is [3.1, 2.0].
            Collections.sort(ret);
            Collections.reverse(ret);
            return ret;
        }
    }

    /**
     * downloadPath must end with a separator. The lib folder counts only when its "checked" marker
     * exists and it holds more than two entries, the marker itself being one of them. When the
     * marker exists but there are too few entries, the marker is deleted, so the folder no longer
     * looks complete on the next scan.
     */
    private void fillLibMap(Version version, String downloadPath)
    {
        String libPath = downloadPath + "lib";
        File libFile = new File(libPath);
        if (libFile.exists())
        {
            File downloadedFile =
                    new File(new File(libPath).getAbsoluteFile()
                            + File.separator + "checked");
            if (!downloadedFile.exists())
                return;
            String[] children = new File(libPath).list();
            // put overwrites, so if the same Version appears under several search paths, the path
            // scanned last (the preload one) is kept.
            if (children.length > 2)
                mLibMap.put(version, libPath);
                // Here I just compute whether the libs folder contains enough files. If not I
                // assume an error occurred
            else
                downloadedFile.delete();
        }
    }

    /**
     * Looks for a lib folder under each version folder of each search path; the map is pruned to a
     * single version later by the constructor.
     */
    private void fillLibMap(List searchPaths)
    {
        for (Object aSearchPath : searchPaths)
        {
            String searchPath = (String) aSearchPath;
            File folder = new File(searchPath);
            List versions = filterAndSortVersionFolders(folder);
            for (Object version1 : versions)
            {
                Version version = (Version) version1;
                String downloadPath = folder + File.separator + version + File.separator;
                fillLibMap(version, downloadPath);
            }
        }
    }

    /**
     * Registers each language named in resources.txt that also exists as an entry of downloadPath,
     * carrying the md5 given in resources.txt.
     */
    private void fillLanguageMap(String resourcesTxtFileName, File folder, Version version, String downloadPath)
    {
        ResourcesTxtParser txtParser = new ResourcesTxtParser(resourcesTxtFileName);
        Set languages = txtParser.getLangs();
        String[] list = new File(downloadPath).list();
        if (list == null)
            return; // In this case the version folder can't be listed, so skip it.
        for (String entryName : list)
        {
            if (languages.contains(entryName))
            {
                String currentLanguagePath = downloadPath + entryName;
                if (new File(currentLanguagePath).exists())
                {
                    File f = new File(currentLanguagePath + File.separator + "checked");
                    if (f.exists())
                    {
                        String[] contents = new File(currentLanguagePath).list();
                        // A folder that has its marker but two or fewer entries is deleted from
                        // disk, not merely skipped.
                        if (contents.length > 2)
                        {
                            // Versions arrive newest first and the local path before the preload
                            // path, so the copy registered first is the one kept.
                            if (!mLanguageMap.containsKey(entryName))
                            {
                                Resource resource = new Resource(entryName, txtParser
                                        .getMd5(entryName), currentLanguagePath, version);
                                mLanguageMap.put(entryName, resource);
                            }
                        }
                        else
                        {
                            // Language directory seems corrupted
                            Utils.deleteDir(new File(currentLanguagePath));
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds folder/version/resources.txt for each version folder, matching the versioned layout
     * of the local path.
     */
    private void fillLanguageMap(List searchPaths)
    {
        for (Object aSearchPath : searchPaths)
        {
            String searchPath = (String) aSearchPath;
            File folder = new File(searchPath);
            List versions = filterAndSortVersionFolders(folder);
            for (Object version1 : versions)
            {
                Version version = (Version) version1;
                String resourcesTxtFileName = folder + File.separator + version + File.separator
                        + "resources.txt";
                String downloadPath = folder + File.separator + version + File.separator;
                fillLanguageMap(resourcesTxtFileName, folder, version, downloadPath);
            }
        }
    }

    /**
     * Returns the map's live key view, so removing a language from it also removes it from this
     * helper.
     */
    public Set getLangs()
    {
        return mLanguageMap.keySet();
    }

    /**
     * Returns null when the language was not found or not fully downloaded; getVersion and getMd5
     * follow the same rule.
     */
    public String getPath(String lang)
    {
        Resource resource = ((Resource) mLanguageMap.get(lang));
        return resource == null ? null : resource.getFolder();
    }

    public Version getVersion(String lang)
    {
        Resource resource = ((Resource) mLanguageMap.get(lang));
        return resource == null ? null : resource.getVersion();
    }

    /**
     * Reads files.txt inside the language folder. The result is null for an unknown language and
     * an empty map when files.txt cannot be parsed; otherwise it is keyed by file name.
     */
    public HashMap getResFileInfos(String lang)
    {
        Resource resource = ((Resource) mLanguageMap.get(lang));
        if (resource == null)
            return null;
        HashMap ret = new HashMap();
        String path = resource.getFolder();
        String filesTxtFileName = path + File.separator + "files.txt";
        FilesTxtParser filesTxtParser = new FilesTxtParser(filesTxtFileName);
        if (filesTxtParser.hasFailed())
            return ret;
        Set resNames = filesTxtParser.getNames();
        for (Object name1 : resNames)
        {
            String name = (String) name1;
            ret.put(name, new ResFileInfo(name, filesTxtParser.getMd5(name),
                    filesTxtParser.getSize(name)));
        }
        return ret;
    }

    public String getMd5(String lang)
    {
        Resource resource = ((Resource) mLanguageMap.get(lang));
        return resource == null ? null : resource.getMd5();
    }

    public HashMap getLibs()
    {
        // Returns the internal map itself; after construction it holds at most one entry.
        return mLibMap;
    }

    /**
     * Treats every language subfolder of a local version folder that has no "checked" marker as
     * still downloading, and maps its folder name to the parent folder's Version. If the same name
     * appears under several versions, the one listed last overwrites the others.
     */
    public static HashMap getDownloadingLanguages(Context context)
    {
        HashMap ret = new HashMap();
        File file = new File(LocalConfig.getLocalPath(context));
        File[] versionDirs = file.listFiles();
        if (versionDirs != null)
        {
            for (File versionDir : versionDirs)
            {
                if (versionDir.isDirectory())
                {
                    File[] languageDirs = versionDir.listFiles();
                    // Every subdirectory name is parsed as a Version, including folders that hold
                    // no language.
                    Version version = new Version(versionDir.getName());

                    if (languageDirs != null)
                    {
                        for (File languageDir : languageDirs)
                        {
                            if (languageDir.isDirectory())
                            {
                                File checkedFile = new File(languageDir.getPath() + File.separator + "checked");
                                if (!checkedFile.exists())
                                {
                                    ret.put(languageDir.getName(), version);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Nothing is downloading, so remaining temporary files can be removed
        if (ret.entrySet().size() == 0)
            cleanDownloadFiles();
        return ret;
    }

    // Deletes the language folders that have no "checked" file
    public static void cleanFailedLangs(Context context)
    {
        // Uses the same two-level walk as getDownloadingLanguages, so it cannot tell a failed
        // language from one that is still downloading; both lack the marker and are deleted.
        File file = new File(LocalConfig.getLocalPath(context));
        File[] versionDirs = file.listFiles();
        if (versionDirs != null)
        {
            for (File versionDir : versionDirs)
            {
                if (versionDir.isDirectory())
                {
                    File[] languageDirs = versionDir.listFiles();
                    if (languageDirs != null)
                    {
                        for (File languageDir : languageDirs)
                        {
                            if (languageDir.isDirectory())
                            {
                                File checkedFile = new File(languageDir.getPath() + File.separator + "checked");
                                if (!checkedFile.exists())
                                {
                                    Utils.deleteDir(languageDir);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the entries whose names start with "tempoVoFiles" from the public external storage
     * directory named by DownloadService.mDirectoryPath. File.delete does not remove a non-empty
     * directory.
     */
    public static void cleanDownloadFiles()
    {
        File voFilesDir = Environment.getExternalStoragePublicDirectory(DownloadService.mDirectoryPath);
        String[] list = voFilesDir.list();

        if (list != null)
        {
            for (String fileName : list)
            {
                if (fileName.startsWith("tempoVoFiles"))
                {
                    File tmpFileName = new File(voFilesDir.getAbsolutePath() + "/" + fileName);
                    if (tmpFileName.exists())
                        tmpFileName.delete();
                }
            }
        }
    }

    /**
     * Takes the newest Version of each search path and keeps the highest across paths; because the
     * comparison is strict, an equal version in the local path wins over the preload path. For
     * example, local 2.0 and preload 2.1 return the preload file. The result is null when no
     * search path yields a version.
     */
    public static String getLatestResourcesTxtFileName(Context context)
    {
        List searchPaths = getSearchPaths(context);
        String latestResourcesTxtFileName = null;
        Version latestVersion = null;
        for (Object searchPath1 : searchPaths)
        {
            String searchPath = (String) searchPath1;
            File searchDir = new File(searchPath);
            List versions = filterAndSortVersionFolders(searchDir);
            if (!versions.isEmpty())
            {
                Version version = (Version) versions.get(0);
                if ((latestVersion == null) || (latestVersion.compareTo(version) < 0))
                {
                    latestVersion = version;
                    String resourcesTxtFileName = searchDir + File.separator + version + File.separator + "resources.txt";
                    if (new File(resourcesTxtFileName).exists())
                    {
                        latestResourcesTxtFileName = resourcesTxtFileName;
                        continue;
                    }
                    // Else try without the version folder (preload path case)
                    latestResourcesTxtFileName = searchDir + File.separator + "resources.txt";
                    if (new File(latestResourcesTxtFileName).exists()) // Sanity check.
                        continue;
                    // When neither candidate exists, the versioned path is returned anyway, so
                    // callers may receive a path to a missing file.
                    latestResourcesTxtFileName = resourcesTxtFileName;
                }
            }
        }
        return latestResourcesTxtFileName;
    }

    public static String getPreLoadedResourcesTxtFileName(Context context)
    {
        String preLoadedDirectoryName = LocalConfig.getPreloadPath();
        String fileName = null;

        // Only the directory's existence is checked, so the returned resources.txt path may point
        // to a missing file.
        if ((preLoadedDirectoryName != null) && new File(preLoadedDirectoryName).exists())
        {
            fileName = preLoadedDirectoryName + File.separator + "resources.txt";
        }
        return fileName;
    }

    public static String getVersionDir(Context context, Version version)
    {
        // The local path is joined to the version with no separator, so it must already end with
        // one to match the layout scanned by fillLanguageMap.
        return LocalConfig.getLocalPath(context) + version;
    }

    public static String getResourcesTxtFileName(Context context, Version version)
    {
        return LocalConfig.getLocalPath(context) + version + File.separator + "resources.txt";
    }

    public static String getFilesTxtFileName(String resourcesTxtFileName, String lang)
    {
        // The first argument is used as a directory: "/a" with lang "x" gives "/a/x/files.txt".
        return resourcesTxtFileName + File.separator + lang + File.separator + "files.txt";
    }

    public static boolean isPreloadedPath(String path)
    {
        String preloadPath = LocalConfig.getPreloadPath();
        // A plain string prefix test with no path normalization; it is always false when no
        // preload path is configured.
        return preloadPath != null && path.startsWith(preloadPath);
    }
}
