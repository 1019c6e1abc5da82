/*
 * One installed language found on disk: its key, the md5 that resources.txt gives for it, the
 * folder that holds its files and the version folder it was found in.
 */
package com.evtatec.atk.rmc.model;

import com.evtatec.atk.rmc.util.Version;

public class Resource {
    private final String mLang;
    private final String mMd5;
    private final String mFolder;
    private final Version mVersion;

    public Resource(String lang, String md5, String folder, Version version) {
        mLang = lang;
        mMd5 = md5;
        mFolder = folder;
        mVersion = version;
    }

    public String getFolder() {
        return mFolder;
    }

    public Version getVersion() {
        return mVersion;
    }

    public String getMd5() {
        return mMd5;
    }
}
