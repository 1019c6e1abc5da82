/*
 * Keeps one process-wide parsed resources.txt in sResTxtParser, guarded by sLock, and downloads
 * files from the root URL held by VODBConfiguration. The constructor parses the newest local copy
 * and, when forced or when that copy failed, is outdated or is a preloaded path, downloads a fresh
 * one; a good download is parsed and written to a per-version local file. If the download fails
 * or does not parse, the parser in use stays and sFallBackResTxt makes later getVersion calls
 * retry the download.
 * Every download runs in an AsyncTask while the caller blocks for up to 9.5 seconds, and the
 * lookups return null once the parser has failed.
 */
package com.evtatec.atk.rmc.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.evtatec.atk.rmc.model.FilesTxtParser;
import com.evtatec.atk.rmc.model.ResFileInfo;
import com.evtatec.atk.rmc.model.ResourcesTxtParser;
import com.evtatec.atk.rmc.model.VODBConfiguration;
import com.evtatec.atk.rmc.util.Version;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RemoteSystemHelper {
    private static final boolean DBG = false;
    private final static String TAG = RemoteSystemHelper.class.getSimpleName();
    private final Context mContext;

    /**
     * Shared by all instances; every read or replacement happens under sLock so callers never see
     * a half-built parser.
     */
    private static ResourcesTxtParser sResTxtParser;
    private static Object sLock = new Object();

    /**
     * set when the latest resources.txt could not be downloaded and a local one is used instead;
     * it is set back to false just after setting sResTxtParser with a freshly downloaded file
     */
    private static boolean sFallBackResTxt;

    public RemoteSystemHelper(Context context) {
        this(context, false);
    }

    /**
     * Only the first instance, or one built with forceUpdate true, reparses and maybe downloads;
     * later instances reuse the shared parser as it is.
     */
    public RemoteSystemHelper(Context context, boolean forceUpdate) {
        String latestResourceTxtPath = FileSystemHelper.getLatestResourcesTxtFileName(context);
        mContext = context;
        synchronized (sLock) {
            if (sResTxtParser == null || forceUpdate) {
                sResTxtParser = new ResourcesTxtParser(latestResourceTxtPath);
                if (forceUpdate || sResTxtParser.failed() || sResTxtParser.isOutdated() || FileSystemHelper.isPreloadedPath(latestResourceTxtPath)) {
                    //sResTxtParser should be updated once
                    byte[] bytes = downloadToByteArray(VODBConfiguration.getInstance().getLatestFileName());
                    // Download failed: the local latest file name is read again and parsed if one
                    // exists; otherwise the parser built above is marked failed, even if it had
                    // parsed but was only outdated or preloaded.
                    if (bytes == null) {
                        if ((latestResourceTxtPath = FileSystemHelper.getLatestResourcesTxtFileName(context)) != null) {
                            sResTxtParser = new ResourcesTxtParser(latestResourceTxtPath);
                        } else {
                            sResTxtParser.setFailed(true);
                        }
                        sFallBackResTxt = true;
                    } else {
                        initResourcesTxtParser(bytes);
                    }
                } else {
                    // The local copy is good enough, so no retry is pending.
                    sFallBackResTxt = false;
                }
            }
        }
    }

    /**
     * @param bytes set as the class variable and write to disk
     */
    private void initResourcesTxtParser(byte[] bytes) {
        synchronized (sLock) {
            // The shared parser is replaced, written to disk and the fallback flag cleared only
            // when the bytes parse; otherwise the parser in use stays and the fallback flag makes
            // getVersion retry the download. Re-entering sLock from the constructor works because
            // Java monitors are reentrant.
            ResourcesTxtParser parser = new ResourcesTxtParser(new ByteArrayInputStream(bytes));
            if (parser.failed()) {
                sFallBackResTxt = true;
            } else {
                sResTxtParser = parser;
                String resTF = FileSystemHelper.getResourcesTxtFileName(mContext, sResTxtParser.getVersion());
                File localVersionFile = new File(resTF);
                File dir = localVersionFile.getParentFile();
                // Only when the version directory is new are the two directories just above the
                // file made world-readable and executable: for "/a/b/c/res.txt" the split gives
                // five parts, and i values 2 and 3 select "/a/b/" and "/a/b/c/".
                if (!dir.exists()) {
                    dir.mkdirs();
                    String tempDir = new String();
                    String[] subdirs = resTF.split(File.separator);
                    int i = 0;
                    for (String subDir : subdirs) {
                        tempDir += subDir + File.separator;
                        if (i < (subdirs.length - 1) && i >= (subdirs.length - 3)) {
                            File f = new File(tempDir);
                            f.setExecutable(true, false);
                            f.setReadable(true, false);
                        }
                        i++;
                    }
                }
                BufferedOutputStream os = null;
                try {
                    os = new BufferedOutputStream(new FileOutputStream(localVersionFile));
                    os.write(bytes);
                    os.close();
                } catch (FileNotFoundException e) {
                    // can't access output file
                    e.printStackTrace();
                } catch (IOException e) {
                    // can't write file: the stream is closed and the partial copy removed
                    e.printStackTrace();
                    try {
                        os.close();
                    } catch (IOException ignored) {
                    }
                    localVersionFile.delete();
                }
                // Cleared only after a successful parse, so a failed parse leaves getVersion
                // retrying.
                sFallBackResTxt = false;
            }
        }
    }

    public boolean hasResourcesParserfailed() {
        synchronized (sLock) {
            return sResTxtParser.failed();
        }
    }

    public Set getLangs() {
        synchronized (sLock) {
            if (!sResTxtParser.failed()) {
                return sResTxtParser.getLangs();
            } else {
                return null;
            }
        }
    }

    public String getMd5(String md5Lang) {
        synchronized (sLock) {
            if (!sResTxtParser.failed()) {
                return sResTxtParser.getMd5(md5Lang);
            } else {
                return null;
            }
        }
    }

    public Version getVersion() {
        synchronized (sLock) {
            // While in fallback, every call retries the download while holding sLock, so it can
            // block this and every other locked method for up to about 9.5 seconds.
            if (sFallBackResTxt) {
                //Warning: this is GET REQUEST
                byte[] bytes = downloadToByteArray(VODBConfiguration.getInstance().getLatestFileName());
                if (bytes != null) {
                    initResourcesTxtParser(bytes);
                }
            }
            if (!sResTxtParser.failed()) {
                return sResTxtParser.getVersion();
            } else {
                //we got nothing , even after fallback
                return null;
            }
        }
    }

    /**
     * Warning: this is GET REQUEST
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static boolean downloadFile(String urlOnServer, OutputStream fileOutputStream) {
        boolean downloaded = false;
        // A missing, empty or "/" root URL returns false at once without starting any task.
        if (VODBConfiguration.getInstance().getRootUrl() == null || VODBConfiguration.getInstance().getRootUrl().equals("") || VODBConfiguration.getInstance().getRootUrl().equals("/")) {
            return downloaded;
        }
        DownloadFileAsyncTask task = new DownloadFileAsyncTask(urlOnServer, fileOutputStream);
        // From Honeycomb on, AsyncTask defaults to one serial executor, so the thread pool is
        // named explicitly to keep this task from queuing behind other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            task.execute((Void[]) null);
        }
        try {
            // The wait is capped at 9.5 seconds; any exception here leaves downloaded false.
            downloaded = task.get(9500L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException i) {
            Log.e(TAG, "!!!!! InterruptedException during GET: " + i);
        } catch (ExecutionException x) {
            Log.e(TAG, "!!!!! ExecutionException during GET: " + x);
        } catch (TimeoutException x) {
            Log.e(TAG, "!!!!! Exception timeout to avoid Android ANR: " + x);
        } catch (Exception e) {
            Log.e(TAG, "!!!!! Other exception on running download Task: " + e);
        }
        if (!downloaded) {//if timeout or other catched exception, need to cancel
            // Interrupts a task still running after a timeout or error so it does not keep writing
            // to the stream after false is returned.
            task.cancel(true); //force a running AsyncTask to "End"
        }
        return downloaded;
    }

    /**
     * Warning: this is GET REQUEST
     *
     * @param path the target path of the downloaded file on local device
     * @return true if the file was downloaded successfully, false otherwise.
     */
    public static boolean downloadToLocalFile(String urlOnServer, String path) {
        boolean downloaded = false;
        OutputStream output = null;
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            // Missing parent directories are created before the stream is opened; if opening still
            // fails, output stays null and is passed on as is.
            if (!dir.exists())
                dir.mkdirs();
            output = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Error accessing local file \"" + path + "\"");
        }

        downloaded = downloadFile(urlOnServer, output);
        try {
            if (output != null) {
                output.close();
            }
            // Final verification : the downloaded file must be possible to parse
            downloaded &= !new FilesTxtParser(path).hasFailed();
        } catch (IOException e) {
            // A failed close counts as a failed download.
            downloaded = false;
        }
        return downloaded;
    }

    /**
     * Downloads the given file into memory.
     * Warning: this is GET REQUEST
     * @return the downloaded bytes, or null if the download failed
     */
    public static byte[] downloadToByteArray(String url) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        // Bytes are returned only if downloadFile reported success, so a partial buffer is never
        // handed out.
        return downloadFile(url, output)?output.toByteArray():null;
    }

    public HashMap getResFileInfos(String lang) {
        synchronized (sLock) {
            // The lock is held only for the language check and released before the network call,
            // so other threads are not blocked during the HTTP request.
            if(!sResTxtParser.getLangs().contains(lang))
                return null;
        }
        HashMap fileInfos = new HashMap<String, ResFileInfo>();
        HttpURLConnection conn = null;
        try {
            // The URL is the root URL followed by the path from getFilesTxtFilePath, which takes
            // sLock again by itself.
            URL url = new URL(VODBConfiguration.getInstance().getRootUrl()+getFilesTxtFilePath(lang));
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            InputStream stream = conn.getInputStream();
            FilesTxtParser parser = new FilesTxtParser(stream);
            // If the fetched list fails to parse, an empty map is returned rather than null.
            if(!parser.hasFailed()) {
                Set names = parser.getNames();
                Iterator iterator = names.iterator();
                while (iterator.hasNext()) {
                    String name = (String) iterator.next();
                    ResFileInfo resFileInfo = new ResFileInfo(name, parser.getMd5(name), parser.getSize(name));
                    // Keyed by file name, each entry holds that file's md5 and size from the list.
                    fileInfos.put(name, resFileInfo);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "> the target server failed to respond: " + e);
            return null;
        } catch (NullPointerException e) {
            Log.d(TAG, "server not yet set");
            return null;
        } catch (SecurityException e) {
            Log.d(TAG, "security exception, user may have forbidden internet access");
            return null;
        } finally {
            // Runs on every path, including the early null returns from the catch blocks.
            if(conn!=null){
                conn.disconnect();
            }
        }
        return fileInfos;
    }

    /**
     * Only logs whether the permission is granted; it changes no state.
     */
    private void checkPermissionForDebug(String permission) {
        boolean granted = PackageManager.PERMISSION_GRANTED == mContext.checkCallingOrSelfPermission(permission);
        Log.w(TAG, "..... check permission " + permission + " : " + granted);
    }

    /**
     * Returns "<version>/<lang>/<files.txt name>", or null once the parser has failed; "lib" adds
     * Build.CPU_ABI between lang and the file name.
     */
    public String getFilesTxtFilePath(String lang) {
        synchronized (sLock) {
            if (sResTxtParser.failed()) {
                return null;
            }
            if (lang.equals("lib")) {
                // the lib folder holds one files.txt per CPU ABI
                return sResTxtParser.getVersion() + "/" + lang + "/" + Build.CPU_ABI + "/" + VODBConfiguration.getInstance().getFilesTxt();
            } else {
                return sResTxtParser.getVersion() + "/" + lang + "/" + VODBConfiguration.getInstance().getFilesTxt();
            }
        }
    }
}
