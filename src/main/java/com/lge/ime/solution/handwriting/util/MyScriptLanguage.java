/*
 * Maps each keyboard Language to the locale code and recognition mode used by the handwriting
 * engine. Several regional variants share one code; for example, the three French entries all use
 * fr_FR. A static EnumMap, built when the enum class loads, gives reverse lookup from a Language.
 * isPreloaded checks a code against the folder names in the system preload directory, which are
 * listed once and then cached for the life of the process. The code feeds
 * MyScriptConfig.getVODBPath, and getMode turns the mode into its string form.
 */
package com.lge.ime.solution.handwriting.util;

import android.content.Context;

import com.lge.ime.definition.Language;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public enum MyScriptLanguage {
    /**
     * The arguments are the keyboard Language, the code naming the resource folder, and the mode.
     * Only Japanese, zh_CN and zh_TW use transliteration mode.
     */
    TYPE_KOREAN(Language.Korean, "ko_KR", MyScriptConfig.VO_MODE_TEXT),
    TYPE_ENGLISH(Language.English, "en_US", MyScriptConfig.VO_MODE_TEXT),
    TYPE_ENGLISHFRENCH(Language.EnglishFrench, "en_US", MyScriptConfig.VO_MODE_TEXT),
    TYPE_ENGLISHAUSTRIA(Language.EnglishAustria, "en_US", MyScriptConfig.VO_MODE_TEXT),
    TYPE_BASQUE(Language.Basque, "eu_ES", MyScriptConfig.VO_MODE_TEXT),
    TYPE_CATALAN(Language.Catalan, "ca_ES", MyScriptConfig.VO_MODE_TEXT),
    TYPE_DANISH(Language.Danish, "da_DK", MyScriptConfig.VO_MODE_TEXT),
    TYPE_DUTCH(Language.Dutch, "nl_NL", MyScriptConfig.VO_MODE_TEXT),
    TYPE_DUTCHBELGIUM(Language.DutchBelgium, "nl_NL", MyScriptConfig.VO_MODE_TEXT),
    TYPE_FINNISH(Language.Finnish, "fi_FI", MyScriptConfig.VO_MODE_TEXT),
    TYPE_FRENCH(Language.French, "fr_FR", MyScriptConfig.VO_MODE_TEXT),
    TYPE_FRENCHCANADA(Language.FrenchCanada, "fr_FR", MyScriptConfig.VO_MODE_TEXT),
    TYPE_FRENCHSWITZERLAND(Language.FrenchSwitzerland, "fr_FR", MyScriptConfig.VO_MODE_TEXT),
    TYPE_GALICIAN(Language.Galician, "gl_ES", MyScriptConfig.VO_MODE_TEXT),
    TYPE_GERMAN(Language.German, "de_DE", MyScriptConfig.VO_MODE_TEXT),
    TYPE_ICELANDIC(Language.Icelandic, "is_IS", MyScriptConfig.VO_MODE_TEXT),
    TYPE_ITALIAN(Language.Italian, "it_IT", MyScriptConfig.VO_MODE_TEXT),
    TYPE_ITALIANSWITZERLAND(Language.ItalianSwitzerland, "it_IT", MyScriptConfig.VO_MODE_TEXT),
    TYPE_NORWEGIAN(Language.Norwegian, "no_NO", MyScriptConfig.VO_MODE_TEXT),
    TYPE_PORTUGUESE(Language.Portuguese, "pt_PT", MyScriptConfig.VO_MODE_TEXT),
    TYPE_SPANISH(Language.Spanish, "es_ES", MyScriptConfig.VO_MODE_TEXT),
    TYPE_SWEDISH(Language.Swedish, "sv_SE", MyScriptConfig.VO_MODE_TEXT),
    TYPE_INDONESIAN(Language.Indonesian, "id_ID", MyScriptConfig.VO_MODE_TEXT),
    TYPE_MALAY(Language.Malay, "ms_MY", MyScriptConfig.VO_MODE_TEXT),
    TYPE_CROATIAN(Language.Croatian, "hr_HR", MyScriptConfig.VO_MODE_TEXT),
    TYPE_CZECH(Language.Czech, "cs_CZ", MyScriptConfig.VO_MODE_TEXT),
    TYPE_CZECHSLOVAK(Language.CzechSlovak, "cs_CZ", MyScriptConfig.VO_MODE_TEXT),
    TYPE_ESTONIAN(Language.Estonian, "et_EE", MyScriptConfig.VO_MODE_TEXT),
    TYPE_HUNGARIAN(Language.Hungarian, "hu_HU", MyScriptConfig.VO_MODE_TEXT),
    TYPE_LATVIAN(Language.Latvian, "lv_LV", MyScriptConfig.VO_MODE_TEXT),
    TYPE_LITHUANIAN(Language.Lithuanian, "lt_LT", MyScriptConfig.VO_MODE_TEXT),
    TYPE_POLISH(Language.Polish, "pl_PL", MyScriptConfig.VO_MODE_TEXT),
    TYPE_ROMANIAN(Language.Romanian, "ro_RO", MyScriptConfig.VO_MODE_TEXT),
    /**
     * The Serbian entries carry a script subtag, sr_Latn_RS here and sr_Cyrl_RS for Cyrillic, so
     * the two scripts resolve to separate folders.
     */
    TYPE_SERBIAN(Language.Serbian, "sr_Latn_RS", MyScriptConfig.VO_MODE_TEXT),
    TYPE_SLOVAK(Language.Slovak, "sk_SK", MyScriptConfig.VO_MODE_TEXT),
    TYPE_SLOVAKCZECH(Language.SlovakCzech, "sk_SK", MyScriptConfig.VO_MODE_TEXT),
    TYPE_SLOVENIAN(Language.Slovenian, "sl_SI", MyScriptConfig.VO_MODE_TEXT),
    TYPE_TURKISH(Language.Turkish, "tr_TR", MyScriptConfig.VO_MODE_TEXT),
    TYPE_GREEK(Language.Greek, "el_GR", MyScriptConfig.VO_MODE_TEXT),
    TYPE_BULGARIAN(Language.Bulgarian, "bg_BG", MyScriptConfig.VO_MODE_TEXT),
    TYPE_RUSSIAN(Language.Russian, "ru_RU", MyScriptConfig.VO_MODE_TEXT),
    TYPE_SERBIAN_CYRILLIC(Language.SerbianCyrillic, "sr_Cyrl_RS", MyScriptConfig.VO_MODE_TEXT),
    TYPE_UKRAINIAN(Language.Ukrainian, "uk_UA", MyScriptConfig.VO_MODE_TEXT),
    TYPE_KAZAKH(Language.Kazakh, "kk_KZ", MyScriptConfig.VO_MODE_TEXT),
    TYPE_AZERBAIJANI(Language.Azerbaijani, "az_AZ", MyScriptConfig.VO_MODE_TEXT),
    TYPE_ARMENIAN(Language.Armenian, "hy_AM", MyScriptConfig.VO_MODE_TEXT),
    TYPE_GEORGIAN(Language.Georgian, "ka_GE", MyScriptConfig.VO_MODE_TEXT),
    /**
     * Arabic uses a bare language code with no country part, unlike the other entries.
     */
    TYPE_ARABIC(Language.Arabic, "ar", MyScriptConfig.VO_MODE_TEXT),
    TYPE_HEBREW(Language.Hebrew, "he_IL", MyScriptConfig.VO_MODE_TEXT),
    TYPE_JAPANESE(Language.Japanese, "ja_JP", MyScriptConfig.VO_MODE_TRANS),
    TYPE_SIMPLFIED_CHINESE(Language.ChineseSimplified, "zh_CN", MyScriptConfig.VO_MODE_TRANS),
    TYPE_TRADITIONAL_CHINESE(Language.ChineseTraditional, "zh_TW", MyScriptConfig.VO_MODE_TRANS),
    TYPE_TRADITIONAL_CHINESE_HK(Language.ChineseHongkong, "zh_HK", MyScriptConfig.VO_MODE_TEXT),
    TYPE_THAI(Language.Thai, "th_TH", MyScriptConfig.VO_MODE_TEXT),
    TYPE_VIET(Language.Vietnamese, "vi_VN", MyScriptConfig.VO_MODE_TEXT),
    TYPE_FARSI(Language.Farsi, "fa_IR", MyScriptConfig.VO_MODE_TEXT),
    TYPE_URDU(Language.Urdu, "ur_PK", MyScriptConfig.VO_MODE_TEXT);

    private final String iso;

    /**
     * Public, so callers can read the numeric mode directly; getMode gives its string form.
     */
    public final int mode;

    private final Language language;

    private static final Map<Language, MyScriptLanguage> LANGUAGE_MYSCRIPTLANG_MAP;

    private static List sPreloadedIsoList = null;

    static {
        // Each entry here has its own Language, so the map holds one entry per constant. If two
        // constants shared a Language, put would keep the later one.
        LANGUAGE_MYSCRIPTLANG_MAP = new EnumMap<Language, MyScriptLanguage>(Language.class);
        for (MyScriptLanguage lang : MyScriptLanguage.values()) {
            // Filled in the static initializer because enum constructors cannot read non-constant
            // static fields. By this point every constant exists.
            LANGUAGE_MYSCRIPTLANG_MAP.put(lang.getLanguage(), lang);
        }
    }

    MyScriptLanguage(Language language, String iso, int mode) {
        this.language = language;
        this.iso = iso;
        this.mode = mode;
    }

    public Language getLanguage() {
        return language;
    }

    public String getISO() {
        return iso;
    }

    public String getMode() {
        final String result;

        if (mode == MyScriptConfig.VO_MODE_TRANS) {
            result = MyScriptConfig.VO_MODE_TRANS_STR;
        } else {
            // MyScriptConfig.VO_MODE_TEXT and other.
            result = MyScriptConfig.VO_MODE_TEXT_STR;
        }

        return result;
    }

    /**
     * Gives the {@link MyScriptLanguage} associated with the given {@link Language}
     *
     * @param language language
     * @return MyScript internal language
     */
    public static MyScriptLanguage get(Language language) {
        MyScriptLanguage result = null;
        // After class initialization the map is never null or empty, so the result is null only
        // for a null Language or one without an entry.
        if (LANGUAGE_MYSCRIPTLANG_MAP != null && !LANGUAGE_MYSCRIPTLANG_MAP.isEmpty() && language != null) {
            result = LANGUAGE_MYSCRIPTLANG_MAP.get(language);
        }
        return result;
    }

    public boolean isPreloaded(Context context) {
        // The list is loaded only on the first call, using that call's context, and later calls
        // reuse it.
        if (sPreloadedIsoList == null) {
            loadPreloadedLanguageList(context);
        }

        // Matching is by exact folder name, so an fr_FR folder marks TYPE_FRENCH and its Canada
        // and Switzerland variants as preloaded alike.
        return (sPreloadedIsoList != null) && sPreloadedIsoList.contains(iso);
    }

    private static void loadPreloadedLanguageList(Context context) {
        // The empty list is assigned before scanning, so a missing or empty preload folder still
        // counts as loaded and is never rescanned.
        sPreloadedIsoList = new ArrayList();

        File preloadFolder = new File(MyScriptConfig.getPreloadPath(context));
        if (preloadFolder.exists() && preloadFolder.isDirectory()) {
            String[] list = preloadFolder.list();
            if (list != null && list.length > 0) {
                sPreloadedIsoList.addAll(Arrays.asList(list));
            }
        }
    }

}
