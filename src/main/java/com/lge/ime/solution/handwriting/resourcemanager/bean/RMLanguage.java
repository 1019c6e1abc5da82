/*
 * Holds one handwriting language resource as a mutable bean: its key, display name, install state,
 * installed and newest versions, download progress and UI section flags. Callers fill it through
 * the setters, call initTranslatedName once a Context is available, and then sort lists of these
 * objects through compareTo, which orders by section and then by display name or key. Two static
 * maps convert short ISO keys to locale strings, and locale strings to Language values.
 * Lowercasing any value of the first map gives a key of the second, so convertISOLanguage output
 * can be passed straight to convertLanguage.
 */
package com.lge.ime.solution.handwriting.resourcemanager.bean;

import android.content.Context;

import com.lge.ime.definition.Language;
import com.lge.ime.util.common.LanguageUtil;
import com.evtatec.atk.rmc.util.Version;

import java.util.HashMap;
import java.util.Locale;

/**
 * Language class handles files to be downloaded and all the information necessary
 * 
 *
 */
public class RMLanguage implements Comparable<RMLanguage> {

    /**
     * Returned by compareTo whenever the comparison cannot be made, such as a null argument or a
     * null section on either side.
     */
    private static final int NEGATIVE_NUMBER = -1;

    /**
     * Raw map from lower-case ISO key to locale string, filled only in the static block; reads
     * need the String cast seen in convertISOLanguage.
     */
    private static final HashMap mConvertISOLangHashMap = new HashMap();
    /**
     * Raw map from lower-case locale string to Language; keys must be stored lower case because
     * convertLanguage lowercases its input before the lookup.
     */
    private static final HashMap mConvertLangHashMap = new HashMap();

    // Key identifying the language
    private String mLanguageKey;

    /**
     * Stays null until initTranslatedName finds a Language for the key; while it is null,
     * compareTo falls back to comparing keys.
     */
    private String mTranslatedName;

    /**
     * Starts as NONE; its ordinal decides ordering whenever a header row takes part in compareTo.
     */
    private State mState = State.NONE;
    private Version mVersion;
    /**
     * Unlike mVersion, which is null after the no-argument constructor, this starts as a new
     * Version, so its getter returns non-null until a caller sets null.
     */
    private Version mLastAvailableVersion = new Version();

    private int mTotalSize;
    private int mProgress;
    private int mProgressSize;

    /**
     * Defaults to INSTALLED; its ordinal is the primary sort key in compareTo, and isFocusable
     * requires INSTALLED.
     */
    private Section mSection = Section.INSTALLED;
    private boolean mIsDefaultLanguage;
    /**
     * When true on either side of compareTo, ordering goes by state instead of by section and
     * name.
     */
    private boolean mIsHeaderSection = false;
    private boolean mIsPreloaded;

    private boolean mIsChecked;

