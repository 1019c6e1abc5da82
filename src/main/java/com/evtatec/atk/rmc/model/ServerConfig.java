/*
 * Holds the server base URL in a static field shared by the whole process, together with the fixed
 * names of the text files fetched from it; setServerUrl must run before anything reads SERVER.
 */
package com.evtatec.atk.rmc.model;

/**
 * This class defines the current server url and the different urls that refer to
 * downloadable files displaying remote version number.<br />
 * You have to set the server url at runtime, preferably at the beginning of your
 * process/thread.<br />
 * LATEST_TXT is the name/url to the public txt file that contains the latest version of
 * a supplied language.
 * RESOURCES_TXT is the name/url of the public txt file that contains MD5 and version
 * information that are tied to supplied languages.
 *
 */
public class ServerConfig {
	  public static final String LATEST_TXT = "latest.txt";
      public static final String RESOURCES_TXT = "resources.txt";
      public static final String FILES_TXT = "files.txt";

    /**
     * Null until setServerUrl is called.
     */
    public static String SERVER;


    /**
     * Appends a slash only when one is missing, e.g. "repo" becomes "repo/"; a null argument
     * throws NullPointerException.
     */
    public static void setServerUrl(String server){
        if(!server.endsWith("/")) {
            SERVER = server+"/";
        }else{
            SERVER = server;
        }
    }

    /**
     * True only after a non-empty URL has been set.
     */
    public static boolean isServerSet(){
        return SERVER!=null && !SERVER.equals("") ;

    }
}
