/*
 * Stand-in for the handwriting engine API (not the real engine): a recognition result as plain
 * data, items each holding candidate labels, best first, and optionally the text result that
 * carries transliteration candidates.
 */
package com.evtatec.im;

import com.evtatec.text.RecognitionResult;

import java.util.ArrayList;
import java.util.List;

public class Result {
    private final List<String[]> mItems = new ArrayList<String[]>();
    private RecognitionResult mTextResult;

    public Result addItem(String... candidateLabels) {
        mItems.add(candidateLabels);
        return this;
    }

    public Result setTextResult(RecognitionResult textResult) {
        mTextResult = textResult;
        return this;
    }

    RecognitionResult getTextResult() {
        return mTextResult;
    }

    public int getItemCount() {
        return mItems.size();
    }

    public int getItemCandidateCount(int itemIndex) {
        return mItems.get(itemIndex).length;
    }

    public String getItemCandidateLabel(int itemIndex, int candidateIndex) {
        return mItems.get(itemIndex)[candidateIndex];
    }

    public void destroy() {
    }
}