    static {
        // ISO name --> Locale
        mConvertISOLangHashMap.put("az", "az_AZ");
        mConvertISOLangHashMap.put("bg", "bg_BG");
        mConvertISOLangHashMap.put("cs", "cs_CZ");
        mConvertISOLangHashMap.put("de", "de_DE");
        mConvertISOLangHashMap.put("en", "en_US");
        mConvertISOLangHashMap.put("fr", "fr_FR");
        mConvertISOLangHashMap.put("he", "he_IL");
        mConvertISOLangHashMap.put("hy", "hy_AM");
        mConvertISOLangHashMap.put("id", "id_ID");
        mConvertISOLangHashMap.put("it", "it_IT");
        mConvertISOLangHashMap.put("ja", "ja_JP");
        mConvertISOLangHashMap.put("ka", "ka_GE");
        mConvertISOLangHashMap.put("ko", "ko_KR");
        // A bare sr maps to the Latin-script locale; the Cyrillic one is reached only through the
        // region form, stored as sr_rs.
        mConvertISOLangHashMap.put("sr", "sr_Latn_RS");
        // Keys are looked up in lower case
        mConvertISOLangHashMap.put("sr_rs", "sr_Cyrl_RS");
        mConvertISOLangHashMap.put("ur", "ur_PK");

        // Locale --> Language
        mConvertLangHashMap.put("az_az", Language.Azerbaijani);
        mConvertLangHashMap.put("bg_bg", Language.Bulgarian);
        mConvertLangHashMap.put("cs_cz", Language.Czech);
        mConvertLangHashMap.put("de_de", Language.German);
        mConvertLangHashMap.put("en_us", Language.English);
        mConvertLangHashMap.put("fr_fr", Language.French);
        mConvertLangHashMap.put("he_il", Language.Hebrew);
        mConvertLangHashMap.put("hy_am", Language.Armenian);
        mConvertLangHashMap.put("id_id", Language.Indonesian);
        mConvertLangHashMap.put("it_it", Language.Italian);
        mConvertLangHashMap.put("ja_jp", Language.Japanese);
        mConvertLangHashMap.put("ka_ge", Language.Georgian);
        mConvertLangHashMap.put("ko_kr", Language.Korean);
        mConvertLangHashMap.put("sr_latn_rs", Language.Serbian);
        mConvertLangHashMap.put("sr_cyrl_rs", Language.SerbianCyrillic);
        mConvertLangHashMap.put("ur_pk", Language.Urdu);
    }

    /**
     * Leaves key and version null, so initTranslatedName does nothing until setLanguageKey is
     * called.
     */
    public RMLanguage() {
    }

    /**
     * Sets key and installed version only; state stays NONE, section INSTALLED and the translated
     * name null until set.
     */
    public RMLanguage(String languageKey, Version version) {
        mVersion = version;
        mLanguageKey = languageKey;
    }

    /**
     * Set whether this component is header
     * 
     * @param headerSection
     */
    public void setHeaderSection(boolean headerSection) {
        mIsHeaderSection = headerSection;
    }

    /**
     * Whether it is a header
     * 
     * @return
     */
    public boolean isHeaderSection() {
        return mIsHeaderSection;
    }

    /**
     * Get the key
     * 
     * @return
     */
    public String getLanguageKey() {
        return mLanguageKey;
    }

    /**
     * Set the key
     * 
     * @param name
     */
    public void setLanguageKey(String name) {
        mLanguageKey = name;
    }

    /**
     * Get the translated name of the Language
     * 
     * @return
     */
    public String getTranslatedName() {
        return mTranslatedName;
    }

    /**
     * Get the name of the language used as an ISO key value
     * 
     * @return
     */
    public String getName() {
        // Returns the same key as getLanguageKey, with no conversion applied.
        return mLanguageKey;
    }

    /**
     * Initialize the translated name of the Language
     * 
     * @param context
     *            The caller's Context
     */
    public void initTranslatedName(Context context) {
        // When convertLanguage returns null (always so for a null key), the translated name keeps
        // whatever value it had before.
        Language language = convertLanguage(mLanguageKey);
        if (language != null) {
            mTranslatedName = LanguageUtil.getTranslatedName(context, language);
        }
    }

    /**
     * Get state of the language
     * 
     * @return
     * @see State
     */
    public State getState() {
        return mState;
    }

    /**
     * Set state of the language
     * 
     * @param state
     * @see State
     */
    public void setState(State state) {
        mState = state;
    }

    /**
     * Get the version of the language
     * 
     * @return
     */
    public Version getVersion() {
        return mVersion;
    }

    /**
     * Set the version of the language
     * 
     * @param version
     */
    public void setVersion(Version version) {
        mVersion = version;
    }

    /**
     * Get latest version of the language
     * 
     * @return
     */
    public Version getLastAvailableVersion() {
        return mLastAvailableVersion;
    }

    /**
     * Set the latest version of the language
     * 
     * @param lastAvailableVersion
     */
    public void setLastAvailableVersion(Version lastAvailableVersion) {
        mLastAvailableVersion = lastAvailableVersion;
    }

    /**
     * Get download progress of the language
     * 
     * @return
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * Set the download progress of the language
     * 
     * @param progress
     */
    public void setProgress(int progress) {
        mProgress = progress;
    }

