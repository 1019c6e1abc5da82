/*
 * The text formats the resource manager reads (files.txt, resources.txt and latest.txt, .lang
 * files) and the version order that names its folders.
 */
package com.evtatec.atk.rmc.model;

import com.evtatec.atk.rmc.util.Version;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Each test feeds a parser either in-memory text or a file in the temporary folder, then checks
 * the parsed values or the error code the parser reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * JUnit gives each test a new directory and deletes it afterwards, so the .lang and
     * resources.txt files written here never leak between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Encodes the text as UTF-8 bytes so the parsers' stream constructors can be tested without
     * touching the file system.
     */
    private static ByteArrayInputStream text(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes the text under the given name in the temporary folder, replacing any earlier file of
     * that name, and returns it. FileWriter uses the platform charset, and every text written here
     * is ASCII.
     */
    private File file(String name, String text) throws IOException {
        File file = new File(folder.getRoot(), name);
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }

    @Test
    public void filesTxtLinesAndErrors() {
        // Each line holds a name, an md5 and a size separated by tabs; the size column becomes a
        // number, so "12" is read back as 12.
        FilesTxtParser parser = new FilesTxtParser(text("a.res\tabc\t12\nb.lang\tdef\t3\n"));
        assertFalse(parser.hasFailed());
        assertEquals(new HashSet<>(Arrays.asList("a.res", "b.lang")), parser.getNames());
        assertEquals("def", parser.getMd5("b.lang"));
        assertEquals(12, parser.getSize("a.res"));

        // An empty stream, a non-numeric size ("big") and a line with only two columns each map to
        // their own error constant rather than throwing.
        assertEquals(FilesTxtParser.ERROR_FILE_IS_EMPTY, new FilesTxtParser(text("")).getError());
        assertEquals(FilesTxtParser.ERROR_INVALID_SIZE, new FilesTxtParser(text("a\tabc\tbig\n")).getError());
        assertEquals(FilesTxtParser.ERROR_INVALID_FILE_FORMAT, new FilesTxtParser(text("a\tabc\n")).getError());
        // The path constructor reports a missing file through getError instead of an exception.
        assertEquals(FilesTxtParser.ERROR_FILE_NOT_FOUND, new FilesTxtParser("/no/such/files.txt").getError());
    }

    @Test
    public void resourcesTxtLinesErrorsAndDelay() throws IOException {
        // Line one is the version, line two the delay, and each later line is a tab-separated
        // language key and md5.
        ResourcesTxtParser parser = new ResourcesTxtParser(text("2.1\n3\nen_US\tabc\nmul\tdef\n"));
        assertFalse(parser.failed());
        assertEquals(new Version("2.1"), parser.getVersion());
        assertEquals(3, parser.getDelay());
        assertEquals(new HashSet<>(Arrays.asList("en_US", "mul")), parser.getLangs());
        assertEquals("def", parser.getMd5("mul"));

        assertEquals(ResourcesTxtParser.ERROR_FILE_IS_EMPTY, new ResourcesTxtParser(text("")).getError());
        // A delay that is not a number stops parsing with ERROR_INVALID_DELAY.
        assertEquals(ResourcesTxtParser.ERROR_INVALID_DELAY, new ResourcesTxtParser(text("2.1\nsoon\n")).getError());
        // A language line without its md5 column shows up as ERROR_OUT_OF_BOUND_ARRAY.
        assertEquals(ResourcesTxtParser.ERROR_OUT_OF_BOUND_ARRAY,
                new ResourcesTxtParser(text("2.1\n3\nen_US\n")).getError());
        // The cast selects the String overload over the stream one. A null path and a nonexistent
        // path report the same not-found code.
        assertEquals(ResourcesTxtParser.ERROR_FILE_NOT_FOUND, new ResourcesTxtParser((String) null).getError());
        assertEquals(ResourcesTxtParser.ERROR_FILE_NOT_FOUND,
                new ResourcesTxtParser("/no/such/resources.txt").getError());

        // The delay counts in days from the file's last change.
        File fresh = file("resources.txt", "2.1\n3\n");
        // The file was just written with a 3-day delay, so it is not yet outdated.
        assertFalse(new ResourcesTxtParser(fresh.getPath()).isOutdated());
        // Moves the modification time back 4 × 24 × 3600 × 1000 = 345,600,000 ms, which is four
        // days and past the 3-day delay. setLastModified returns false if the change was refused,
        // which the assertion catches.
        assertTrue(fresh.setLastModified(System.currentTimeMillis() - 4L * 24 * 3600 * 1000));
        assertTrue(new ResourcesTxtParser(fresh.getPath()).isOutdated());
    }

    @Test
    public void langFileDirectoriesModesAndAttributes() throws IOException {
        // Exercises the .lang syntax. Lines starting with ";" or "#" are skipped, and only
        // tab-indented AddResDir lines count. "SetSpeedQualityCompromise" is followed by a space,
        // not a colon. An empty "mid_line:" value and a whitespace-only line do not end the text
        // mode. A blank line separates modes.
        file("fr_FR.lang", "; comment\nLanguage-Version: 1.0\nLanguage-Name: fr_FR\n"
                + "\tAddResDir .\n# comment\n\tAddResDir ../lang/mul\nAddResDir no-indent\n\n"
                + "Name: text\n\tAddResource fr-ak.res\n\tAddResource mul-lk.res\n"
                + "SetSpeedQualityCompromise 30\nmid_line:\n   \nResult-Item-Type: Word\nbaseline_ratio: 0.75\n"
                + "box_nb_portrait: 3\nink_scroll: true\nsmart_space: 0\norientation: RTL\n"
                + "space_candidate: ,a,b\nInput_Type: text number\n\n"
                + "Name:ignored\nName: char\nResult-Item-Type: char\ndefault_mode: True\n\n");
        // Given a folder and a language name, LangConfig reads <folder>/<name>.lang, here the
        // fr_FR.lang written above.
        LangConfig config = new LangConfig(folder.getRoot().getPath(), "fr_FR");

        List<String> dirs = new ArrayList<>();
        // getResourceDir yields untyped elements, so each one is cast to IResource to read its
        // name.
        for (Object dir : config.getResourceDir()) {
            dirs.add(((LangConfig.IResource) dir).name());
        }
        // "." resolves to the language's own name and "../lang/mul" to its last segment.
        // "AddResDir no-indent" is absent because it has no leading tab.
        assertEquals(Arrays.asList("fr_FR", "mul"), dirs);
        List<LangConfig.LangMode> modes = config.getLangModes();
        // "Name:ignored" has no space after the colon and produces no mode, so only text and char
        // remain.
        assertEquals(2, modes.size());
        LangConfig.LangMode text = modes.get(0);
        assertEquals("text", text.getRefModeName());
        List<String> resources = new ArrayList<>();
        for (Object resource : text.resourceList()) {
            resources.add(((LangConfig.IResource) resource).name());
        }
        assertEquals(Arrays.asList("fr-ak.res", "mul-lk.res"), resources);
        // The value arrives as an Integer, and it is null when the mode never sets it (see the
        // char mode below).
        assertEquals(Integer.valueOf(30), text.speedQualityCompromise());
        assertEquals(LangConfig.CANDIDATE_WORD, text.candidateMode());
        assertEquals(0.75f, text.baselineRatio(), 0f);
        assertEquals(3, text.boxNbPort());
        assertTrue(text.bInkScroll());
        assertFalse(text.bSmartSpace());
        // "orientation: RTL" sets isRTL. "smart_space: 0" reads as false and "ink_scroll: true" as
        // true.
        assertTrue(text.isRTL());
        // ",a,b" is split on commas and the empty leading piece is dropped. Input_Type is split on
        // spaces.
        assertEquals(Arrays.asList("a", "b"), text.spaceCandList());
        assertEquals(Arrays.asList("text", "number"), text.inputTypeList());
        assertFalse(text.isDefaultMode());
        LangConfig.LangMode chars = modes.get(1);
        assertEquals("char", chars.getRefModeName());
        assertEquals(LangConfig.CANDIDATE_CHAR, chars.candidateMode());
        assertNull(chars.speedQualityCompromise());
        // Despite "default_mode: True" in the char mode, isDefaultMode stays false.
        assertFalse(chars.isDefaultMode());

        // With no de_DE.lang in the folder, the result is an empty mode list rather than an
        // exception.
        assertTrue(new LangConfig(folder.getRoot().getPath(), "de_DE").getLangModes().isEmpty());

        // The last mode is filled too when the file ends right after its attribute line.
        file("es_ES.lang",
                "Language-Name: es_ES\n\tAddResDir .\n\nName: text\nSetSpeedQualityCompromise 70");
        // es_ES.lang ends without a newline after the attribute, which checks that the final mode
        // is still filled.
        modes = new LangConfig(folder.getRoot().getPath(), "es_ES").getLangModes();
        assertEquals(Integer.valueOf(70), modes.get(0).speedQualityCompromise());
    }

    @Test
    public void versionsOrderNumericallyAndKeepTheirText() {
        List<Version> versions = new ArrayList<>();
        for (String text : new String[] { "2.0.1", "1.10", "beta", "2.0", "1.9", "3.1", "" }) {
            versions.add(new Version(text));
        }
        versions.add(new Version());
        // Sorting relies on Version being Comparable. The no-argument constructor is included to
        // show it sorts together with the empty string.
        Collections.sort(versions);
        List<String> texts = new ArrayList<>();
        for (Version version : versions) {
            texts.add(version.toString());
        }
        // Empty versions come first, then the non-numeric "beta", then numeric parts compared as
        // numbers. 1.9 precedes 1.10 because 9 < 10, and 2.0 precedes 2.0.1 because a prefix with
        // fewer parts is smaller.
        assertEquals(Arrays.asList("", "", "beta", "1.9", "1.10", "2.0", "2.0.1", "3.1"), texts);
        // "00" and "0" are the same number, so the two versions are equal and hash alike, while
        // toString keeps the text as given.
        assertEquals(new Version("2.0"), new Version("2.00"));
        assertEquals(new Version("2.0").hashCode(), new Version("2.00").hashCode());
        assertEquals("2.00", new Version("2.00").toString());
        // The count of parts matters to equality: 2.0 and 2.0.0 differ.
        assertFalse(new Version("2.0").equals(new Version("2.0.0")));
    }
}
