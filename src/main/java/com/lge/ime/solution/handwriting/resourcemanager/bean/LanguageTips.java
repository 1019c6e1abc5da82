/*
 * Header row for the language list: always in the INSTALLED section, never focusable, and reported
 * as smaller than any item it is compared against as the receiver.
 */
package com.lge.ime.solution.handwriting.resourcemanager.bean;

/**
 * The class that handles the header in the guide Language list
 * 
 *
 */
public class LanguageTips extends RMLanguage{

    public LanguageTips() {
        this.setSection(Section.INSTALLED);
    }

    /**
     * Whether the header is focusable
     * 
     * @return
     */
    @Override
    public boolean isFocusable() {
        return false;
    }
    
    @Override
    public int compareTo(RMLanguage object) {
        return -1;
    }
}
