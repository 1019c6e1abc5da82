/*
 * Static setters that write process-wide settings into LocalConfig, ServerConfig and
 * ResourceManagerContract for the resource manager to read. Each setting must be set before the
 * code that reads it runs. The authority in particular is read only when DataStorageProvider
 * builds its URI matcher, so it has to be set before then.
 */
package com.evtatec.atk.rmc;

import com.evtatec.atk.rmc.model.LocalConfig;
import com.evtatec.atk.rmc.model.ServerConfig;

public final class ResourceManagerConfig {

    private ResourceManagerConfig() {
    }

    public static final void setLocalPath(String path) {
        LocalConfig.sLocalPath = path;
    }

    public static final void setPreloadPath(String path) {
        // Setting a path also turns preload usage on; a later enablePreloadPathUsage(false) turns
        // usage off but keeps the path.
        LocalConfig.sUsePreloadPath = true;
        LocalConfig.sPreloadPath = path;
    }

    public static final void enablePreloadPathUsage(boolean activate) {
        LocalConfig.sUsePreloadPath = activate;
    }

    public static final void enableLastAvailableVersion(boolean activate) {
        // When on, the languages cursor fills lastAvailableVersion from the remote version instead
        // of repeating the installed one.
        LocalConfig.sUseLastAvailableVersion = activate;
    }

    public static final void enableNlgResExplicitDownload(boolean value) {
        LocalConfig.sUseNlgResExplicitDownload = value;
    }

    public static final void enableMathFolderUsage(boolean activate) {
        LocalConfig.sUseMathFolder = activate;
    }

    public static final void enableShapeFolderUsage(boolean activate) {
        LocalConfig.sUseShapeFolder = activate;
    }

    public static final void enableMusicFolderUsage(boolean activate) {
        LocalConfig.sUseMusicFolder = activate;
    }

    public static final void enableAnalyzerFolderUsage(boolean activate) {
        LocalConfig.sUseAnalyzerFolder = activate;
    }

    public static final void enableSymbolFolderUsage(boolean activate) {
        LocalConfig.sUseSymbolFolder = activate;
    }

    public static final void enableLibFolderUsage(boolean activate) {
        LocalConfig.sUseLibFolder = activate;
    }

    public static final void setAuthority(String value) {
        ResourceManagerContract.setAuthority(value);
    }

    public static final void setServer(String server) {
        ServerConfig.setServerUrl(server);
    }
}
