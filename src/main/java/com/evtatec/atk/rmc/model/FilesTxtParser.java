/*
 * Reads a manifest of tab-separated lines, each holding a file name, an md5 and a decimal size,
 * into two maps keyed by name. Either constructor parses at once. Callers then check hasFailed or
 * getError before using getNames, getMd5 and getSize. Parsing stops at the first bad line, so
 * after a failure the maps are incomplete.
 */
package com.evtatec.atk.rmc.model;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Set;

public class FilesTxtParser {

    // parser states
    public static final int ERROR_FILE_IS_EMPTY = -1;
    public static final int ERROR_FILE_NOT_FOUND = -2;
    public static final int ERROR_IO_EXCEPTION = -3;
    public static final int ERROR_INVALID_SIZE = -4;
    public static final int ERROR_INVALID_FILE_FORMAT = -5;
    public static final int SUCCESS = 0;

    private int mError;

    private static final String TAG = FilesTxtParser.class.getSimpleName();
    private static final boolean DBG = false;

    private static final int DATA_PART_COUNT = 3;
    private static final int PARSING_RADIX = 10;

    private HashMap mFilesMd5 = new HashMap();
    private HashMap mFilesSize = new HashMap();

    /**
     * Closes the stream it opens in the finally block; a missing file sets ERROR_FILE_NOT_FOUND
     * and parses nothing.
     */
    public FilesTxtParser(String filepath) {
        FileInputStream iStream = null;
        try {
            iStream = new FileInputStream(filepath);
            parse(iStream);
        } catch (FileNotFoundException e) {
            mError = ERROR_FILE_NOT_FOUND;
            e.printStackTrace();
        } finally {
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The caller keeps ownership of inputStream, which is not closed here.
     */
    public FilesTxtParser(InputStream inputStream) {
        parse(inputStream);
    }

    private void parse(InputStream iStream) {
        BufferedReader iReader = new BufferedReader(new InputStreamReader(iStream));
        String line;
        int counter = 0;
        try {
            // Testing mError first stops the loop right after the line that set an error. Lines
            // are trimmed before splitting, so a blank line has one part and fails with
            // ERROR_INVALID_FILE_FORMAT.
            while (mError == SUCCESS && (line = iReader.readLine()) != null) {
                line = line.trim();
                String[] values = line.split("\t");
                if (values.length == DATA_PART_COUNT) {
                    String filename = values[0];
                    String md5 = values[1];
                    String size = values[2];
                    // A repeated name overwrites the earlier md5 and size.
                    mFilesMd5.put(filename, md5);
                    mFilesSize.put(filename, Integer.parseInt(size, PARSING_RADIX));
                } else {
                    mError = ERROR_INVALID_FILE_FORMAT;
                }
                counter++;
            }
            // Only input with no lines at all counts as empty; a single invalid line keeps its
            // format error.
            if (counter == 0) {
                // empty file
                mError = ERROR_FILE_IS_EMPTY;
            }
        } catch (IOException e) {
            mError = ERROR_IO_EXCEPTION;
            e.printStackTrace();
        } catch (NumberFormatException e) {
            mError = ERROR_INVALID_SIZE;
            e.printStackTrace();
        }
    }

    public boolean hasFailed() {
        return mError != SUCCESS;
    }

    public int getError() {
        return mError;
    }

    public Set getNames() {
        return mFilesMd5.keySet();
    }

    public String getMd5(String filename) {
        return (String) mFilesMd5.get(filename);
    }

    /**
     * Throws NullPointerException for a name with no recorded size, because the map value is
     * unboxed.
     */
    public int getSize(String filename) {
        return ((Integer)mFilesSize.get(filename)).intValue();
    }
}
