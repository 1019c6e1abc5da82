/*
 * Plain holder for a resource descriptor: a version, a date, a delay and a map from language name
 * to its MD5 string, filled through setters and addLanguage and read back through the matching
 * getters.
 */
package com.evtatec.atk.rmc.model;

import com.evtatec.atk.rmc.util.Version;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class ResourcesData {

    private Version mVersion;
    private Date mDate;
    private int mDelay;
    /**
     * Adding a language twice keeps only the last MD5 given for it.
     */
    private final HashMap mLanguagesMd5Map = new HashMap();

    public Version getVersion() {
        return mVersion;
    }

    public void setVersion(Version version) {
        mVersion = version;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public int getDelay() {
        return mDelay;
    }

    public void setDelay(int delay) {
        mDelay = delay;
    }

    public void addLanguage(String language, String md5) {
        mLanguagesMd5Map.put(language, md5);
    }

    /**
     * Returns the map's live key set, so later addLanguage calls show up in it.
     */
    public Set getLanguageKeys() {
        return mLanguagesMd5Map.keySet();
    }

    public String getLanguageMd5(String language) {
        return (String) mLanguagesMd5Map.get(language);
    }
}
