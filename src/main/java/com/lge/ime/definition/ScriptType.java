/*
 * Marks the type that describes a keyboard language's scripts; Language implements it.
 */
package com.lge.ime.definition;

public interface ScriptType {
}