    /**
     * Get the size of the download progress of the language
     * 
     * @return
     */
    public int getProgressSize() {
        return mProgressSize;
    }

    /**
     * Set the size of the download progress of the language
     * 
     * @param progressSize
     */
    public void setProgressSize(int progressSize) {
        mProgressSize = progressSize;
    }

    /**
     * Get the total size of the language
     * 
     * @return
     */
    public int getTotalSize() {
        return mTotalSize;
    }

    /**
     * Set the total size of the language
     * 
     * @param totalSize
     */
    public void setTotalSize(int totalSize) {
        mTotalSize = totalSize;
    }

    /**
     * Get the section of the language
     * 
     * @return
     * @see Section
     */
    public Section getSection() {
        return mSection;
    }

    /**
     * Set the section of the language
     * 
     * @param section
     * @see Section
     */
    public void setSection(Section section) {
        mSection = section;
    }

    /**
     * Check if the language is the default language or not
     * 
     * @return
     */
    public boolean isDefaultLanguage() {
        return mIsDefaultLanguage;
    }

    /**
     * Set whether the language is default language or not
     * 
     * @param isDefaultLanguage
     */
    public void setDefaultLanguage(boolean isDefaultLanguage) {
        mIsDefaultLanguage = isDefaultLanguage;
    }

    /**
     * Get if the language is preloaded
     * 
     * @return
     */
    public boolean isPreloaded() {
        return mIsPreloaded;
    }

    /**
     * Set if the language is preloaded
     * 
     * @param isPreloaded
     */
    public void setIsPreloaded(boolean isPreloaded) {
        mIsPreloaded = isPreloaded;
    }

    /**
     * Set that the language installation is checked
     * 
     * @param isChecked
     */
    public void setChecked(boolean isChecked) {
        mIsChecked = isChecked;
    }

    /**
     * Check if the language installation is checked
     * @return
     */    
    public boolean isChecked() {
        return mIsChecked;
    }

    /**
     * Compare between the languages
     * @return
     */
    @Override
    public int compareTo(RMLanguage other) {

        // Starts at -1, so a null argument, a null section here, or a null section on the other
        // side all report this object as smaller.
        int compared = NEGATIVE_NUMBER;

        if (other != null && mSection != null) {
            // Header rows are ordered by State ordinal, so the declaration order of State decides
            // where they fall; with a null state on either side the result stays -1.
            if (this.isHeaderSection() || other.isHeaderSection()) {
                State otherState = other.getState();
                if (this.mState != null && otherState != null)
                    compared = Integer.valueOf(this.mState.ordinal()).compareTo(
                            Integer.valueOf(otherState.ordinal()));
            } else {
                Section otherSection = other.getSection();
                if (otherSection != null) {
                    // Section ordinal comes first, so INSTALLED items (ordinal 0) sort before
                    // NOT_INSTALLED ones (ordinal 1): comparing INSTALLED with NOT_INSTALLED gives
                    // -1.
                    compared = Integer.valueOf(this.mSection.ordinal()).compareTo(
                            Integer.valueOf(otherSection.ordinal()));
                    if (compared == 0) {
                        // Within a section the translated name is compared ignoring case, so
                        // "english" against "English" gives 0. If either name was never set, the
                        // raw keys are compared case-sensitively, and if this key is also null the
                        // result stays 0.
                        if (this.mTranslatedName != null && other.getTranslatedName() != null) {
                            compared = this.mTranslatedName.compareToIgnoreCase(other
                                    .getTranslatedName());
                        } else if (this.mLanguageKey != null) {
                            compared = this.mLanguageKey.compareTo(other
                                    .getLanguageKey());
                        }
                    }
                }
            }
        }

        return compared;
    }

    @Override
    public int hashCode() {
        // Hashes only the key, matching equals, so instances that differ just in state, version or
        // section hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mLanguageKey == null) ? 0 : mLanguageKey.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requiring the exact same class means a LanguageTips never equals a plain RMLanguage,
        // even with the same key.
        if (getClass() != obj.getClass())
            return false;
        RMLanguage other = (RMLanguage)obj;
        // Equality depends only on the key, and two null keys count as equal.
        if (mLanguageKey == null) {
            if (other.mLanguageKey != null)
                return false;
        } else if (!mLanguageKey.equals(other.mLanguageKey))
            return false;
        return true;
    }

