/*
 * Reads a resources descriptor from a file or a stream and keeps its version, its delay in days
 * and its language-to-MD5 pairs. Both constructors run parse immediately. Any problem is recorded
 * as one of the negative error codes instead of being thrown, so callers check failed() or
 * getError() before trusting the getters. isOutdated combines the delay with the file's
 * modification date to tell whether that many days have passed.
 */
package com.evtatec.atk.rmc.model;

import com.evtatec.atk.rmc.util.Version;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class ResourcesTxtParser {

    private Version mVersion;
    private int mDelay;
    private HashMap mLangsMd5 = new HashMap();
    private Date mDate = new Date();

    public final static int SUCCESS = 0;
    public final static int ERROR_FILE_IS_EMPTY = -1;
    public final static int ERROR_FILE_NOT_FOUND = -2;
    public final static int ERROR_IO_EXCEPTION = -3;
    public final static int ERROR_INVALID_DELAY = -4;
    public final static int ERROR_OUT_OF_BOUND_ARRAY = -5;
    public final static int ERROR_OTHER_UNKNOWN = -6;

    /**
     * Starts at 0, which is SUCCESS, so a parse that records no error leaves failed() false.
     */
    private int mError;

    public ResourcesTxtParser(String filePath) {
        if (filePath == null){
            mError = ERROR_FILE_NOT_FOUND;
            return;
        }

        File f = new File(filePath);

        // A missing file is reported as not found, as a null path is.
        if (!f.exists()) {
            mError = ERROR_FILE_NOT_FOUND;
            return;
        }

        // The modification time replaces the current-time default and becomes the start date used
        // by isOutdated.
        mDate = new Date(f.lastModified());

        FileInputStream fisFile = null;
        try {
            fisFile = new FileInputStream(f);
            parse(fisFile);
        } catch (FileNotFoundException e) {
            mError = ERROR_FILE_NOT_FOUND;
       } catch (Exception e) {
            mError = ERROR_OTHER_UNKNOWN;
        } finally {
            if (fisFile != null) {
                try {
                    fisFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The stream is not closed here, and the date stays the time of construction.
     */
    public ResourcesTxtParser(InputStream is){
       try {
           parse(is);
       } catch (Exception e){
           mError = ERROR_OTHER_UNKNOWN;
       }
    }

    private void parse(InputStream is){

        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        String line = null;
        int i = 0;
        try {
            while ((line = in.readLine()) != null) {
                if (i == 0) {
                    mVersion = new Version(line.trim());
                } else if (i == 1) {
                    mDelay = Integer.parseInt(line, 10);
                } else {
                    String[] langMd5 = line.trim().split("\t");
                        mLangsMd5.put(langMd5[0], langMd5[1]);
                }
                i++;
            }
            // Zero lines read means the input was empty.
            if (i == 0) {
                mError = ERROR_FILE_IS_EMPTY;
            }
        } catch (IOException e) {
            mError = ERROR_IO_EXCEPTION;
            e.printStackTrace();
        } catch (NumberFormatException e){
            mError = ERROR_INVALID_DELAY;
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e){
            mError = ERROR_OUT_OF_BOUND_ARRAY;
            e.printStackTrace();
        }

    }

    /**
     * Adds mDelay days to mDate: a file modified on day 1 with a delay of 7 counts as outdated
     * once the current time passes day 8.
     */
    public boolean isOutdated() {

        Calendar cal = Calendar.getInstance();
        cal.setTime(mDate);
        cal.add(Calendar.DATE, mDelay);
        return cal.getTime().before(new Date());

    }

    public boolean failed() {
        return mError != SUCCESS;
    }

    public int getError() {
        return mError;
    }

    public Version getVersion() {
        return mVersion;
    }

    public int getDelay() {
        return mDelay;
    }

    public Set getLangs() {
        return mLangsMd5.keySet();
    }

    public String getMd5(String lang) {
        return (String) mLangsMd5.get(lang);
    }


    public void setFailed(boolean failed) {
        mError = failed ? ERROR_IO_EXCEPTION : SUCCESS;
    }
}
