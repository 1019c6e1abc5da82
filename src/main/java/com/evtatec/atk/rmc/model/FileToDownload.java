/*
 * Adds a source Uri and a downloaded-size counter, starting at 0 and changed only through
 * setDownloadedSize, to the source, destination, md5 and size that FileToMove holds.
 */
package com.evtatec.atk.rmc.model;

import android.net.Uri;

public class FileToDownload extends FileToMove {
    private Uri uri;

    private int downloadedSize = 0;

    public FileToDownload(String sourceFilename, String destinationFilename, String md5, int size, Uri uri) {
        super(sourceFilename, destinationFilename, md5, size);
        this.uri = uri;
    }

    public Uri getUri() {
        return this.uri;
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(int size) {
        this.downloadedSize = size;
    }
}
