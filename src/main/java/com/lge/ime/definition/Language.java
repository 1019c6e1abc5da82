/*
 * Defines each supported language as an enum constant with an ISO-style code (a language part,
 * optionally followed by an underscore and a region or variant), a native display name and zero or
 * more script tags. A static map, built once from the constants, turns codes back into constants.
 * get falls back from a full code to its language part, and getRepresentativeLanguage uses the
 * same map to find the base-language constant for a regional one, caching the result per constant.
 * Script tags drive the classification queries, the sentence-ending punctuation and whether the
 * language's script has letter case.
 */
package com.lge.ime.definition;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public enum Language implements ScriptType {
    /**
     * Constructor arguments are code, native name, then any number of script tags. The tags are
     * matched by string elsewhere in this enum (case-insensitively in isContainScripts, by prefix
     * in hasUpperAndLowerCase), so a misspelled tag silently makes every query false.
     */
    Abkhazian("ab", "\u0430\u04a7\u0441\u0443\u0430", "EUROPEAN_CYRILLIC"),
    Afar("aa", "Afaraf", "EUROPEAN_LATIN"),
    Afrikaans("af", "Afrikaans", "EUROPEAN_LATIN"),
    Albanian("sq", "Shqip", "EUROPEAN_LATIN"),
    Amharic("am", "\u12a0\u121b\u122d\u129b", "AFRICAN_ETHIOPIC"),
    Arabic("ar", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "MIDDLE_EASTERN_ARABIC"),
    /**
     * Regional Arabic codes are only needed for exact lookups; getRepresentativeLanguage strips
     * the region, so for example ArabicEgypt ("ar_EG") resolves to Arabic ("ar").
     */
    ArabicAlgeria("ar_DZ",  "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "MIDDLE_EASTERN_ARABIC"),
    ArabicBahrain("ar_BH",  "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "MIDDLE_EASTERN_ARABIC"),
    ArabicEgypt("ar_EG",  "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "MIDDLE_EASTERN_ARABIC"),
    ArabicIraq("ar_IQ",  "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "MIDDLE_EASTERN_ARABIC"),
    ArabicIsrael("ar_IL",  "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "MIDDLE_EASTERN_ARABIC"),
    ArabicJordan("ar_JO",  "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "MIDDLE_EASTERN_ARABIC"),
    ArabicKuwait("ar_KW",  "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "MIDDLE_EASTERN_ARABIC"),
    ArabicLabanon("ar_LB",  "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "MIDDLE_EASTERN_ARABIC"),
    ArabicLibya("ar_LY",  "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "MIDDLE_EASTERN_ARABIC"),
    ArabicMorocco("ar_MA",  "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "MIDDLE_EASTERN_ARABIC"),
    ArabicOman("ar_OM",  "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "MIDDLE_EASTERN_ARABIC"),
    ArabicQatar("ar_QA",  "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "MIDDLE_EASTERN_ARABIC"),
    ArabicSaudiArabia("ar_SA",  "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "MIDDLE_EASTERN_ARABIC"),
    ArabicSyria("ar_SY",  "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "MIDDLE_EASTERN_ARABIC"),
    ArabicTunisia("ar_TN",  "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "MIDDLE_EASTERN_ARABIC"),
    ArabicUnitedArabEmirates("ar_AE",  "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "MIDDLE_EASTERN_ARABIC"),
    ArabicYemen("ar_YE",  "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "MIDDLE_EASTERN_ARABIC"),
    Armenian("hy", "\u0540\u0561\u0575\u0565\u0580\u0565\u0576", "EUROPEAN_ARMENIAN"),
    Assamese("as", "\u0985\u09b8\u09ae\u09c0\u09af\u09bc\u09be", "SOUTH_ASIAN_BENGALI", "SOUTH_ASIAN_DEVANAGARI"),
    Aymara("ay", "aymar aru", "EUROPEAN_LATIN"),
    Azerbaijani("az", "az\u0259rbaycan dili", "EUROPEAN_LATIN"),
    Bashkir("ba", "\u0431\u0430\u0448\u04a1\u043e\u0440\u0442 \u0442\u0435\u043b\u0435", "EUROPEAN_CYRILLIC"),
    Basque("eu", "euskara", "EUROPEAN_LATIN"),
    Belarusian("be", "\u0411\u0435\u043b\u0430\u0440\u0443\u0441\u043a\u0430\u044f", "EUROPEAN_CYRILLIC"),
    Bengali("bn", "\u09ac\u09be\u0982\u09b2\u09be", "SOUTH_ASIAN_BENGALI"),
    /**
     * An empty code keeps this constant out of the lookup map, so get can never return it. With no
     * script arguments the varargs array is empty, so every script query on it returns false.
     */
    Bhutani("", ""),
    Bihari("bh", "\u092d\u094b\u091c\u092a\u0941\u0930\u0940", "SOUTH_ASIAN_KAITHI", "SOUTH_ASIAN_DEVANAGARI"),
    Bislama("bi", "Bislama", "EUROPEAN_LATIN"),   //Creolized English
    Bosnian("bs", "bosanski jezik", "EUROPEAN_LATIN"),
    Breton("br", "brezhoneg", "EUROPEAN_LATIN"),
    Bulgarian("bg", "\u0431\u044a\u043b\u0433\u0430\u0440\u0441\u043a\u0438 \u0435\u0437\u0438\u043a", "EUROPEAN_CYRILLIC"),
    Burmese("my", "\u1019\u103c\u1014\u103a\u1019\u102c\u200b\u1005\u102c", "SOUTHEAST_ASIAN_MYANMAR"),
    /**
     * get("my_ZG") hits this entry directly. Its representative language is Burmese, because
     * stripping the suffix gives "my".
     */
    BurmeseZawgyi("my_ZG", "\u103b\u1019\u1014\u1039\u1019\u102c\u1005\u102c", "SOUTHEAST_ASIAN_MYANMAR"),
    Catalan("ca", "Catal\u00e0", "EUROPEAN_LATIN"),
    Cebuano("ceb", "Sinugboanon", "EUROPEAN_LATIN"),  //Visayan, south, central Philippines
    Chinese("zh", "\u4e2d\u6587", "EAST_ASIAN_CHINESE"),
    ChineseHongkong("zh_HK", "\u7e41\u9ad4\u4e2d\u6587 (\u9999\u6e2f)", "EAST_ASIAN_CHINESE"),
    ChineseSimplified("zh_CN", "\u7b80\u4f53\u4e2d\u6587", "EAST_ASIAN_CHINESE"),
    ChineseSingapore("zh_SG", "\u7b80\u4f53\u4e2d\u6587", "EAST_ASIAN_CHINESE"),
    /**
     * getRepresentativeLanguage maps this constant to Chinese, not ChineseSimplified. The
     * Chinese-to-Simplified substitution happens only inside get.
     */
    ChineseTraditional("zh_TW", "\u7e41\u9ad4\u4e2d\u6587 (\u53f0\u7063)", "EAST_ASIAN_CHINESE"),
    Corsican("co", "corsu", "EUROPEAN_LATIN"),
    Croatian("hr", "hrvatski", "EUROPEAN_LATIN"),
    Czech("cs", "\u010de\u0161tina", "EUROPEAN_LATIN"),
    CzechSlovak("cs_CZ", "\u010de\u0161tina (QWERTZ)", "EUROPEAN_LATIN"),
    Danish("da", "dansk", "EUROPEAN_LATIN"),
    Dari("fa_AF", "\u062f\u0631\u0649", "MIDDLE_EASTERN_ARABIC"),
    Dutch("nl", "Nederlands", "EUROPEAN_LATIN"),
    DutchBelgium("nl_BE","Nederlands (AZERTY)", "EUROPEAN_LATIN"),    // Flemish
    English("en", "English", "EUROPEAN_LATIN"),
    EnglishAustralia("en_AU", "English", "EUROPEAN_LATIN"),
    EnglishAustria("en_AT", "English (QWERTZ)", "EUROPEAN_LATIN"),    //English in Austria (QWERTZ)
    EnglishFrench("en_FR", "English (AZERTY)", "EUROPEAN_LATIN"),     //English in France (AZERTY)
    EnglishCanada("en_CA", "English", "EUROPEAN_LATIN"),
    EnglishBritain("en_GB", "English", "EUROPEAN_LATIN"),
    EnglishIndia("en_IN", "English", "EUROPEAN_LATIN"),
    EnglishIreland("en_IE", "English", "EUROPEAN_LATIN"),
    EnglishMalta("en_MT", "English", "EUROPEAN_LATIN"),
    EnglishNewZealand("en_NZ", "English", "EUROPEAN_LATIN"),
    EnglishPholippines("en_PH", "English", "EUROPEAN_LATIN"),
    EnglishSingapore("en_SG", "English", "EUROPEAN_LATIN"),
    EnglishSouthAfrica("en_ZA", "English", "EUROPEAN_LATIN"),
    EnglishUs("en_US",  "English", "EUROPEAN_LATIN"),
    EnglishZimbabwe("en_ZW", "English", "EUROPEAN_LATIN"),
    Esperanto("eo", "Esperanto", "EUROPEAN_LATIN"),
    Estonian("et", "eesti keel", "EUROPEAN_LATIN"),
    Faeroese("fo", "f\u00f8royskt", "EUROPEAN_LATIN"),
    Farsi("fa", "\u0641\u0627\u0631\u0633\u06cc", "MIDDLE_EASTERN_ARABIC"),
    Fiji("fj", "vosa Vakaviti", "EUROPEAN_LATIN"),    //Fijian (Bau)
    Finnish("fi", "suomi", "EUROPEAN_LATIN"),
    French("fr", "fran\u00e7ais", "EUROPEAN_LATIN"),
    FrenchNative("fr_FR", "fran\u00e7ais", "EUROPEAN_LATIN"),
    FrenchBelgium("fr_BE", "fran\u00e7ais", "EUROPEAN_LATIN"),
    FrenchCanada("fr_CA", "fran\u00e7ais (QWERTY)", "EUROPEAN_LATIN"),
    FrenchLuxembourg("fr_LU", "fran\u00e7ais", "EUROPEAN_LATIN"),
    FrenchSwitzerland("fr_CH", "fran\u00e7ais (QWERTZ)", "EUROPEAN_LATIN"),
    Galician("gl", "Galego", "EUROPEAN_LATIN"),
    Georgian("ka", "\u10e5\u10d0\u10e0\u10d7\u10e3\u10da\u10d8", "EUROPEAN_GEORGIAN"),
    German("de", "Deutsch", "EUROPEAN_LATIN"),
    GermanNative("de_DE", "Deutsch", "EUROPEAN_LATIN"),
    GermanAustria("de_AU", "Deutsch", "EUROPEAN_LATIN"),
    GermanSwitzerland("de_CH", "Deutsch", "EUROPEAN_LATIN"),
    GermanLiechtenstein("de_LI", "Deutsch", "EUROPEAN_LATIN"),
    GermanLuxembourg("de_LU", "Deutsch", "EUROPEAN_LATIN"),
    Greek("el", "\u0395\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac", "EUROPEAN_GREEK"),
    GreekEnglish("el_EN", "\u0395\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac (Latin)", "EUROPEAN_GREEK"),
    GreekCyprus("el_CY", "\u0395\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac", "EUROPEAN_GREEK"),
    Greenlandic("kl", "kalaallisut", "EUROPEAN_LATIN"),
    Gujarati("gu", "\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0", "SOUTH_ASIAN_GUJARATI"),
    Hausa("ha", "\u0647\u064e\u0648\u064f\u0633\u064e", "MIDDLE_EASTERN_ARABIC"),
    Hawaiian("haw", "\u2018\u014clelo Hawai\u2018i", "EUROPEAN_LATIN"),
    Hebrew("he", "\u05e2\u05d1\u05e8\u05d9\u05ea", "MIDDLE_EASTERN_HEBREW"),
    Hindi("hi", "\u0939\u093f\u0928\u094d\u0926\u0940", "SOUTH_ASIAN_DEVANAGARI"),
    Hinglish("hi_GB", "Hinglish", "EUROPEAN_LATIN"),
    Hungarian("hu", "Magyar", "EUROPEAN_LATIN"),
    Icelandic("is", "\u00cdslenska", "EUROPEAN_LATIN"),
    Igbo("ig", "As\u1ee5s\u1ee5 Igbo", "EUROPEAN_LATIN"),
    Indonesian("id", "Bahasa Indonesia", "EUROPEAN_LATIN"),
    Interlingua("ia", "Interlingua", "EUROPEAN_LATIN"),
    Interlingue("ie", "Occidental", "EUROPEAN_LATIN"),
    /**
     * No script tags are given, so isLatin, isArabic and hasUpperAndLowerCase are all false here,
     * and getPunctuation falls through to ". ".
     */
    Inuktitut("iu", "\u1403\u14c4\u1483\u144e\u1450\u1466"),   //Canadian Aboriginal Syllabics
    Inupiak("ik", "I\u00f1upiaq", "EUROPEAN_LATIN"),
    Irish("ga", "Gaeilge", "EUROPEAN_LATIN"),
    Italian("it", "Italiano", "EUROPEAN_LATIN"),
    ItalianNative("it_IT", "Italiano", "EUROPEAN_LATIN"),
    ItalianSwitzerland("it_CH", "Italiano (QWERTZ)", "EUROPEAN_LATIN"),
    Japanese("ja", "\u65e5\u672c\u8a9e", "EAST_ASIAN_JAPANESE"),
    Kannada("kn", "\u0c95\u0ca8\u0ccd\u0ca8\u0ca1", "SOUTH_ASIAN_KANNADA"),
    Kashmiri("ks", "\u0915\u0936\u094d\u092e\u0940\u0930\u0940", "SOUTH_ASIAN_DEVANAGARI", "MIDDLE_EASTERN_ARABIC"),    //uses both Perso-Arabic and Devanagari scripts
    Kazakh("kk", "\u049a\u0430\u0437\u0430\u049b \u0442\u0456\u043b\u0456", "EUROPEAN_CYRILLIC"),
    Khmer("km", "\u1797\u17b6\u179f\u17b6\u1781\u17d2\u1798\u17c2\u179a", "SOUTHEAST_ASIAN_KHMER"),
    Kirghiz("ky", "\u043a\u044b\u0440\u0433\u044b\u0437 \u0442\u0438\u043b\u0438", "EUROPEAN_CYRILLIC"),
    Kirundi("rn", "\u00edkiR\u01d4ndi", "EUROPEAN_LATIN"),
    /**
     * Like Inuktitut, this constant has no script tags and answers false to every script query.
     */
    Kiyarwanda("rw", "Ikinyarwanda"),
    Korean("ko", "\ud55c\uad6d\uc5b4", "EAST_ASIAN_KOREAN"),
    Kurdish("ku", "\u06a9\u0648\u0631\u062f\u06cc", "MIDDLE_EASTERN_ARABIC"),
    Lao("lo", "\u0e9e\u0eb2\u0eaa\u0eb2\u0ea5\u0eb2\u0ea7", "SOUTHEAST_ASIAN_LAO"),
    Latin("la", "latine", "EUROPEAN_LATIN"),
    Latvian("lv", "latvie\u0161u", "EUROPEAN_LATIN"),
    Lingala("ln", "Ling\u00e1la", "EUROPEAN_LATIN"),
    Lithuanian("lt", "lietuvi\u0173", "EUROPEAN_LATIN"),
    Macedonian("mk", "FYROM", "EUROPEAN_GREEK"),
    Malagasy("mg", "Malagasy fiteny", "EUROPEAN_LATIN"),
    Malay("ms", "bahasa Melayu", "EUROPEAN_LATIN"),
    Malayalam("ml", "\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02", "SOUTH_ASIAN_MALAYALAM"),
    Maltese("mt", "Malti", "EUROPEAN_LATIN"),
    Maori("mi", "te reo M\u0101ori", "EUROPEAN_LATIN"),
    Marathi("mr", "\u092e\u0930\u093e\u0920\u0940", "SOUTH_ASIAN_DEVANAGARI"),
    Moldavian("mo", "limba moldoveneasc\u0103", "EUROPEAN_LATIN"),
    Mongolian("mn", "\u041c\u043e\u043d\u0433\u043e\u043b \u0445\u044d\u043b", "EUROPEAN_CYRILLIC"),
    MongolianMongolian("mn_MN", "\u182e\u1823\u1828\u182d\u182d\u1823\u182f", "CENTRAL_ASIAN_MONGOLIAN"),
    Nauru("na", "Ekakair\u0169 Naoero", "EUROPEAN_LATIN"),
    Navajo("nv", "Din\u00e9 bizaad", "EUROPEAN_LATIN"),
    Nepali("ne", "\u0928\u0947\u092a\u093e\u0932\u0940", "SOUTH_ASIAN_DEVANAGARI"),
    Norwegian("no", "Norsk", "EUROPEAN_LATIN"),
    Occitan("oc", "Occitan", "EUROPEAN_LATIN"),   //Provencal
    Oriya("or", "\u0b13\u0b21\u0b3c\u0b3f\u0b06", "SOUTH_ASIAN_ORIYA"),
    Oromo("om", "Afaan Oromoo", "EUROPEAN_LATIN"),   //Afan
    Pashto("ps", "\u067e\u069a\u062a\u0648", "MIDDLE_EASTERN_ARABIC"),
    Polish("pl", "polski", "EUROPEAN_LATIN"),
    Portuguese("pt", "Portugu\u00eas", "EUROPEAN_LATIN"),
    PortugueseBrazil("pt_BR", "Portugu\u00eas", "EUROPEAN_LATIN"),
    Punjabi("pa", "\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40", "SOUTH_ASIAN_GURMUKHI"),
    Quechua("qu", "Kichwa", "EUROPEAN_LATIN"),
    /**
     * Empty code: the map skips it, and it can only be reached through the enum itself.
     */
    RhaetoRomance("", "Rhaeto-Romance", "EUROPEAN_LATIN"),
    Romanian("ro", "rom\u00e2n\u0103", "EUROPEAN_LATIN"),
    Russian("ru", "\u0440\u0443\u0441\u0441\u043a\u0438\u0439 \u044f\u0437\u044b\u043a", "EUROPEAN_CYRILLIC"),
    Sami("", "", "EUROPEAN_LATIN"),
    Samoan("sm", "gagana fa'a Samoa", "EUROPEAN_LATIN"),
    Sangho("sg", "y\u00e2ng\u00e2 t\u00ee s\u00e4ng\u00f6", "EUROPEAN_LATIN"),
    Sanskrit("sa", "\u0938\u0902\u0938\u094d\u0915\u0943\u0924\u092e\u094d", "SOUTH_ASIAN_DEVANAGARI"),
    ScotsGaelic("gd", "G\u00e0idhlig", "EUROPEAN_LATIN"),
    Serbian("sr", "srpski", "EUROPEAN_LATIN"),
    SerbianCyrillic("sr_RS", "\u0441\u0440\u043f\u0441\u043a\u0438", "EUROPEAN_CYRILLIC"),
    SerbianBosniaHerzegovina("sr_BA", "srpski", "EUROPEAN_LATIN"),
    SerbianMontenegro("sr_ME", "srpski", "EUROPEAN_LATIN"),
    SerbianSerbiaMontenegro("sr_CS", "srpski", "EUROPEAN_LATIN"),
    SerboCroatian("sh", "srpskohrvatski", "EUROPEAN_LATIN"),
    SerboCroatianCyrillic("sh_RS",
            "\u0441\u0440\u043f\u0441\u043a\u043e\u0445\u0440\u0300\u0432\u0430\u0304\u0442\u0441\u043a\u04e3",
            "EUROPEAN_CYRILLIC"),
    Sesotho("st", "Sesotho", "EUROPEAN_LATIN"),
    Setswana("tn", "Setswana", "EUROPEAN_LATIN"),
    Shona("sn", "chiShona", "EUROPEAN_LATIN"),
    Sindhi("sd", "\u0633\u0646\u068c\u064a", "MIDDLE_EASTERN_ARABIC"),
    Sinhala("si", "\u0dc3\u0dd2\u0d82\u0dc4\u0dbd", "SOUTH_ASIAN_SINHALA"),
    Siswati("ss", "SiSwati", "EUROPEAN_LATIN"),    //Swazi
    /**
     * The codes here are the reverse of the naming: Slovak carries "sk_SK" and SlovakCzech carries
     * plain "sk". So get("sk") returns SlovakCzech, and so does
     * Slovak.getRepresentativeLanguage().
     */
    Slovak("sk_SK", "sloven\u010dina", "EUROPEAN_LATIN"),
    SlovakCzech("sk", "sloven\u010dina (QWERTY)", "EUROPEAN_LATIN"),  // Slovak in Czech (QWERTY)
    Slovenian("sl", "sloven\u0161\u010dina", "EUROPEAN_LATIN"),
    Somali("so", "af Soomaali", "EUROPEAN_LATIN"),
    Sorbian("wen", "Serbsce", "EUROPEAN_LATIN"),
    /**
     * Empty code, so get cannot find this constant; only direct references reach it.
     */
    Spanglish("", "Spanglish", "EUROPEAN_LATIN"), //Spanish-English, Hispanics in USA
    Spanish("es", "espa\u00f1ol", "EUROPEAN_LATIN"),
    SpanishArgentina("es_AR", "espa\u00f1ol", "EUROPEAN_LATIN"),
    SpanishBolivia("es_BO", "espa\u00f1ol", "EUROPEAN_LATIN"),
    SpanishChile("es_CL", "espa\u00f1ol", "EUROPEAN_LATIN"),
    SpanishColombia("es_CO", "espa\u00f1ol", "EUROPEAN_LATIN"),
    SpanishCostaRica("es_CR", "espa\u00f1ol", "EUROPEAN_LATIN"),
    SpanishDominicanRepublic("es_DO", "espa\u00f1ol", "EUROPEAN_LATIN"),
    SpanishEcuador("es_EC", "espa\u00f1ol", "EUROPEAN_LATIN"),
    SpanishElSalvador("es_SV", "espa\u00f1ol", "EUROPEAN_LATIN"),
    SpanishGuatemala("es_GT", "espa\u00f1ol", "EUROPEAN_LATIN"),
    SpanishHonduras("es_HN", "espa\u00f1ol", "EUROPEAN_LATIN"),
    SpanishMexico("es_MX", "espa\u00f1ol", "EUROPEAN_LATIN"),
    SpanishNicaragua("es_NI", "espa\u00f1ol", "EUROPEAN_LATIN"),
    SpanishPanama("es_PA", "espa\u00f1ol", "EUROPEAN_LATIN"),
    SpanishParaguay("es_PY", "espa\u00f1ol", "EUROPEAN_LATIN"),
    SpanishPeru("es_PE", "espa\u00f1ol", "EUROPEAN_LATIN"),
    SpanishPuertoRico("es_PR", "espa\u00f1ol", "EUROPEAN_LATIN"),
    SpanishUs("es_US",  "espa\u00f1ol", "EUROPEAN_LATIN"),
    SpanishUruguay("es_UY", "espa\u00f1ol", "EUROPEAN_LATIN"),
    SpanishVenezuela("es_VE", "espa\u00f1ol", "EUROPEAN_LATIN"),
    // for Sudan
    Sudanese("ar_SD", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "MIDDLE_EASTERN_ARABIC"),
    Sundanese("su", "Basa Sunda", "EUROPEAN_LATIN"),
    Sutu("", ""),
    Swahili("sw", "Kiswahili", "EUROPEAN_LATIN"),
    Swedish("sv", "svenska", "EUROPEAN_LATIN"),
    Tagalog("tl", "\u170f\u1712\u1703\u1705\u1714 \u1706\u1704\u170e\u1713\u1704\u1714", "PHILIPPINE_TAGALOG"),
    Tahitian("ty", "Tahit", "EUROPEAN_LATIN"),
    Tajik("tg", "\u0442\u043e\u04b7\u0438\u043a\u04e3", "EUROPEAN_CYRILLIC"),
    Tamazight("ber", "\u2d5c\u2d30\u2d4e\u2d30\u2d63\u2d49\u2d56\u2d5c", "AFRICAN_TIFINAGH"), //Berber
    Tamil("ta", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd", "SOUTH_ASIAN_TAMIL"),
    Tatar("tt", "\u0442\u0430\u0442\u0430\u0440\u0447\u0430", "EUROPEAN_CYRILLIC"),
    TatarLatin("tt_GB", "Tatar tele", "EUROPEAN_LATIN"),
    Telugu("te", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "SOUTH_ASIAN_TELUGU"),
    Thai("th", "\u0e44\u0e17\u0e22", "SOUTHEAST_ASIAN_THAI"),
    Tibetan("bo", "\u0f56\u0f7c\u0f51\u0f0b\u0f61\u0f72\u0f42", "CENTRAL_ASIAN_TIBETAN"),
    Tigrinya("ti", "\u1275\u130d\u122d\u129b", "AFRICAN_ETHIOPIC"),
    Tonga("to", "faka Tonga", "EUROPEAN_LATIN"),
    Tsonga("ts", "Xitsonga", "EUROPEAN_LATIN"),
    /**
     * This shares the code "tn" with Setswana. Because the static block puts constants into the
     * map in declaration order, this later entry overwrites the earlier one, and get("tn") returns
     * Tswana.
     */
    Tswana("tn", "Setswana", "EUROPEAN_LATIN"),   // Same to Setswana.
    Turkish("tr", "T\u00fcrk\u00e7e", "EUROPEAN_LATIN"),
    Turkmen("tk", "t\u00fcrkmen\u00e7e", "EUROPEAN_LATIN"),
    TurkmenCyrillic("tk_RU", "\u0442\u04af\u0440\u043a\u043c\u0435\u043d\u0447\u0435", "EUROPEAN_CYRILLIC"),
    Twi("tw", "Twi", "EUROPEAN_LATIN"),
    Ukrainian("uk", "\u0443\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430", "EUROPEAN_CYRILLIC"),
    Urdu("ur", "\u0627\u0631\u062f\u0648", "MIDDLE_EASTERN_ARABIC"),
    Uyghur("ug", "\u0626\u06c7\u064a\u063a\u06c7\u0631\u0686\u06d5\u200e", "MIDDLE_EASTERN_ARABIC"),
    Uzbek("uz", "\u040e\u0437\u0431\u0435\u043a \u0442\u0438\u043b\u0438", "EUROPEAN_CYRILLIC"),
    UzbekLatin("uz_UZ", "O'zbek tili", "EUROPEAN_LATIN"),
    Venda("ve", "Tshiven\u1e13a", "EUROPEAN_LATIN"),
    Vietnamese("vi", "Ti\u1ebfng Vi\u1ec7t", "EUROPEAN_LATIN"),
    Volapuk("vo", "Volap\u00fck", "EUROPEAN_LATIN"),
    Welsh("cy", "Cymraeg", "EUROPEAN_LATIN"),
    Wolof("wo", "Wollof", "EUROPEAN_LATIN"),
    Xhosa("xh", "isiXhosa", "EUROPEAN_LATIN"),
    Yiddish("ji", "\u05d9\u05d9\u05b4\u05d3\u05d9\u05e9", "MIDDLE_EASTERN_HEBREW"),
    Yoruba("yo", "Yor\u00f9b\u00e1", "EUROPEAN_LATIN"),
    Zhuang("za", "Sa\u026f cue\u014b\u0185", "EUROPEAN_LATIN"),
    Zulu("zu", "isiZulu", "EUROPEAN_LATIN");

    /**
     * Prefix shared by every European script tag; hasUpperAndLowerCase treats any tag starting
     * with it as a cased script.
     */
    private static final String EUROPEAN_FLAG = "EUROPEAN";
    /**
     * Ideographic full stop appended with no trailing space for Chinese and Japanese; the other
     * two stops are followed by SPACE_STRING.
     */
    private static final String IDEOGRAPHIC_FULL_STOP = "\u3002";
    private static final String DEVANAGARI_FULL_STOP = "\u0964";
    private static final String FULL_STOP = ".";
    private static final String SPACE_STRING = " ";
    /**
     * Raw map from code string to constant. Keys are compared with String.equals, so lookups are
     * case-sensitive: "EN_us" finds neither "en_US" nor, after stripping, "en".
     */
    private static final Map ISO_TO_LANGUAGE_MAP = new HashMap();
    private final String mCode;
    private final String mNativeName;
    /**
     * Holds the varargs array given to the constructor, which is never null; for constants
     * declared without tags it is a zero-length array.
     */
    private final String mScripts[];
    /**
     * Lazily filled cache for getRepresentativeLanguage. It is the only mutable field, and it is
     * written on a shared enum constant without synchronization. Concurrent first calls all
     * compute the same value from the immutable map.
     */
    private Language mRepresent;

    static {
        Language[] languageList = Language.values();
        for (Language language: languageList) {
            String isoCode = language.getIsoCode();
            if (isoCode.length() > 0) {
                ISO_TO_LANGUAGE_MAP.put(isoCode, language);
            }
        }
    }

    private Language(String code, String nativeName, String... scripts) {
        mCode = code;
        mNativeName = nativeName;
        mScripts = scripts;
    }

    /**
     * Returns everything before the first underscore, the whole string when there is none, and ""
     * for null or empty input, so it never returns null. For example "zh_HK" gives "zh", "ceb"
     * gives "ceb", and "_x" gives "".
     */
    private static String getIsoCodeWithoutCountry(String isoCode) {
        if (isoCode == null || isoCode.length() == 0)
            return "";

        String isoCodewoCountry;
        int index = isoCode.indexOf('_');
        if (index >= 0) {
            isoCodewoCountry = isoCode.substring(0, index);
        } else {
            isoCodewoCountry = isoCode;
        }
        return isoCodewoCountry;
    }

    /**
     * Resolves a code in up to three steps: an exact map hit, then a hit on the language part
     * alone, then the Chinese remap. For example "en_XX" misses, strips to "en" and returns
     * English, while "zh_TW" hits directly and returns ChineseTraditional. Returns null for null
     * or empty input and for codes whose language part is unknown, such as "xx_YY".
     */
    public static Language get(String isoCode) {
        if (TextUtils.isEmpty(isoCode)) {
            return null;
        }

        // Norwegian Bokmal ("nb...") is registered under "no"
        if (isoCode.startsWith("nb")) {
            isoCode = "no";
        }
        Language lang = (Language)ISO_TO_LANGUAGE_MAP.get(isoCode);
        if (lang == null) {
            // The fallback runs only after an exact miss, so a registered regional constant such
            // as "de_CH" always wins over its base language.
            lang = (Language)ISO_TO_LANGUAGE_MAP.get(getIsoCodeWithoutCountry(isoCode));    // ignore country code of isoCode
        }

        // Plain Chinese resolves to Simplified Chinese
        if (lang == Language.Chinese) {
            lang = ChineseSimplified;
        }
        return lang;
    }

    public String getIsoCode() {
        return mCode;
    }

    public String getNativeName() {
        return mNativeName;
    }

    /**
     * Returns the stored array itself, not a copy. A caller that writes into it changes the script
     * tags of the shared enum constant for the whole process.
     */
    public String[] getScripts() {
        return mScripts;
    }

    public String getIsoCodeWithoutCountry() {
        return getIsoCodeWithoutCountry(mCode);
    }

    /**
     * Finds the constant registered under this constant's language part and remembers it in
     * mRepresent, so the map is consulted at most once per constant (racing first calls aside).
     * Worked examples: EnglishUs "en_US" → "en" → English; ItalianSwitzerland "it_CH" → "it" →
     * Italian; Bhutani "" → no entry → itself. A base-language constant such as French maps to
     * itself. Where codes are shared, the map's entry wins: Setswana resolves to Tswana.
     */
    public Language getRepresentativeLanguage() {
        String isoCodeWithoutCountry;
        Language representativeLang;

        representativeLang = this;
        if (mRepresent != null) {
            representativeLang = mRepresent;
        } else {
            isoCodeWithoutCountry = getIsoCodeWithoutCountry();
            if (isoCodeWithoutCountry == null) {
                mRepresent = this;
            } else {
                Language mappedLang = (Language)ISO_TO_LANGUAGE_MAP.get(isoCodeWithoutCountry);
                // Unregistered language parts, including the empty string, make the constant its
                // own representative. This is cached too, so the miss is not repeated.
                if (mappedLang == null) {
                    mRepresent = this;
                } else {
                    mRepresent = mappedLang;
                    representativeLang = mappedLang;
                }
            }
        }
        return representativeLang;
    }

    public boolean isArabic() {
        return isContainScripts("MIDDLE_EASTERN_ARABIC");
    }

    public boolean isLatin() {
        return isContainScripts("EUROPEAN_LATIN");
    }

    public boolean isKorean() {
        return isContainScripts("EAST_ASIAN_KOREAN");
    }

    public boolean isChinese() {
        return isContainScripts("EAST_ASIAN_CHINESE");
    }

    /**
     * Compares each tag case-insensitively against the target and stops at the first match. A
     * zero-length tag array yields false. Kashmiri, for example, carries both a Devanagari and an
     * Arabic tag, so it is both isArabic and, by prefix, not Latin.
     */
    private boolean isContainScripts(String targetScript) {
        String[] scripts;
        scripts = getScripts();

        if (scripts != null) {
            for (String script : scripts) {
                if (script.equalsIgnoreCase(targetScript)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Upper-cases only the first UTF-16 char, and only when Character.isLowerCase says it is
     * lowercase. For example "dansk" becomes "Dansk", while "English" and names starting with an
     * uncased character are returned as stored. An empty name is returned unchanged.
     */
    public String getCapitalizedNativeName() {
        String representation;
        if (!TextUtils.isEmpty(mNativeName) && Character.isLowerCase(mNativeName.charAt(0))) {
            char capitalLetter = mNativeName.charAt(0);
            // StringBuffer is used for its setCharAt; the rest of the name is copied untouched.
            StringBuffer nativeNameBuf = new StringBuffer(mNativeName);
            nativeNameBuf.setCharAt(0, Character.toUpperCase(capitalLetter));
            representation = nativeNameBuf.toString();
        } else {
            representation = mNativeName;
        }
        return representation;
    }

    /**
     * Builds the sentence terminator inserted by callers. Ideographic languages get the
     * ideographic stop alone; the listed Indian-language constants get the danda plus a space;
     * every other constant gets ". ". The checks run in that order, so a language that matched
     * both lists would get the ideographic stop.
     */
    public String getPunctuation() {
        StringBuilder punctuation = new StringBuilder();

        if (isNeedIdeographicFullStop()) {
            punctuation.append(IDEOGRAPHIC_FULL_STOP);
        } else if (isNeedDevanagariFullStop()) {
            // Use Devanagari danda(full stop) when language is Indian
            punctuation.append(DEVANAGARI_FULL_STOP).append(SPACE_STRING);
        } else {
            punctuation.append(FULL_STOP).append(SPACE_STRING);
        }

        return punctuation.toString();
    }

    private boolean isNeedIdeographicFullStop() {
        return isChinese() || isContainScripts("EAST_ASIAN_JAPANESE");
    }

    /**
     * The choice is made per enum constant, not from the script tags. A new language that needs
     * the danda must be added to this switch; giving it a Devanagari tag alone does not change its
     * punctuation.
     */
    private boolean isNeedDevanagariFullStop() {
        boolean isNeedDevaFullStop = false;
        switch(this) {
            case Bihari:
            case Assamese:
            case Bengali:
            case Hindi:
            case Kashmiri:
            case Nepali:
            case Punjabi:
            case Sanskrit:
                isNeedDevaFullStop = true;
                break;
            default:
                isNeedDevaFullStop = false;
                break;
        }
        return isNeedDevaFullStop;
    }

    /**
     * Returns true as soon as any script tag starts with "EUROPEAN", which here covers Latin,
     * Cyrillic, Greek, Armenian and Georgian tags. Languages with no tags, or only non-European
     * tags (for example Japanese), return false. Mixed lists like Kashmiri's are decided by any
     * one matching tag.
     */
    public boolean hasUpperAndLowerCase() {
        boolean hasCase = false;
        String[] scripts = getScripts();
        for (int i = 0; i < scripts.length; i++) {
            if (scripts[i].startsWith(EUROPEAN_FLAG)) {
                hasCase = true;
                break;
            }
        }
        return hasCase;
    }
}
