/*
 * Stand-in for the handwriting engine API (not the real engine): walks a list of candidates, each
 * a label with, as loaded by its driver, its segments and its transliteration candidates with the
 * index of the recommended one.
 */
package com.evtatec.text;

import java.util.ArrayList;
import java.util.List;

public class CandidateIterator {
    private final List<Object[]> mCandidates = new ArrayList<Object[]>();
    private int mPosition;

    public CandidateIterator add(String label, SegmentIterator segments,
            CandidateIterator transliterations, int selectedTransliterationIndex) {
        mCandidates.add(new Object[] { label, segments, transliterations, selectedTransliterationIndex });
        return this;
    }

    public CandidateIterator add(String label) {
        return add(label, null, null, -1);
    }

    public boolean isAtEnd() {
        return mPosition >= mCandidates.size();
    }

    public void next() {
        mPosition++;
    }

    public String getLabel() {
        return (String) mCandidates.get(mPosition)[0];
    }

    public SegmentIterator getSegments() {
        return (SegmentIterator) mCandidates.get(mPosition)[1];
    }

    public CandidateIterator getTransliterationCandidates() {
        return (CandidateIterator) mCandidates.get(mPosition)[2];
    }

    public int getSelectedTransliterationCandidateIndex() {
        return (Integer) mCandidates.get(mPosition)[3];
    }

    public void dispose() {
    }
}
