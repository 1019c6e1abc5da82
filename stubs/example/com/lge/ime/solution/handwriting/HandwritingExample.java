/*
 * The handwriting example: RecognitionEventListener, StrokeHolder and TransliterationUtil are made
 * for an input method that this project doesn't hold, so this does that input method's part, and
 * no more, on the engine stand-in: it records a stroke and hands it to the recognizer, loads the
 * result that a real engine would compute, runs recognition, and prints the candidates that
 * RecognitionEventListener posts to the input method's SolutionEventListener: once from the
 * result's items, once from a transliteration result. It runs under Robolectric because the
 * listener posts the candidates to a Handler.
 * Run: mvn -q test -Dtest=HandwritingExample -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.lge.ime.solution.handwriting;

import android.os.Looper;

import com.evtatec.im.Engine;
import com.evtatec.im.Recognizer;
import com.evtatec.im.Result;
import com.evtatec.text.CandidateIterator;
import com.evtatec.text.RecognitionResult;
import com.evtatec.text.SegmentIterator;
import com.lge.ime.definition.SuggestionType;
import com.lge.ime.solution.SolutionEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HandwritingExample {

    @Test
    public void recognize() {
        SolutionEventListener inputMethod = new SolutionEventListener() {
            @Override
            public void onUpdateCandidates(SuggestionType type, String[] candidates) {
                System.out.println(type + " candidates: " + Arrays.toString(candidates));
            }
        };
        Engine engine = new Engine();
        Recognizer recognizer = new Recognizer(engine);

        StrokeHolder stroke = new StrokeHolder();
        stroke.startStroke(10, 40);
        stroke.addPoint(20, 10);
        stroke.addPoint(30, 40);
        recognizer.addStroke(stroke);
        System.out.println("Handed " + recognizer.getStrokeCount() + " stroke of "
                + stroke.getPointCount() + " points to the recognizer");

        // Text mode: two items, the first with three candidates, the second with its best one.
        recognizer.setEventListener(new RecognitionEventListener(engine, recognizer, inputMethod, false));
        recognizer.setResult(new Result().addItem("A", "n", "h").addItem("t", "f"));
        recognizer.run();
        shadowOf(Looper.getMainLooper()).idle();

        // Transliteration mode: one segment "ka", whose recommended transliteration is the third.
        CandidateIterator transliterations = new CandidateIterator().add("\u53ef").add("\u304b").add("\u30ab");
        SegmentIterator segments = new SegmentIterator()
                .add(new CandidateIterator().add("ka", null, transliterations, 2), 0);
        RecognitionResult text = new RecognitionResult(new CandidateIterator().add("ka", segments, null, -1));
        recognizer.setEventListener(new RecognitionEventListener(engine, recognizer, inputMethod, true));
        recognizer.setResult(new Result().addItem("ka").setTextResult(text));
        recognizer.run();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
