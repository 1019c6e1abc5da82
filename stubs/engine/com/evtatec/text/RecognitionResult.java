/*
 * Stand-in for the handwriting engine API (not the real engine): a text result, whose candidates
 * are loaded by its driver.
 */
package com.evtatec.text;

public class RecognitionResult {
    private final CandidateIterator mCandidates;

    public RecognitionResult(CandidateIterator candidates) {
        mCandidates = candidates;
    }

    public CandidateIterator getCandidates() {
        return mCandidates;
    }

    public void dispose() {
    }
}
