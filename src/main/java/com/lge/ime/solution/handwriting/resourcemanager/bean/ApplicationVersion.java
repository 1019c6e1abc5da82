/*
 * Plain mutable holder for an application's integer version code, version name and company name;
 * every field is public and starts as zero or null.
 */
package com.lge.ime.solution.handwriting.resourcemanager.bean;

/**
 * ApplicationVersion class is that holds application version information
 * 
 *
 */

public class ApplicationVersion {

    public ApplicationVersion() {
    }
    
    /**
     * The version code
     */
    public int versionCode;

    /**
     * The version name
     */
    public String versionName;
    
    /**
     * Company Name
     */
    public String companyName;
}
