/*
 * Cached description of one installed language: version string, directory and preloaded flag. Its
 * LangConfig is parsed from the directory on the first getLangConfig call and reused afterwards.
 */
package com.evtatec.atk.rmc;

import com.evtatec.atk.rmc.model.LangConfig;

import java.io.IOException;

public class LangCacheEntry {
    public String version;
    public String path;
    public boolean preloaded;
    private String mLang;
    private LangConfig mConfig;

    public LangCacheEntry(String version, String path, boolean preloaded, String lang) {
        this.version = version;
        this.path = path;
        this.preloaded = preloaded;
        this.mLang = lang;
        this.mConfig = null;
    }

    public LangConfig getLangConfig() {
        try {
            if (this.mConfig == null)
                this.mConfig = new LangConfig(path, mLang);
        } catch (IOException e) {
            // Turns the IOException into an unchecked exception so cursor builders need no catch;
            // mConfig stays null, so the next call parses again.
            throw new RuntimeException("Lang file for language " + mLang + " is corrupted!");
        }
        return this.mConfig;
    }
}
