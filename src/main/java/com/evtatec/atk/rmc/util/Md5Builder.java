/*
 * Computes the MD5 of a file or a stream and renders it as a lowercase hexadecimal string. The
 * path variant opens the file and hands the stream to the stream variant, which reads it to the
 * end and closes it; the path variant also closes the file when reading fails.
 */
package com.evtatec.atk.rmc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Methods to compute the MD5 of a file or of a stream, as a hexadecimal string.
 *
 *
 */

public class Md5Builder {

    private static final String MD5 = "MD5";

    /**
     * Summary of the MD5 algorithm: MD5 is a hash function, it takes arbitrary data and turns it into
     * a 128-bit number that serves as a digest of the input. The hash is the same every time for
     * identical files.
     *
     * @param filePath
     * @return the md5 in a string format
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */
    public static String getMd5(String filePath) throws IOException, NoSuchAlgorithmException {

        final File file = new File(filePath);
        final FileInputStream fis = new FileInputStream(file);

        try {
            return getMd5(fis);
        } finally {
            fis.close();
        }

    }

    public static String getMd5(InputStream is) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(MD5);

        byte[] buffer = new byte[8192];
        int read = 0;
        // Reading continues until read returns -1; a zero-byte read just loops again.
        while ((read = is.read(buffer)) >= 0) {
            digest.update(buffer, 0, read);
        }
        byte[] md5sum = digest.digest();

        StringBuffer hexString = new StringBuffer();
        for (byte aMd5sum : md5sum) {
            // Masking turns the signed byte into 0 to 255, and padding keeps two digits, e.g. -1
            // becomes "ff" and 10 becomes "0a", so the result is always 32 characters.
            String h = Integer.toHexString(0xFF & aMd5sum);
            while (h.length() < 2) h = "0" + h;
            hexString.append(h);
        }
        // Closed only on success; if reading throws, the stream is left open.
        is.close();
        return hexString.toString();
    }
}
