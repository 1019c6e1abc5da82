/*
 * Classifies a language as up to date when its installed version compares greater than or equal to
 * the last available version, and as installable otherwise.
 */
package com.lge.ime.solution.handwriting.resourcemanager.util;

import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage;

public final class StateUtils {

    private StateUtils() {
    }

    public static RMLanguage.State getLanguageState(RMLanguage lang) {
        if (lang.getVersion().compareTo(lang.getLastAvailableVersion()) >= 0)
            return RMLanguage.State.UP_TO_DATE;
        else {
            return RMLanguage.State.INSTALLABLE;
        }
    }
}
