/*
 * Polls the Android DownloadManager once per second, on whatever thread runs this Runnable, and
 * reports to each registered listener on the download ids that listener says it has enqueued. Each
 * listener supplies its ids through getEnqueuedFileIds and gets progress or failure callbacks on
 * the polling thread. mFinishedFiles is shared across all listeners and stops further progress
 * reports for an id once its downloaded bytes have equalled its total size. The loop keeps polling
 * until its thread is interrupted.
 */
package com.evtatec.atk.rmc.core;

import android.app.DownloadManager;
import android.database.Cursor;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProgressMonitor implements Runnable {

    private final static String TAG = ProgressMonitor.class.getSimpleName();
    private static boolean DBG = false;

    /**
     * Implemented by the objects that own download ids; getEnqueuedFileIds is asked on every poll,
     * so ids added or removed between polls take effect on the next pass.
     */
    public static interface OnProgressListener {
        public void fileDownloadProgress(long fileId, int bytesDownloadedSoFar, int totalSize);
        public void fileDownloadFinished(long fileId, boolean success, String localLocalFilePath);
        public Set getEnqueuedFileIds();
    }

    /**
     * A copy-on-write list lets other threads register or unregister listeners while run iterates
     * over a snapshot, without ConcurrentModificationException.
     */
    private final List<OnProgressListener> mProgressListeners = new CopyOnWriteArrayList();
    private final DownloadManager mDownloadManager;

    /**
     * List of files that finished or failed for good: used to avoid triggering a second time the event on progression
     * (bytesDownloadedSoFar = mFileSize)
     */
    private final Set mFinishedFiles = new HashSet();

    public ProgressMonitor(DownloadManager downloadManager) {
        mDownloadManager = downloadManager;
    }

    public void registerProgressListener(LanguageToDownload listener) {
        mProgressListeners.add(listener);
    }

    public void unregisterProgressListener(LanguageToDownload listener) {
        mProgressListeners.remove(listener);
    }
    @Override
    public void run() {
        boolean running = true;
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cursor;

        while(running){

            // poll the download manager once per second
            try {
                // The sleep comes before the first query, so the first report arrives about one
                // second after start; an interrupt ends the loop after this pass.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                running = false;
            }
            for(OnProgressListener progressListener : mProgressListeners) {
                Set fileIds = progressListener.getEnqueuedFileIds();
                // The raw Set is cast to Set<Long>, so listeners must put Long ids in it; any
                // other element type fails with ClassCastException here.
                for(Long id : (Set<Long>) fileIds) {

                    final long localId = id;
                    // One Query object is reused; resetting the id filter each pass makes each
                    // cursor hold at most the row for this id.
                    query.setFilterById(localId);
                    cursor = mDownloadManager.query(query);
                    int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                    int bytesDownloadedSoFarIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    int totalSizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    // False when DownloadManager has no row for this id, so nothing is reported
                    // for it on this poll.
                    boolean hasRow = cursor.moveToFirst();

                    // handle the situation this thread was started before to begin download
                    if (hasRow) {
                        int downloadStatus = cursor.getInt(statusIndex);
                        int reason = cursor.getInt(reasonIndex);
                        int bytesDownloadedSoFar = cursor.getInt(bytesDownloadedSoFarIndex);
                        int totalSize = cursor.getInt(totalSizeIndex);
                        if(downloadStatus==DownloadManager.STATUS_FAILED) {
                            if (DBG) Log.i(TAG, " Cannot download file reason " + reason);
                            // A failure is reported with success false and an empty path.
                            mFinishedFiles.add(localId);
                            progressListener.fileDownloadFinished(localId, false, "");
                        } else {
                            if (DBG) Log.i(TAG, " Download progress on " + localId + " : " + bytesDownloadedSoFar+"/"+totalSize );
                            if (!mFinishedFiles.contains(localId)) {
                                // With 500 of 500 bytes, the id is marked finished but this poll
                                // still sends the 500/500 progress call; later polls fall into the
                                // else branch and report nothing.
                                if(bytesDownloadedSoFar==totalSize) {
                                    if (DBG) Log.i(TAG, " Download finished on " + localId + " : " + bytesDownloadedSoFar+"/"+totalSize );
                                    mFinishedFiles.add(localId);
                                }
                                progressListener.fileDownloadProgress(localId, bytesDownloadedSoFar, totalSize);
                            } else {
                                if (DBG) Log.w(TAG, " Download already finished on " + localId + " : " + bytesDownloadedSoFar+"/"+totalSize );
                            }
                        }
                    }
                    // Closed for every id, including ids with no row, so cursors do not pile up
                    // across polls.
                    cursor.close();
                }
            }
        }
    }
}
