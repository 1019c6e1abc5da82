/*
 * Holds one file's source name, destination name, expected md5 and size, either copied out of a
 * ResFileInfo or given directly.
 */
package com.evtatec.atk.rmc.model;

public class FileToMove {
    private String mSrcFilename;
    private String mDestFilename;
    private String mMd5;
    private int mSize;

    /**
     * info must not be null; its md5 and size are read once here, so later changes to info are not
     * reflected.
     */
    public FileToMove(String srcFilename, String destFilename, ResFileInfo info) {
        mSrcFilename = srcFilename;
        mDestFilename = destFilename;
        mMd5 = info.getMd5();
        mSize = info.getSize();
    }

    public FileToMove(String sourceFilename, String destinationFilename, String md5, int size) {
        mSrcFilename = sourceFilename;
        mDestFilename = destinationFilename;
        mMd5 = md5;
        mSize = size;
    }

    /**
     * The only setter, so the size can be replaced after construction while the names and md5 stay
     * fixed.
     */
    public void setSize(int size) {
        mSize = size;
    }
    public String getSrcFilename() {
        return mSrcFilename;
    }

    public String getDestFilename() {
        return mDestFilename;
    }

    public String getMd5() {
        return mMd5;
    }

    public int getSize() {
        return mSize;
    }

    @Override
    public String toString() {
        return "file[name:" + mSrcFilename + "][dest:" + mDestFilename
            + "][md5:" + mMd5 + "]";
    }
}
