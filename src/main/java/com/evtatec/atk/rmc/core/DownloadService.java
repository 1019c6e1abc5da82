/*
 * Wraps the platform DownloadManager for language file downloads. It enqueues files with a
 * numbered user-agent header, listens for completion broadcasts, hands each finished download back
 * to the LanguageToDownload that owns it, and rebroadcasts progress as intents. The download
 * directory, DownloadManager handle, user agent, request counter and ProgressMonitor thread are
 * static and created by the first constructor call. Every instance registers its own onComplete
 * receiver, which unregisterBroadCastReceiver, or failing that finalize, removes again.
 */
package com.evtatec.atk.rmc.core;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.evtatec.atk.rmc.ResourceManagerIntent;
import com.evtatec.atk.rmc.model.FileToDownload;
import com.evtatec.atk.rmc.util.Md5Builder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DownloadService {

    static final String TAG = DownloadService.class.getSimpleName();
    static boolean DBG = false;

    //
    // Android specific
    //
    private static File ExternalStorage = null;
    /**
     * Read only when ExternalStorage is first created, so changing it after the first construction
     * has no effect.
     */
    public static String mDirectoryPath = Environment.DIRECTORY_DOWNLOADS + "/MyScriptDownload";
    // Use one instance of DownloadManager across the RM
    static DownloadManager AndroidDownloadManager = null;
    //
    // User Agent
    //
    private static String macAdressEncoded = null;
    private static String userAgent = null;

    /**
     * Appended to the user agent and pre-incremented in enqueue, so the first request in the
     * process ends with "request:1".
     */
    private static int cptRequest = 0;
    private final Context mContext;
    /**
     * Set by unregisterBroadCastReceiver so that finalize does not unregister the receiver a
     * second time.
     */
    private boolean mUnregisterCompleted = false;

    //
    // Progress bar monitoring
    //
    private static ProgressMonitor ProgressMonitor;

    public DownloadService(Context context) {

        mContext = context;

        //
        // Create user agent once
        //
        if (macAdressEncoded == null) {
            // A missing Wi-Fi service, connection info or MAC address raises a
            // NullPointerException. That lands in the generic catch, which builds a GSMOnly user
            // agent from eight random UUID characters instead of the hashed MAC.
            try {
                final WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                final String macAdress = wifiInfo.getMacAddress();
                // The MAC is hashed with Md5Builder before use, so the header carries the hash
                // rather than the raw address.
                macAdressEncoded = Md5Builder.getMd5(new ByteArrayInputStream(macAdress.getBytes()));
                userAgent = macAdressEncoded + ":RM-Version:1.5.0.1503060019:" +
                        Build.DEVICE + ":" + Build.ID + ":" + Build.MANUFACTURER + ":" + Build.MODEL +
                        ":" + Build.PRODUCT + ":sdk:" + Build.VERSION.SDK_INT + ":request:";
            } catch (final NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            } catch (final Exception e){
                userAgent = "GSMOnly" + UUID.randomUUID().toString().substring(0, 8) + ":RM-Version:1.5.0.1503060019:" +
                        Build.DEVICE + ":" + Build.ID + ":" + Build.MANUFACTURER + ":" + Build.MODEL +
                        ":" + Build.PRODUCT + ":sdk:" + Build.VERSION.SDK_INT + ":request:";
            }
        }

        //
        // Initialize a handle to the external storage directory once
        //
        if (ExternalStorage == null) {
            // Shared by all instances; mkdirs creates the directory tree when it is absent.
            ExternalStorage = Environment.getExternalStoragePublicDirectory(mDirectoryPath);
            ExternalStorage.mkdirs();
        }

        //
        // Initialize a handle to the download manager once
        //
        if (AndroidDownloadManager == null) {
            // The first instance fetches the shared DownloadManager and starts the ProgressMonitor
            // thread. Later instances reuse both and only register their own receiver.
            AndroidDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            if (DBG)
                Log.i(TAG, "> register downloadManager -> OK");
            mContext.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // Progress thread
            ProgressMonitor = new ProgressMonitor(AndroidDownloadManager);
            new Thread(ProgressMonitor).start();
        } else {
            if (DBG)
                Log.i(TAG, "> register downloadManager -> OK");
            mContext.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

    }

    @Override
    public void finalize() {

        // Skipped once unregisterBroadCastReceiver has run; the catch covers a receiver that is
        // not registered on this context.
        if (!mUnregisterCompleted) {

            try {
                mContext.unregisterReceiver(onComplete);
            } catch (IllegalArgumentException e) {
                if (DBG) {
                    Log.d(TAG, "Cannot unregister onComplete receiver");
                }
            }
        }
    }

    public void unregisterBroadCastReceiver() {

        try {
            mContext.unregisterReceiver(onComplete);
        } catch (IllegalArgumentException e) {
            if (DBG) {
                Log.d(TAG, "Cannot unregister onComplete receiver in unregisterBroadCastReceiver");
            }
        }
        // The flag is set even when the unregister call threw.
        mUnregisterCompleted = true;
    }

    // Android downloads
    public BroadcastReceiver onComplete = new BroadcastReceiver() {

        public void onReceive(Context ctxt, Intent intent) {
            //
            // DOWNLOAD COMPLETE
            //
            final Long downloadId = (Long) intent.getSerializableExtra(DownloadManager.EXTRA_DOWNLOAD_ID);
            if (DBG)
                Log.i(TAG, "> onReceive -download complete- " + downloadId);
            final LanguageToDownload languageToDownload = LanguageUpdater.getLanguageForFileId(downloadId);
            if (languageToDownload == null) {
                if (DBG)
                    Log.i(TAG, "> onReceive -download complete- " + downloadId + " stop processing");
            } else {
                String languageKey = null;
                // languageKey is looked up only for debug logging and stays null otherwise.
                if (DBG) {
                    languageKey = languageToDownload.getLanguageKey();
                }

                final Query query = new Query();
                query.setFilterById(downloadId);
                Cursor cursor = AndroidDownloadManager.query(query);
                // If the cursor has no row for this id, no callback is made.
                if (cursor.moveToFirst()) {
                    final int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    final int status = cursor.getInt(statusIndex);
                    if (status == DownloadManager.STATUS_FAILED) {
                        if (DBG) {
                            final int reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                            final int reason = cursor.getInt(reasonIndex);
                            Log.d(TAG, ">>> Download FAILED in " + languageKey + ", reason " + reason);
                        }
                        // fileDownloadFinished runs on a new thread, keeping its work off the
                        // thread that delivers the broadcast; a failure passes an empty local URI.
                        final Thread finishThread = new Thread(new Runnable() {

                            public void run() {
                                languageToDownload.fileDownloadFinished(downloadId, false, "");
                            }
                        });
                        finishThread.start();
                    } else if (status == DownloadManager.STATUS_PAUSED) {
                        if (DBG) {
                            Log.d(TAG, ">>> Download PAUSED in " + languageKey);
                        }
                    } else if (status == DownloadManager.STATUS_PENDING) {
                        if (DBG) {
                            Log.d(TAG, ">>> Download PENDING in " + languageKey);
                        }
                    } else if (status == DownloadManager.STATUS_RUNNING) {
                        if (DBG) {
                            Log.d(TAG, ">>> Download RUNNING in " + languageKey);
                        }
                    } else {
                        // Any other status, which leaves successful, is reported as success with
                        // the local URI read from COLUMN_LOCAL_URI.
                        final int localUriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                        final String localUri = cursor.getString(localUriIndex);
                        if (DBG) {
                            Log.d(TAG, ">>> Download SUCCESSFUL in " + languageKey + " " + localUri);
                        }
                        final Thread finishThread = new Thread(new Runnable() {

                            public void run() {
                                languageToDownload.fileDownloadFinished(downloadId, true, localUri);
                            }
                        });
                        finishThread.start();
                    }
                }
                // Closed on every path after the query, including when the cursor has no row.
                cursor.close();
            }
        }
    };

    public File getExternalStorage() {

        return ExternalStorage;
    }

    public void registerProgressListener(final LanguageToDownload languageToDownload) {

        // Delegates to the single ProgressMonitor created by the first constructor, so listeners
        // from every instance share that monitor.
        ProgressMonitor.registerProgressListener(languageToDownload);
    }

    public void unregisterProgressListener(final LanguageToDownload languageToDownload) {

        ProgressMonitor.unregisterProgressListener(languageToDownload);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public long enqueue(LanguageToDownload languageToDownload, FileToDownload fileToDownload) {

        // Stays -1 when enqueue throws; remove treats -1 as no download.
        long downloadId = -1;
        if (DBG) {
            Log.i(TAG, "> startFileDownload");
            Log.i(TAG, fileToDownload.toString());
        }
        // The destination is the file's source filename turned into a file URI. The request is
        // hidden from the Downloads UI, and its user agent ends with the next counter value, for
        // example "request:3" for the third request in the process.
        final Uri fileUri = Uri.fromFile(new File(fileToDownload.getSrcFilename()));
        final Request request = new Request(fileToDownload.getUri()).setVisibleInDownloadsUi(false).setMimeType("application/octet-stream")
                .addRequestHeader("user-agent", userAgent + ++cptRequest).setDestinationUri(fileUri);

        String title = languageToDownload.getNotificationTitle();
        // With a title, the download notification shows that title; without one, the notification
        // is hidden on Honeycomb and later.
        if (title != null) {
            request.setTitle(title);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }
        }

        try {
            downloadId = AndroidDownloadManager.enqueue(request);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Error on enqueue: Android DownloadManager not started?", e);
        } catch (Exception e) {
            Log.e(TAG, "Other error in enqueuing Android DownloadManager", e);
        }

        return downloadId;
    }

    public int remove(final long downloadRequestId) {

        // Returns the number of downloads DownloadManager removed, or 0 for the -1 failure id
        // without calling it.
        return downloadRequestId != -1 ? AndroidDownloadManager.remove(downloadRequestId) : 0;
    }

    public void notifyProgress(final String languageKey, final int currentProgress, final int languageProgress, final int totalProgress) {

        if (DBG) {
            Log.d(TAG, "DownloadProgress of " + languageKey + " " + currentProgress + "/100 (" + totalProgress + ")");
        }
        // The broadcast carries the language key, the current progress (logged as out of 100), the
        // language size progress and the total size.
        final Intent intent = new Intent();
        intent.setAction(ResourceManagerIntent.ACTION_UPDATE_LANG_PROGRESS);
        intent.putExtra(ResourceManagerIntent.EXTRA_LANG_KEY, languageKey);
        intent.putExtra(ResourceManagerIntent.EXTRA_PROGRESS, currentProgress);
        intent.putExtra(ResourceManagerIntent.EXTRA_PROGRESS_SIZE, languageProgress);
        intent.putExtra(ResourceManagerIntent.EXTRA_TOTAL_SIZE, totalProgress);
        mContext.sendBroadcast(intent);
    }

}
