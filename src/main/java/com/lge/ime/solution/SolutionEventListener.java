/*
 * Implemented by the input method that receives the candidates a recognition solution computes.
 */
package com.lge.ime.solution;

import com.lge.ime.definition.SuggestionType;

public interface SolutionEventListener {
    public void onUpdateCandidates(SuggestionType type, String[] candidates);
}
