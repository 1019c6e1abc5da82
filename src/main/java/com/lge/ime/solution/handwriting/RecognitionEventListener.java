/*
 * Turns the end of a handwriting recognition pass into a candidate list for the solution listener.
 * onRecognitionEnd reads the recognizer's result and prefers transliteration candidates when
 * enabled and more than one is found; otherwise it builds strings from the result items. Either
 * way the strings go into mCandidateList under its lock. Publishing happens later on the handler's
 * thread through mResultProcessor, which reads the same list via getCandidates.
 */
package com.lge.ime.solution.handwriting;

import android.os.Handler;
import android.text.TextUtils;

import com.lge.ime.definition.SuggestionType;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.handwriting.util.TransliterationUtil;
import com.evtatec.im.Engine;
import com.evtatec.im.EventListener;
import com.evtatec.im.Recognizer;
import com.evtatec.im.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives recognition events and publishes the resulting candidate list.
 */
public class RecognitionEventListener extends EventListener {

    private static final int MINIMUM_TRANSLITERATION = 1;
    private static final int GESTURE_CODE_PREFIX = 0xDB80;
    private final Engine mEngine;
    private final Recognizer mRecognizer;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this listener.
     */
    private final Handler mHandler = new Handler();
    private final boolean mIsTransliteration;
    private final List mCandidateList = new ArrayList();
    private final Runnable mResultProcessor = new Runnable() {
        @Override
        public void run() {
            if (mSolutionEventListener != null) {
                mSolutionEventListener.onUpdateCandidates(SuggestionType.NORMAL, getCandidates());
            }
        }
    };
    final SolutionEventListener mSolutionEventListener;

    public RecognitionEventListener(Engine engine, Recognizer recognizer,
            SolutionEventListener solutionEventListener, boolean isTransliteration) {
        mEngine = engine;
        mRecognizer = recognizer;
        mSolutionEventListener = solutionEventListener;
        mIsTransliteration = isTransliteration;
    }

    @Override
    public void onRecognitionProgress(int stepIndex, int stepCount) {
        super.onRecognitionProgress(stepIndex, stepCount);
    }

    @Override
    public void onRecognitionEnd() {
        final Recognizer recognizer = mRecognizer;
        if (recognizer == null) {
            return;
        }

        // A null result leaves the list untouched but still posts, so the previous candidates are
        // published again.
        final Result result = recognizer.getResult(false, true);
        if (result != null) {
            List list = new ArrayList();
            if (mIsTransliteration) {
                TransliterationUtil.getTransliterationCandidates(mEngine, result, list);
            }
            synchronized (mCandidateList) {
                // With MINIMUM_TRANSLITERATION at 1, one transliteration or none falls back to the
                // plain result.
                if (list.size() > MINIMUM_TRANSLITERATION) {
                    mCandidateList.clear();
                    mCandidateList.addAll(list);
                } else {
                    loadCandidateListFromResultLocked(result);
                }
            }
            result.destroy();
        }
        // Removing before posting keeps at most one publish pending, so quick successive passes
        // deliver only the newest list.
        this.mHandler.removeCallbacks(this.mResultProcessor);
        this.mHandler.post(this.mResultProcessor);
    }

    /**
     * Caller must hold the mCandidateList lock. Each candidate joins one alternative of item 0
     * with the top candidate of every later item; with three items and item-0 alternatives "c" and
     * "e", it yields "c"+top1+top2 and "e"+top1+top2.
     */
    private void loadCandidateListFromResultLocked(Result result) {
        if (result == null) {
            return;
        }
        mCandidateList.clear();
        int itemCount = result.getItemCount();
        if (itemCount > 0) {
            String candidate;
            int itemCandidateCount = result.getItemCandidateCount(0);
            for (int i = 0; i < itemCandidateCount; ++i) {
                candidate = result.getItemCandidateLabel(0, i);
                for (int j = 1; j < itemCount; ++j) {
                    candidate = candidate + result.getItemCandidateLabel(j, 0);
                }
                // NOTE: We don't want gesture to be committed as candidate.
                if (TextUtils.isEmpty(candidate) || candidate.indexOf(GESTURE_CODE_PREFIX) >= 0) {
                    continue;
                }
                mCandidateList.add(candidate);
            }
        }
    }

    /**
     * Returns a new array filled under the lock, so callers may keep it while the list is
     * rewritten.
     */
    public String[] getCandidates() {
        synchronized (mCandidateList) {
            String[] candidateArray = new String[mCandidateList.size()];
            return (String[]) mCandidateList.toArray(candidateArray);
        }
    }
}
