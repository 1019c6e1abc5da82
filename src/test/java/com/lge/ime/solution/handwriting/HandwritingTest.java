/*
 * The handwriting helpers as an input method uses them: preparing the solution, and turning a
 * recognition result into candidates (with the engine stand-in in place of the engine).
 */
package com.lge.ime.solution.handwriting;

import android.app.Application;
import android.os.Looper;

import com.evtatec.atk.rmc.ResourceManagerContract;
import com.evtatec.atk.rmc.model.LocalConfig;
import com.evtatec.atk.rmc.model.ServerConfig;
import com.evtatec.im.Engine;
import com.evtatec.im.Recognizer;
import com.evtatec.im.Result;
import com.evtatec.text.CandidateIterator;
import com.evtatec.text.RecognitionResult;
import com.evtatec.text.SegmentIterator;
import com.lge.ime.definition.SuggestionType;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.handwriting.resourcemanager.R;
import com.lge.ime.solution.handwriting.resourcemanager.TestApp;
import com.lge.ime.solution.handwriting.util.SolutionInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives SolutionInitializer and RecognitionEventListener directly, collecting the candidate
 * arrays the listener posts.
 */
@RunWith(RobolectricTestRunner.class)
public class HandwritingTest {

    @Test
    public void initializeConfiguresTheResourceManagerAndCopiesTheEngineFiles() throws IOException {
        TestApp.resetProcess();
        Application app = RuntimeEnvironment.getApplication();
        // A file that cannot be written keeps its folder from being taken as copied, so the next
        // start copies it.
        File blocked = new File(app.getFilesDir(), "MyScript/VODB/2.0.tempAsset/resources.txt.tempAsset");
        assertTrue(blocked.mkdirs());
        SolutionInitializer.initialize(app);
        // After the failed copy the final folder is absent, so a later initialize has to copy
        // again.
        assertFalse(new File(app.getFilesDir(), "MyScript/VODB/2.0").exists());
        // mkdirs left an empty directory, which delete can remove. The second initialize then
        // finds the path free.
        assertTrue(blocked.delete());
        TestApp.resetProcess();
        SolutionInitializer.initialize(app);

        // The authority and server address come from the app's string resources.
        assertEquals(app.getString(R.string.vo_rm_authority), ResourceManagerContract.getAuthority());
        assertEquals(app.getString(R.string.vo_rm_server), ServerConfig.SERVER);
        File root = new File(app.getFilesDir(), "MyScript");
        // The local path ends with a slash after VODB.
        assertEquals(root + "/VODB/", LocalConfig.getLocalPath(app));
        assertEquals("/system/etc/VODB/" + app.getString(R.string.myscript_database_version),
                LocalConfig.getPreloadPath());
        // Each copied properties file and resource file must be readable by others.
        for (String name : new String[] { "Engine.properties", "Recognizer.properties",
                "LanguageManager.properties", "VODB/2.0/resources.txt", "VODB/2.0/mul/mul-lk-text.res" }) {
            assertTrue(name, Files.getPosixFilePermissions(new File(root, name).toPath())
                    .contains(PosixFilePermission.OTHERS_READ));
        }
        // The copied folder must have others-execute permission so that its contents can be
        // reached by path.
        assertTrue(Files.getPosixFilePermissions(new File(root, "VODB/2.0/mul").toPath())
                .contains(PosixFilePermission.OTHERS_EXECUTE));
    }

    @Test
    public void recognitionEndPostsTheCandidates() {
        // Records every candidate array in order; the asserts read the most recent one.
        final List<String[]> posted = new ArrayList<>();
        SolutionEventListener inputMethod = new SolutionEventListener() {
            @Override
            public void onUpdateCandidates(SuggestionType type, String[] candidates) {
                posted.add(candidates);
            }
        };
        Engine engine = new Engine();
        Recognizer recognizer = new Recognizer(engine);
        StrokeHolder stroke = new StrokeHolder();
        // startStroke begins a new stroke and discards the earlier points. Only (5,6) and (7,8)
        // remain, so the count is 2, x at index 1 is 7 and y at index 0 is 6.
        stroke.startStroke(1, 2);
        stroke.addPoint(3, 4);
        stroke.startStroke(5, 6);
        stroke.addPoint(7, 8);
        assertEquals(2, stroke.getPointCount());
        assertEquals(7f, stroke.getX(1), 0f);
        assertEquals(6f, stroke.getY(0), 0f);

        // Each alternative of the first item, followed by the best of the others; no gestures.
        recognizer.setEventListener(new RecognitionEventListener(engine, recognizer, inputMethod, false));
        // The first item has three alternatives and the others one each. "c" and "e" combine with
        // "a" and "t" into cat and eat, while the third alternative adds no candidate.
        recognizer.setResult(new Result().addItem("c", "e", "\udb80\udc01").addItem("a", "o").addItem("t"));
        recognizer.run();
        // Candidates reach the listener only after the main looper runs its queued work, so idling
        // is needed before reading posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[] { "cat", "eat" }, posted.get(posted.size() - 1));

        // One segment: its transliterations, the recommended one first and its own label last.
        CandidateIterator kana = new CandidateIterator().add("\u53ef").add("").add("\u30ab");
        // The segment's candidate "ka" has three transliterations with index 2 as the recommended
        // one.
        SegmentIterator oneSegment = new SegmentIterator().add(new CandidateIterator().add("x").add("ka", null, kana, 2), 1);
        // A new listener with the flag set to true handles the transliteration cases that follow.
        recognizer.setEventListener(new RecognitionEventListener(engine, recognizer, inputMethod, true));
        recognizer.setResult(new Result().addItem("ka").setTextResult(
                new RecognitionResult(new CandidateIterator().add("ka", oneSegment, null, -1))));
        recognizer.run();
        shadowOf(Looper.getMainLooper()).idle();
        // The recommended transliteration comes first, then the remaining non-empty one (the empty
        // string is dropped), and the segment's own label "ka" comes last.
        assertArrayEquals(new String[] { "\u30ab", "\u53ef", "ka" }, posted.get(posted.size() - 1));

        // Two words: no transliteration is offered, the items are.
        SegmentIterator twoSegments = new SegmentIterator()
                .add(new CandidateIterator().add("ni", null, new CandidateIterator().add("\u4f60"), 0), 0)
                .add(new CandidateIterator().add(" "), 0)
                .add(new CandidateIterator().add("hao", null, new CandidateIterator().add("\u597d"), 0), 0);
        // With three segments there is no single segment to transliterate, so only the whole text
        // "ni hao" is offered.
        recognizer.setResult(new Result().addItem("ni").addItem(" ").addItem("hao").setTextResult(
                new RecognitionResult(new CandidateIterator().add("ni hao", twoSegments, null, -1))));
        recognizer.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[] { "ni hao" }, posted.get(posted.size() - 1));
    }
}
