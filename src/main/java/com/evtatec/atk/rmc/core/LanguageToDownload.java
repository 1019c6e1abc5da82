/*
 * Drives the update of one language: local files are moved first, then remote files are fetched
 * through DownloadService while the calling thread blocks until all enqueued downloads are
 * reported. update() runs on the caller's thread, while fileDownloadFinished and
 * fileDownloadProgress are callbacks keyed by download id. mEnqueuedFiles is the state both sides
 * share; its becoming empty is the completion signal. mMonitorOnCancel keeps abort from
 * interleaving with the enqueue phase, and mMonitorOnUpdate carries the wake-up once the last file
 * is done. setFilesToCopy and setFilesToDownload must be called before update.
 */
package com.evtatec.atk.rmc.core;

import android.app.PendingIntent;
import android.net.Uri;
import android.util.Log;

import com.evtatec.atk.rmc.model.FileToDownload;
import com.evtatec.atk.rmc.model.FileToMove;
import com.evtatec.atk.rmc.util.Utils;
import com.evtatec.atk.rmc.util.Version;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LanguageToDownload implements ProgressMonitor.OnProgressListener
{
    private static final String TAG = LanguageToDownload.class.getSimpleName();
    private static final boolean DBG = false;

    private final DownloadService mDownloadService;
    private final String mLanguageKey;
    private final Version mVersion;
    private final List mFilesToCopy;
    private final List mFilesToDownload;
    /**
     * Maps a Long download id to its FileToDownload for downloads still pending; a concurrent map
     * because both update and the callbacks read and change it.
     */
    private final Map mEnqueuedFiles;
    private final Object mMonitorOnUpdate;
    private final Object mMonitorOnCancel;

    /**
     * The value that enqueue returns when it could not queue a file.
     */
    private final long DownloadManagerFailed = -1;
    private boolean mSuccess = true;
    /**
     * Sum of the sizes of files already moved into place; it is the base of every progress total.
     */
    private int mProcessedSize;
    private boolean mMonitorOnUpdateNeedToWait = true;
    private boolean mAbortedPending;

    private String mNotificationTitle;
    private PendingIntent mPendingIntent;
    private int mId;
    private String mUpdateSuccessText;
    private String mUpdateFailedText;
    private String mLanguageName;
    /**
     * Highest percentage reported so far, so the reported progress never moves backwards.
     */
    private int mLastProgress;

    public LanguageToDownload(String languageKey, Version version, DownloadService downloadService)
    {
        mMonitorOnUpdate = new Object();
        mMonitorOnCancel = new Object();
        mFilesToCopy = new CopyOnWriteArrayList();
        mFilesToDownload = new CopyOnWriteArrayList();
        mEnqueuedFiles = new ConcurrentHashMap();
        mLanguageKey = languageKey;
        mVersion = version;
        mDownloadService = downloadService;
    }

    public void setPendingIntent(PendingIntent mPendingIntent)
    {
        this.mPendingIntent = mPendingIntent;
    }

    public void setNotificationTitle(String mNotificationTitle)
    {
        this.mNotificationTitle = mNotificationTitle;
    }

    public void setUpdateSuccessText(String updateSuccessText)
    {
        mUpdateSuccessText = updateSuccessText;
    }

    public void setUpdateFailedText(String updateFailedText)
    {
        mUpdateFailedText = updateFailedText;
    }

    public void setId(int id)
    {
        mId = id;
    }

    public void setFilesToCopy(List fileToCopyList)
    {
        mFilesToCopy.clear();
        mFilesToCopy.addAll(fileToCopyList);
    }

    /**
     * The source of each FileToMove is parsed as the URI to fetch, and a random path under the
     * service's external storage becomes the download target; destination, md5 and size are
     * carried over unchanged.
     */
    public void setFilesToDownload(List filesToDownload)
    {
        mFilesToDownload.clear();
        for (Object aFilesToDownload : filesToDownload)
        {
            FileToMove fileToMove = (FileToMove) aFilesToDownload;
            Uri uri = Uri.parse(fileToMove.getSrcFilename());
            // Temporary file with a random name in the external storage
            String srcFilename = mDownloadService.getExternalStorage() + File.separator + Utils.getRandomFileName();
            FileToDownload fileToDownload = new FileToDownload(srcFilename,
                    fileToMove.getDestFilename(), fileToMove.getMd5(), fileToMove.getSize(), uri);
            mFilesToDownload.add(fileToDownload);
        }
    }

    // Moves all files to copy, then enqueues all files to download
    // and waits until fileDownloadFinished has processed them
    public boolean update()
    {
        // Holding this lock while enqueuing means abort runs either before any id is recorded or
        // after all of them are.
        synchronized (mMonitorOnCancel)
        {
            // We abort the update if it has been aborted before (may happen if cancel call happens between init and update)
            if (mAbortedPending && !mSuccess)
            {
                Log.d(TAG, "..... [update] abort is pending.. Don't progess update");
                return mSuccess;
            }

            // Files to copy are moved locally right away
            mSuccess = Utils.processLocalMove(mFilesToCopy);

            // With no downloads there is nothing to wait for, so the result of the local move is
            // returned at once.
            if (!mSuccess || mFilesToDownload.isEmpty())
                return mSuccess;

            // Register to know when downloads are finished
            mDownloadService.registerProgressListener(this);

            try
            {
                for (Object aFilesToDownload : mFilesToDownload)
                {
                    FileToDownload fileToDownload = (FileToDownload) aFilesToDownload;
                    long fileId = mDownloadService.enqueue(this, fileToDownload);
                    // A failed enqueue returns false at once, after removing the files enqueued
                    // before it.
                    if (fileId == DownloadManagerFailed)
                    {
                        mSuccess = false;
                        fileDownloadFinished(DownloadManagerFailed, false, "");
                        mDownloadService.unregisterProgressListener(this);
                        return mSuccess;
                    }
                    // Ids enqueued after cancellation are not recorded, so they are not counted as
                    // pending.
                    if (!LanguageUpdater.isCancelled(this))
                        mEnqueuedFiles.put(fileId, fileToDownload);
                }
            }
            catch (SecurityException e)
            {
                Log.d(TAG, "SecurityException while queuing for download: " + e.toString());
                mSuccess = false;
                // Removes what was enqueued and wakes update, which then does not wait
                fileDownloadFinished(DownloadManagerFailed, false, "");
            }
        }
        try
        {
            // Wait for download finished
            synchronized (mMonitorOnUpdate)
            {
                // Blocks until fileDownloadFinished empties mEnqueuedFiles and notifies this
                // monitor; the wait is skipped when that already happened or the language is
                // already cancelled.
                if (mMonitorOnUpdateNeedToWait && !LanguageUpdater.isCancelled(this))
                    mMonitorOnUpdate.wait();
                mMonitorOnUpdateNeedToWait = true;
            }
        }
        catch (InterruptedException e)
        {
            Log.d(TAG, "InterruptedException while waiting for download: " + e.toString());
            mSuccess = false;
        }

        // The listener is unregistered whatever the outcome, including after an interruption.
        mDownloadService.unregisterProgressListener(this);
        return mSuccess;
    }

    // Cancels the enqueued downloads and reports the language as failed
    public void abort()
    {
        synchronized (mMonitorOnCancel)
        {
            // Set before the callback below so that an update() call made after this returns
            // early; the callback sets mSuccess to false.
            mAbortedPending = true;
            for (Object o : mEnqueuedFiles.keySet())
            {
                Long enqueuedId = (Long) o;
                mDownloadService.remove(enqueuedId.longValue());
            }
            // Notify downloading files aborted
            fileDownloadFinished(DownloadManagerFailed, false, "");
        }
    }

    // Calls run one at a time, so the map is found empty only once every file taken out of it
    // has been moved in and checked.
    @Override
    public synchronized void fileDownloadFinished(long downloadId, boolean success, String actualPath)
    {
        // Removing first means a repeated callback for the same id finds nothing and moves no file
        // twice.
        FileToDownload file = (FileToDownload) mEnqueuedFiles.remove(Long.valueOf(downloadId));
        if (file != null && success)
        {
            File fileToDownload = new File(file.getSrcFilename());
            File tempFile = new File(file.getSrcFilename() + Utils.TempoSuffix);
            fileToDownload.renameTo(tempFile);

            // The path reported by the download service may differ from the requested one
            if (actualPath != null && !actualPath.equals(""))
            {
                if (actualPath.startsWith("file://"))
                    actualPath = actualPath.substring(7);

                if (!file.getSrcFilename().equals(actualPath))
                {
                    file = new FileToDownload(actualPath, file.getDestFilename(), file.getMd5(), file.getSize(), file.getUri());
                }
            }

            success = Utils.processLocalMove(file);

            tempFile.delete();
            // Once the file leaves the map, its size counts in this running total so that
            // notifyProgress still includes it.
            mProcessedSize += file.getSize();
        }


        mDownloadService.remove(downloadId);
        if (success)
        {
            mEnqueuedFiles.remove(Long.valueOf(downloadId));
        }
        else
        {
            // On failure, cancel and forget all remaining downloads
            mSuccess = false;
            // A ConcurrentHashMap key view can be iterated while entries are removed from it
            // without raising ConcurrentModificationException.
            Set idSet = mEnqueuedFiles.keySet();
            mDownloadService.remove(downloadId);
            mEnqueuedFiles.remove(Long.valueOf(downloadId));
            for (Object anIdSet : idSet)
            {
                Long enqueuedId = (Long) anIdSet;
                mDownloadService.remove(enqueuedId.longValue());
                mEnqueuedFiles.remove(enqueuedId);
            }

        }

        // All files have been processed
        if (mEnqueuedFiles.size() == 0)
        {
            // The final 100% is reported only on success, using the processed size as both the
            // downloaded and the total size.
            if (mSuccess)
            {
                mDownloadService.notifyProgress(mLanguageKey, 100, mProcessedSize, mProcessedSize);
            }
            // Wake up update
            synchronized (mMonitorOnUpdate)
            {
                // update() skips its wait when this happens before it gets there
                mMonitorOnUpdateNeedToWait = false;
                mMonitorOnUpdate.notify();
            }
        }
    }

    public boolean downloadsFile(Long id)
    {
        // True only while the id is still pending for this language.
        return mEnqueuedFiles.containsKey(id);
    }

    public String getLanguageKey()
    {
        return mLanguageKey;
    }

    public Version getVersion()
    {
        return mVersion;
    }

    @Override
    public void fileDownloadProgress(long fileId, int downloadedSize, int totalSize)
    {
        // A totalSize of -1 means the total is not known yet, so the size only grows to what has
        // been downloaded; for example, size 0 with 500 bytes downloaded becomes 500.
        FileToDownload file = (FileToDownload) mEnqueuedFiles.get(fileId);
        if (file != null)
        {
            if (totalSize != -1)
                file.setSize(totalSize);
            else if (downloadedSize > file.getSize()) // Total size not known yet
                file.setSize(downloadedSize);
            file.setDownloadedSize(downloadedSize);
            notifyProgress();
        }
    }

    private void notifyProgress()
    {
        // Adds pending files to the processed total: with 1000 processed and one pending file of
        // size 1000 with 500 downloaded, the totals are 2000 and 1500, giving 75.
        int totalSize = mProcessedSize;
        int downloadedSize = mProcessedSize;
        for (Object o : mEnqueuedFiles.keySet())
        {
            long fileId = (Long) o;
            FileToDownload file = (FileToDownload) mEnqueuedFiles.get(fileId);
            if (file != null)
            {
                totalSize += file.getSize();
                downloadedSize += file.getDownloadedSize();
            }
        }

        // Guaranty to only make progress. Computed in long, as sizes past 21 MB overflow an int
        // once multiplied by 100; a total still zero gives no progress yet.
        int progress = totalSize == 0 ? 0 : (int) (downloadedSize * 100L / totalSize);
        if ((progress > mLastProgress))
        {
            mLastProgress = progress;
            mDownloadService.notifyProgress(mLanguageKey, progress, downloadedSize, totalSize);
        }
    }


    @Override
    public Set getEnqueuedFileIds()
    {
        // Returns the live key view, so it reflects downloads finishing after the call.
        return mEnqueuedFiles.keySet();
    }

    public PendingIntent getPendingIntent()
    {
        return mPendingIntent;
    }

    public String getNotificationTitle()
    {
        return mNotificationTitle;
    }

    public String getUpdateSuccessText()
    {
        return mUpdateSuccessText;
    }

    public String getUpdateFailedText()
    {
        return mUpdateFailedText;
    }

    public int getId()
    {
        return mId;
    }

    @Override
    public String toString()
    {
        return mLanguageKey + "(" + mVersion + ")";
    }

    public boolean hasBeenAborted()
    {
        // Becomes true once abort has run and is never reset in this class.
        return mAbortedPending;
    }
}
