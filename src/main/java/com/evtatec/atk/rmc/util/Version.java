/*
 * A dotted version such as "2.0" or "1.5.0.3". The text is kept as given, because it names the
 * version folders on disk and in the server's URLs, so toString gives it back unchanged. Versions
 * order part by part: two numeric parts compare as numbers (1.10 is above 1.9), a part that is not
 * a number sorts below any number and against another such part by its text, and when all common
 * parts are equal the version with more parts is the higher one (2.0.1 is above 2.0). Any text is
 * accepted, as every subfolder name of a local path is read as a Version. Version() has no parts
 * and is below every other version.
 */
package com.evtatec.atk.rmc.util;

public class Version implements Comparable<Version> {

    private final String mText;
    private final String[] mParts;

    public Version() {
        this("");
    }

    public Version(String text) {
        mText = text;
        mParts = (text == null || text.length() == 0) ? new String[0] : text.split("\\.", -1);
    }

    @Override
    public int compareTo(Version other) {
        int common = Math.min(mParts.length, other.mParts.length);
        for (int i = 0; i < common; i++) {
            int compared = compareParts(mParts[i], other.mParts[i]);
            if (compared != 0) {
                return compared;
            }
        }
        return Integer.compare(mParts.length, other.mParts.length);
    }

    private static int compareParts(String part, String otherPart) {
        boolean isNumber = isNumber(part);
        if (isNumber != isNumber(otherPart)) {
            return isNumber ? 1 : -1;
        }
        if (!isNumber) {
            return part.compareTo(otherPart);
        }
        // Numbers of any length: without leading zeros, the longer one is the larger.
        String number = stripLeadingZeros(part);
        String otherNumber = stripLeadingZeros(otherPart);
        if (number.length() != otherNumber.length()) {
            return Integer.compare(number.length(), otherNumber.length());
        }
        return number.compareTo(otherNumber);
    }

    private static boolean isNumber(String part) {
        if (part.length() == 0) {
            return false;
        }
        for (int i = 0; i < part.length(); i++) {
            if (!Character.isDigit(part.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static String stripLeadingZeros(String number) {
        int i = 0;
        while (i < number.length() - 1 && number.charAt(i) == '0') {
            i++;
        }
        return number.substring(i);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Version && compareTo((Version) obj) == 0;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        for (String part : mParts) {
            hash = 31 * hash + (isNumber(part) ? stripLeadingZeros(part) : part).hashCode();
        }
        return hash;
    }

    @Override
    public String toString() {
        return mText;
    }
}
