/*
 * Language data: keyboard languages, the handwriting languages and paths they map to, display
 * labels, the resource manager's language beans and stored language lists, and the engine
 * version choice.
 */
package com.lge.ime.definition;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.evtatec.atk.rmc.ResourceManagerConfig;
import com.evtatec.atk.rmc.helper.LanguageNameHelper;
import com.evtatec.atk.rmc.util.Version;
import com.lge.ime.solution.handwriting.resourcemanager.bean.LanguageTips;
import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage;
import com.lge.ime.solution.handwriting.resourcemanager.util.DataHelper;
import com.lge.ime.solution.handwriting.resourcemanager.util.PreferencesHelper;
import com.lge.ime.solution.handwriting.util.MyScriptConfig;
import com.lge.ime.solution.handwriting.util.MyScriptLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Checks lookups over Language, MyScriptLanguage, the resource-manager beans and preferences under
 * Robolectric, with one test serving engine rows through a local content provider.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageDataTest {

    /**
     * The Robolectric application supplies the file paths, resources and shared preferences used
     * below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void languageLookups() {
        // An unknown region falls back to the base language (en_XX gives English), while an exact
        // key such as en_US gets its own entry.
        assertEquals(Language.English, Language.get("en_XX"));
        assertEquals(Language.EnglishUs, Language.get("en_US"));
        assertEquals(Language.Norwegian, Language.get("nb_NO"));
        assertEquals(Language.ChineseSimplified, Language.get("zh"));
        // Unknown and empty keys return null instead of throwing.
        assertNull(Language.get("xx_YY"));
        assertNull(Language.get(""));
        // Regional or alternate-name entries point at a representative language, for example
        // ItalianSwitzerland at Italian.
        assertEquals(Language.Italian, Language.ItalianSwitzerland.getRepresentativeLanguage());
        assertEquals(Language.Tswana, Language.Setswana.getRepresentativeLanguage());
        assertEquals("\u3002", Language.Japanese.getPunctuation());
        // The punctuation strings differ per language: Hindi's includes a trailing space, as does
        // Arabic's ". ".
        assertEquals("\u0964 ", Language.Hindi.getPunctuation());
        assertEquals(". ", Language.Arabic.getPunctuation());
        assertTrue(Language.Russian.hasUpperAndLowerCase());
        assertFalse(Language.Japanese.hasUpperAndLowerCase());
        assertEquals("Dansk", Language.Danish.getCapitalizedNativeName());
    }

    @Test
    public void handwritingLanguagesAndTheirPaths() {
        // FrenchCanada has no own handwriting entry and uses fr_FR resources in text mode.
        // EnglishBritain has no entry at all and returns null.
        MyScriptLanguage frenchCanada = MyScriptLanguage.get(Language.FrenchCanada);
        assertEquals("fr_FR", frenchCanada.getISO());
        assertEquals("text", frenchCanada.getMode());
        assertEquals("transliteration", MyScriptLanguage.get(Language.Japanese).getMode());
        assertNull(MyScriptLanguage.get(Language.EnglishBritain));
        // No preloaded copy of fr_FR is present in the test environment.
        assertFalse(frenchCanada.isPreloaded(app));

        // The VODB path is the files directory, then MyScript/VODB, then the database version 2.0,
        // then the ISO key. The preload path is a fixed system folder, and the asset root is
        // relative.
        assertEquals(app.getFilesDir() + "/MyScript/VODB/2.0/fr_FR", MyScriptConfig.getVODBPath(app, frenchCanada));
        assertEquals("/system/etc/VODB/2.0", MyScriptConfig.getPreloadPath(app));
        assertEquals("MyScript/VODB/2.0", MyScriptConfig.getAssetResourceRootPath(app));
        assertTrue(MyScriptConfig.getEnginePath(app).endsWith("/libMyScriptEngine.so"));
    }

    @Test
    public void displayLabels() {
        // The helper is built from the known keys. Labels are still produced for keys outside that
        // list, such as nlg_math.
        LanguageNameHelper names = new LanguageNameHelper(Arrays.asList("en_US", "en_GB", "fr_FR"));
        assertEquals("English (United Kingdom)", names.getDisplayLanguage("en_GB"));
        assertEquals("Fran\u00e7ais", names.getDisplayLanguage("fr_FR"));
        assertEquals("Math resources", names.getDisplayLanguage("nlg_math"));
        // sr_Latn maps to a Locale with language sr, country RS and variant RS.
        assertEquals(new Locale("sr", "RS", "RS"), names.getLocale("sr_Latn"));
    }

    @Test
    public void languageBeansConvertAndOrder() {
        // A mixed-case "EN_us" still resolves, but to English rather than EnglishUs.
        assertEquals(Language.English, RMLanguage.convertLanguage("EN_us"));
        assertEquals(Language.Spanish, RMLanguage.convertLanguage("es_ES"));
        // convertISOLanguage("sr_RS") produces a key that convertLanguage maps to SerbianCyrillic.
        // "FR" expands to "fr_FR", a full key is returned unchanged, and null becomes "".
        assertEquals(Language.SerbianCyrillic, RMLanguage.convertLanguage(RMLanguage.convertISOLanguage("sr_RS")));
        assertEquals("fr_FR", RMLanguage.convertISOLanguage("FR"));
        assertEquals("en_GB", RMLanguage.convertISOLanguage("en_GB"));
        assertEquals("", RMLanguage.convertISOLanguage(null));

        RMLanguage german = bean("de_DE", RMLanguage.Section.NOT_INSTALLED);
        RMLanguage french = bean("fr_FR", RMLanguage.Section.INSTALLED);
        RMLanguage english = bean("en_US", RMLanguage.Section.INSTALLED);
        RMLanguage installedHeader = header(RMLanguage.State.NONE, RMLanguage.Section.INSTALLED);
        RMLanguage availableHeader = header(RMLanguage.State.NONE_INSTALLABLE, RMLanguage.Section.NOT_INSTALLED);
        // A key with no translated name sorts by its key beside the named ones.
        RMLanguage unknown = bean("xx_XX", RMLanguage.Section.NOT_INSTALLED);
        german.setState(RMLanguage.State.INSTALLABLE);
        unknown.setState(RMLanguage.State.INSTALLABLE);
        french.setState(RMLanguage.State.UP_TO_DATE);
        english.setState(RMLanguage.State.UP_TO_DATE);
        // The input is deliberately shuffled so the expected order cannot come from insertion
        // order.
        List<RMLanguage> list = new ArrayList<>(Arrays.asList(unknown, german, availableHeader, french, installedHeader, english));
        // Sorting groups by section, with installed before not installed. Each section's header
        // leads it, and rows inside a section are ordered by translated name: English before
        // French, and German before the untranslated xx_XX.
        Collections.sort(list);
        assertEquals(Arrays.asList(installedHeader, english, french, availableHeader, german, unknown), list);
        // Equality uses the key alone: german has version 2.0 and state INSTALLABLE, yet it equals
        // a fresh de_DE bean at 1.0.
        assertEquals(german, new RMLanguage("de_DE", new Version("1.0")));
        // A LanguageTips is never equal to an RMLanguage, even when both are empty.
        assertFalse(new LanguageTips().equals(new RMLanguage()));
    }

    /**
     * initTranslatedName fills the display name from the app's resources, which the sort above
     * needs.
     */
    private RMLanguage bean(String key, RMLanguage.Section section) {
        RMLanguage language = new RMLanguage(key, new Version("2.0"));
        language.setSection(section);
        language.initTranslatedName(app);
        return language;
    }

    /**
     * A header row has no key; its state and section decide where it sorts.
     */
    private static RMLanguage header(RMLanguage.State state, RMLanguage.Section section) {
        RMLanguage header = new RMLanguage();
        header.setHeaderSection(true);
        header.setState(state);
        header.setSection(section);
        return header;
    }

    @Test
    public void storedLanguageList() {
        PreferencesHelper prefs = new PreferencesHelper(app);
        // addListLangPref skips "mul" and keys already stored, so the second en_US is not added
        // twice.
        prefs.addListLangPref("en_US");
        prefs.addListLangPref("mul");
        prefs.addListLangPref("de_DE");
        prefs.addListLangPref("en_US");
        assertEquals(Arrays.asList("en_US", "de_DE"), prefs.getListLangPref());
        // The list is persisted as keys each followed by ";" under listLangPref in
        // vo_rm_preferences.
        assertEquals("en_US;de_DE;", app.getSharedPreferences("vo_rm_preferences", 0).getString("listLangPref", null));
        prefs.removeLangListPref("en_US");
        assertEquals(Arrays.asList("de_DE"), prefs.getListLangPref());
        // setListLangPref replaces the whole list and drops "lib", keeping the order of the rest.
        prefs.setListLangPref(Arrays.asList("lib", "ko_KR", "fr_FR"));
        assertTrue(prefs.isLangInPref("fr_FR"));
        assertEquals(Arrays.asList("ko_KR", "fr_FR"), prefs.getListLangPref());
    }

    /** Serves engine rows, as the resource manager's provider does, for getLatestEngine to choose from. */
    public static class Engines extends ContentProvider {
        /**
         * Returning true marks the provider as loaded successfully.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Rows carry _id, version and path, with path built from the version, so the chosen
            // path shows which version won.
            MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "version", "path" });
            // The versions are deliberately out of order and include both "3" and "3.0", so the
            // winner cannot come from row position.
            String[] versions = { "2.0.3", "3", "2.1", "3.0", "1.9.9.9" };
            for (int i = 0; i < versions.length; i++) {
                cursor.addRow(new Object[] { i, versions[i], "/lib/" + versions[i] });
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query supplies data; the other operations return null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void latestEngineComparesVersionsPartByPart() {
        // The authority is set to the same name the provider is registered under below, so
        // DataHelper's queries reach Engines.
        ResourceManagerConfig.setAuthority("engines.test");
        Robolectric.setupContentProvider(Engines.class, "engines.test");
        assertEquals("/lib/3.0", new DataHelper(app).getLatestEngine().getValue());
    }
}
