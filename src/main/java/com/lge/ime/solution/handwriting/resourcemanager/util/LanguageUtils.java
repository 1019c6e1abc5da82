/*
 * Holds the language names that are not standard handwriting languages and tells them apart from
 * ordinary ones.
 */
package com.lge.ime.solution.handwriting.resourcemanager.util;

import com.evtatec.atk.rmc.model.LocalConfig;

import java.util.Locale;

/**
 * Utility class for language management.
 */
public class LanguageUtils {
    public static final String MUL = "mul";
    public static final String LIB = "lib";
    /**
     * Locale forms of the "mul" and "lib" names, for callers that need a Locale.
     */
    public static final Locale MUL_LOCALE = new Locale(MUL);
    public static final Locale LIB_LOCALE = new Locale(LIB);

    private LanguageUtils() {
        // Nothing to do
    }

    /**
     * Determine whether the specified language is a "specific" language, i.e.
     * not a standard language.
     * 
     * @param language the language name to be tested
     * @return true if the specified language is "mul" or "lib", or, when NLG
     *         resources are not downloaded explicitly, one of the "nlg_"
     *         languages; false otherwise
     */
    public static boolean isSpecificLanguage(String language) {
        // "mul" and "lib" always count; the "nlg_" names count only when
        // LocalConfig.sUseNlgResExplicitDownload is false.
        return language.equals(MUL) || language.equals(LIB)
                || (!LocalConfig.sUseNlgResExplicitDownload 
                && (language.equals("nlg_math") 
                || language.equals("nlg_shape")
                || language.equals("nlg_music") 
                || language.equals("nlg_analyzer") 
                || language.equals("nlg_symbol")));
    }
}
