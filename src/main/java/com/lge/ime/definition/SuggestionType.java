/*
 * Kind of a candidate list handed to the input method.
 */
package com.lge.ime.definition;

public enum SuggestionType {
    NORMAL
}
