/*
 * Gives one shared object through which the server URL and the remote file names are read. Every
 * getter delegates to ServerConfig at call time, so values reflect the latest setServerUrl call,
 * and the server URL is null before one.
 */
package com.evtatec.atk.rmc.model;

/**
 * All general values and settings are stored and used through this class.
 * These values concern mainly urls of server.
 *
 *
 */
public class VODBConfiguration {

    private static VODBConfiguration _instance;
    private static final String TAG = VODBConfiguration.class.getSimpleName();
    private static final boolean DBG = false;
    private VODBConfiguration(){

    }

    /**
     * The instance is created on the first call and returned on every later one.
     */
    public static VODBConfiguration getInstance(){
        if (_instance == null){
            _instance = new VODBConfiguration();
        }
        return _instance;
    }

    //url for the server repository
    public String getServerUrl(){
        return ServerConfig.SERVER;
    }

    /**
     * Root url of the server; currently the same as the server url defined in
     * ServerConfig.java.
     */
    public String getRootUrl(){
        // Same value as getServerUrl, including null when no server has been set.
        return getServerUrl();
    }

    public String getFilesTxt(){
        return ServerConfig.FILES_TXT;
    }

    public String getResourcesTxtName(){
        return ServerConfig.RESOURCES_TXT;
    }

    public String getLatestFileName(){
        return ServerConfig.LATEST_TXT;
    }

}
