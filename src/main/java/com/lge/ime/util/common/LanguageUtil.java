/*
 * Names a keyboard Language in the user's current locale, from the language and region of its ISO
 * code, with the first letter in upper case: "en_US" shown in English gives
 * "English (United States)".
 */
package com.lge.ime.util.common;

import android.content.Context;

import com.lge.ime.definition.Language;

import java.util.Locale;

public final class LanguageUtil {

    private LanguageUtil() {
    }

    public static String getTranslatedName(Context context, Language language) {
        Locale current = context.getResources().getConfiguration().locale;
        String code = language.getIsoCode();
        int index = code.indexOf('_');
        Locale locale = index < 0 ? new Locale(code)
                : new Locale(code.substring(0, index), code.substring(index + 1));
        String name = locale.getDisplayName(current);
        if (name.length() == 0) {
            return name;
        }
        return name.substring(0, 1).toUpperCase(current) + name.substring(1);
    }
}
