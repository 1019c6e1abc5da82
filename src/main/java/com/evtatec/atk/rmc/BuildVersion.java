/*
 * Constants reported as the single row of the provider's version-info query.
 */
package com.evtatec.atk.rmc;

public class BuildVersion {

    public final static String CompanyName = "MyScript";
    public final static int VersionCode = 1503060019;
    public final static String VersionName = "1.5.0";
}
