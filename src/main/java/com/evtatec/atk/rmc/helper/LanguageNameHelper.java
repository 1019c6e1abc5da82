/*
 * Turns language keys such as "en_US" or "nlg_superBundle" into display labels. The constructor
 * first scans all displayed keys for languages that occur under more than one key.
 * getDisplayLanguage adds the country in brackets only for those languages, so a lone "fr_FR"
 * shows just the language name. Keys of the "nlg_" form skip the locale lookup entirely.
 */
package com.evtatec.atk.rmc.helper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class LanguageNameHelper
{
    private final Collection mDisplayedLanguageKeys;
    private final Set mMultipleCountriesLanguages;

    public LanguageNameHelper(Collection displayedLanguageKeys)
    {
        mDisplayedLanguageKeys = displayedLanguageKeys;
        // Must follow the assignment above, since getMultipleCountriesLanguages reads
        // mDisplayedLanguageKeys; a null collection yields an empty set.
        mMultipleCountriesLanguages = getMultipleCountriesLanguages();
    }

    /**
     * @return The display string for the language.
     */
    public String getDisplayLanguage(String languageKey)
    {
        String nonLanguageDisplayName = getNonLanguageDisplayName(languageKey);
        if (nonLanguageDisplayName == null)
        {
            Locale locale = getLocale(languageKey);
            // Example: with keys en_US and en_GB, "en" is in the set, so en_GB shows the
            // capitalized language name and then the country in brackets, both written in the
            // locale's own language.
            if (mMultipleCountriesLanguages.contains(locale.getLanguage()))
            {
                nonLanguageDisplayName = capitalizedDisplayLanguage(locale) + " (" + locale.getDisplayCountry(locale) + ")";
            }
            else
            {
                nonLanguageDisplayName = capitalizedDisplayLanguage(locale);
            }
        }
        return nonLanguageDisplayName;
    }
    
    public String getNonLanguageDisplayName(String languageKey)
    {
        // split drops trailing empty strings, so "nlg_" is not matched and a matched second part
        // is never empty, which keeps substring(0, 1) in range. Example: "nlg_superBundle" gives
        // "SuperBundle resources".
        String[] keyParts = languageKey.split("_");
        String nonLanguageDisplayName = null;
        // if its a non-language archive key is of the form:  nlg_superBundle
        if(keyParts.length == 2 && keyParts[0].equals("nlg"))
        {
            nonLanguageDisplayName = keyParts[1];
            nonLanguageDisplayName = nonLanguageDisplayName.concat(" resources");
            // capitalize first letter
            nonLanguageDisplayName = nonLanguageDisplayName.substring(0, 1).toUpperCase() + nonLanguageDisplayName.substring(1);
        }
        return nonLanguageDisplayName;
    }

    /**
     * Get the locale for this language key
     * @return The locale.
     */
    public Locale getLocale(String languageKey)
    {
        // Missing parts stay empty and parts past the third are ignored, so "de" gives
        // Locale("de", "", "") and "en_US" gives Locale("en", "US", "").
        String[] keyParts = languageKey.split("_");
        String language = "";
        String country = "";
        String variant = "";
        if (keyParts.length > 0)
        {
            language = keyParts[0];
        }
        if (keyParts.length > 1)
        {
            country = keyParts[1];
        }
        if (keyParts.length > 2)
        {
            variant = keyParts[2];
        }
        
        // the serbian variant consists of a scripting variant
        // map the variants to known ISO3166 codes
        if(language.equals("sr"))
        {
            // Example: "sr_Cyrl" gives Locale("sr", "SR", "SR") and "sr_Latn" gives Locale("sr",
            // "RS", "RS"); any other Serbian country part is kept and copied into the variant.
            if(country.equals("Cyrl"))
            {
                country = "SR";
            }
            else if(country.startsWith("Lat"))
            {
                country = "RS";
            }
            // the mapped code is used as the variant too
            variant = country;
        }
        
        return new Locale(language, country, variant);
    }

    private Set getMultipleCountriesLanguages()
    {
        Set multipleCountriesLanguages = new HashSet();
        
        if (mDisplayedLanguageKeys != null)
        {
            //Find language that they are present on several country
            Set languages = new HashSet();
            for (String langkey : (Collection<String>) mDisplayedLanguageKeys)
            {
                Locale locale = getLocale(langkey);
                // A language enters the result on its second sighting, so en_US, en_GB and fr_FR
                // give {"en"}, and a repeated key counts as a second sighting too.
                if (languages.contains(locale.getLanguage()))
                {
                    multipleCountriesLanguages.add(locale.getLanguage());
                }
                else
                {
                    languages.add(locale.getLanguage());
                }
            }
        }
        
        return multipleCountriesLanguages;
    }

    private String capitalizedDisplayLanguage(Locale locale)
    {
        String language = locale.getDisplayLanguage(locale);
        // The first character is uppercased with the locale's own case rules and the rest is kept
        // as returned.
        return language.substring(0, 1).toUpperCase(locale) + language.substring(1);
    }
}