    /**
     * Whether the language supports focusing
     * 
     * @return
     */
    public boolean isFocusable() {
        // Only an installed language that is neither preloaded nor the default can take focus;
        // LanguageTips overrides this to always return false.
        return Section.INSTALLED.equals(mSection)
                && (!mIsPreloaded) && (!mIsDefaultLanguage);
    }

    @Override
    public String toString() {
        // Prints the key, translated name, state and both versions only; sizes, progress, section
        // and flags are left out.
        StringBuffer sb = new StringBuffer();

        sb.append("[mLanguageKey=");
        sb.append(mLanguageKey);
        sb.append(", mTranslatedName=");
        sb.append(mTranslatedName);
        sb.append(", mState=");
        sb.append(mState);
        sb.append(", mVersion=");
        sb.append(mVersion);
        sb.append(", mLastAvailableVersion=");
        sb.append(mLastAvailableVersion);
        sb.append("]");

        return sb.toString();
    }

    /**
     * Convert ISO name of a language to the Language object
     * 
     * @param lang language ISO name
     * @return The corresponding language object
     * @see Language
     */
    public static Language convertLanguage(String lang) {
        Language ret = null;
        if (lang == null)
            return null;

        /** Lower case Input lang */
        String keys = lang.toLowerCase(Locale.ENGLISH);

        /** In case of keys in mConvertLangHashMap */
        if (mConvertLangHashMap.containsKey(keys)) {
            // The lookup uses the lower-cased key, so "EN_US" becomes "en_us" and yields
            // Language.English; a bare ISO code such as "en" is not in this map and falls through.
            ret = (Language)mConvertLangHashMap.get(keys);
        } else {
            // Unmapped keys go to Language.get with the caller's original casing, not the lowered
            // one.
            ret = Language.get(lang);
        }

        return ret;
    }

    /**
     * Convert ISO name of a language to the internal Locale name
     * 
     * @param lang language ISO name (ex: en, fr)
     * @return The corresponding language name (ex: en_US, fr_FR)
     */
    public static String convertISOLanguage(String lang) {
        // A null argument gives an empty string rather than null.
        if (lang == null)
            return "";

        /** Lower case Input lang */
        String keys = lang.toLowerCase(Locale.ENGLISH);

        /** Output language lang */
        String language = "";

        /** In case of keys in mConvertISOLangHashMap */
        if (mConvertISOLangHashMap.containsKey(keys)) {
            // For example, "FR" lowers to "fr" and returns "fr_FR", and "sr_RS" returns
            // "sr_Cyrl_RS" while "sr" returns "sr_Latn_RS".
            language = (String)mConvertISOLangHashMap.get(keys);
        } else {
            // Unknown input is returned unchanged in its original case, so "en_GB" stays "en_GB".
            language = lang;
        }
        return language;
    }

    /**
     * The enum section categorizes two sections used in UI.
     * 
     *
     */
    public enum Section {
        /* The section displays installed languages in UI. */
        INSTALLED,
        /* The section displays languages to be downloaded in UI. */
        NOT_INSTALLED;
    }

    /**
     * The order of these constants matters: compareTo uses their ordinals when a header row is
     * involved, so reordering or inserting constants changes list order.
     */
    public enum State {
        // This state is set by default when creating a new Language instance
        NONE,
        // This state is set when the local Version of a resource matches the Server
        UP_TO_DATE,
        // This state is set when the language is not installed AND The Server
        // Version is NOT available
        NONE_INSTALLABLE,
        // This state is set when the language is not installed AND The Server
        // Version is available
        INSTALLABLE,
        // This state is set once, when the resource is going to be downloaded
        DOWNLOADING,
        // This state is set when a resource is going to be
        // updated to a newer version
        DOWNLOAD_UPDATE;
    }
}
