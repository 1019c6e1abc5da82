/*
 * Stand-in for the handwriting engine API (not the real engine): walks the segments of a text
 * candidate, each with its candidates and the index of the selected one, as loaded by its driver.
 */
package com.evtatec.text;

import java.util.ArrayList;
import java.util.List;

public class SegmentIterator {
    private final List<Object[]> mSegments = new ArrayList<Object[]>();
    private int mPosition;

    public SegmentIterator add(CandidateIterator candidates, int selectedCandidateIndex) {
        mSegments.add(new Object[] { candidates, selectedCandidateIndex });
        return this;
    }

    public boolean isAtEnd() {
        return mPosition >= mSegments.size();
    }

    public void next() {
        mPosition++;
    }

    public CandidateIterator getCandidates() {
        return (CandidateIterator) mSegments.get(mPosition)[0];
    }

    public int getSelectedCandidateIndex() {
        return (Integer) mSegments.get(mPosition)[1];
    }

    public void dispose() {
    }
}
