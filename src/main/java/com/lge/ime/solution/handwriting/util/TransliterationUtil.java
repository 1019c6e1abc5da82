/*
 * Builds transliteration suggestions from a handwriting recognition result. The public entry point
 * unwraps the engine and result into the recognizer's text result and takes the segments of its
 * first candidate. It walks those segments and, for the first non-space segment, collects that
 * segment's transliteration labels with the recommended one first. Nothing is added unless the
 * result holds exactly one non-space segment.
 */
package com.lge.ime.solution.handwriting.util;

import android.text.TextUtils;

import com.evtatec.im.APIBridge;
import com.evtatec.im.Engine;
import com.evtatec.im.Result;
import com.evtatec.text.CandidateIterator;
import com.evtatec.text.RecognitionResult;
import com.evtatec.text.SegmentIterator;

import java.util.ArrayList;
import java.util.List;

public class TransliterationUtil {
    /**
     * Soft cap on transliteration labels read per segment; reading stops here only once the
     * recommended label has already been read.
     */
    private final static int MAX_TRANSLITERATION_CANDIDATE_COUNT = 32;

    public static void getTransliterationCandidates(Engine engine, Result result, List<String> suggestions) {
        if ((engine == null) || (result == null) || (suggestions == null)) {
            return;
        }

        com.evtatec.engine.Engine myScriptEngine = APIBridge.getMyScriptEngine(engine);
        if (myScriptEngine == null) {
            return;
        }

        RecognitionResult myScriptTextResult = APIBridge.getMyScriptTextResult(myScriptEngine, result);

        CandidateIterator candidates = (myScriptTextResult == null) ? null : myScriptTextResult.getCandidates();
        if ((candidates == null) || candidates.isAtEnd()) {
            // Nothing to offer: what was obtained is released all the same.
            if (candidates != null) {
                candidates.dispose();
            }
            if (myScriptTextResult != null) {
                myScriptTextResult.dispose();
            }
            myScriptEngine.dispose();
            return;
        }

        // Segments of the first (current) candidate of the text result.
        SegmentIterator segments = candidates.getSegments();
        if (segments != null) {
            getTransliterationCandidatesInternal(suggestions, segments);
            segments.dispose();
        }
        // Releases the iterators and wrappers once the suggestions have been copied into the
        // caller's list as plain strings, or when there were no segments.
        candidates.dispose();
        myScriptTextResult.dispose();
        myScriptEngine.dispose();
    }

    private static void getTransliterationCandidatesInternal(List<String> suggestions, SegmentIterator segments) {
        if ((suggestions == null) || (segments == null)) {
            return;
        }

        int candidateCnt = 0;
        List<String> ret = null;

        while (!segments.isAtEnd()) {
            // The segment iterator is advanced right after this call, so the continue below cannot
            // loop forever.
            CandidateIterator candidate = getSelectedCandidate(segments);
            segments.next();

            if (candidate == null) {
                continue;
            }

            // Every non-space segment is counted, but only the first one's transliterations are
            // kept. For segments "ab", " ", "cd" the count is 2, so nothing is offered.
            if (!isSpace(candidate.getLabel())) {
                ++candidateCnt;
                if (ret == null) {
                    ret = getTransliterationCandidatesForSegment(candidate);
                }
            }

            candidate.dispose();
        }

        // Candidates are only offered when exactly one non-space segment was recognized.
        if ((ret != null) && (ret.size() > 0) && (candidateCnt == 1)) {
            suggestions.addAll(ret);
        }
    }

    private static List<String> getTransliterationCandidatesForSegment(CandidateIterator segmentCandidate) {
        List<String> ret = new ArrayList<String>();

        if (segmentCandidate == null) {
            return ret;
        }

        CandidateIterator transliterationCandidates = segmentCandidate.getTransliterationCandidates();
        if (transliterationCandidates == null) {
            return ret;
        }

        int recommended = segmentCandidate.getSelectedTransliterationCandidateIndex();
        String origin = segmentCandidate.getLabel();
        int idx = 0;

        // With recommended 2 and labels a, b, c the list grows a; a, b; c, a, b, so the
        // recommended label ends up first and the rest keep their order. An empty label is
        // replaced by the segment's own label.
        while (!transliterationCandidates.isAtEnd()) {
            String candidate = transliterationCandidates.getLabel();
            if (TextUtils.isEmpty(candidate)) {
                candidate = origin;
            }

            if (idx == recommended) {
                ret.add(0, candidate);
            } else {
                ret.add(candidate);
            }

            transliterationCandidates.next();

            ++idx;
            // The check matches only the count 32 itself, so if the recommended label lies beyond
            // it, reading continues to the end of the iterator.
            if ((idx == MAX_TRANSLITERATION_CANDIDATE_COUNT) && (idx > recommended)) {
                break;
            }
        }

        transliterationCandidates.dispose();

        // The segment's own label is always offered, appended last unless it already appeared.
        if (!ret.contains(origin)) {
            ret.add(origin);
        }

        return ret;
    }

    private static CandidateIterator getSelectedCandidate(SegmentIterator segment) {
        if (segment == null) {
            return null;
        }

        CandidateIterator candidate = segment.getCandidates();
        // The selected index counts from the start, so the candidate iterator is stepped that many
        // times; for index 2, next is called twice. If the list is shorter, the iterator is left
        // at its end.
        int idx = segment.getSelectedCandidateIndex();

        if ((idx > 0) && (candidate != null)) {
            for (int i = 0; i < idx; ++i) {
                if (candidate.isAtEnd()) {
                    break;
                }
                candidate.next();
            }
        }

        return candidate;
    }

    /**
     * Empty, ASCII space and no-break space labels count as space; null does not.
     */
    private static boolean isSpace(String label) {
        return ((label != null) && (label.equals("") || label.equals(" ") || label.equals("\u00A0")));
    }
}
