/*
 * Prepares the handwriting engine once per process. It first points the resource manager
 * configuration at the local and preloaded database paths and at an authority and server taken
 * from string resources. It then copies the engine's databases and property files out of the
 * assets and makes them readable by other processes. A static flag skips later calls, and it is
 * set only after both steps return.
 */
package com.lge.ime.solution.handwriting.util;

import android.content.Context;
import android.content.res.Resources;

import com.evtatec.atk.rmc.ResourceManagerConfig;
import com.lge.ime.solution.handwriting.resourcemanager.R;

import java.io.File;

public class SolutionInitializer {
    private static boolean sInitialized = false;

    public static void initialize(Context context) {
        if (sInitialized || context == null) {
            return;
        }

        // Configuration only computes paths and strings, so it does not need the copied files to
        // exist yet.
        initConfigurations(context);
        copyAssets(context);
        sInitialized = true;
    }

    private static void copyAssets(Context context) {
        if (context == null) {
            return;
        }

        String path = context.getFilesDir().getAbsolutePath() + File.separator;

        // Each copyAssets call copies one directory level, so the root, the versioned directory
        // and its mul subdirectory are copied by separate calls in parent-to-child order. A
        // directory already present at its destination is skipped.
        AssetFileUtil.copyAssets(context, MyScriptConfig.DICTIONARY_DB_ROOT_NAME, path + MyScriptConfig.DICTIONARY_DB_ROOT_NAME);

        String currentResPath = MyScriptConfig.getAssetResourceRootPath(context);
        AssetFileUtil.copyAssets(context, currentResPath, path + currentResPath);

        String mulResPath = currentResPath + File.separator + "mul";
        AssetFileUtil.copyAssets(context, mulResPath, path + mulResPath);

        AssetFileUtil.copyFile(context, MyScriptConfig.ENGINE_PROPERTIES, path + MyScriptConfig.ENGINE_PROPERTIES);

        AssetFileUtil.copyFile(context, MyScriptConfig.RECOGNIZER_PROPERTIES, path + MyScriptConfig.RECOGNIZER_PROPERTIES);

        AssetFileUtil.copyFile(context, MyScriptConfig.LM_PROPERTIES, path + MyScriptConfig.LM_PROPERTIES);

        // Runs after all copies so that every new file gets read permission for all users and each
        // directory under MyScript gets execute permission.
        AssetFileUtil.setReadableAllFiles(new File(path, MyScriptConfig.FILES_ROOT_DIR));
    }

    private static void initConfigurations(Context context) {
        if (context == null) {
            return;
        }

        Resources res = context.getResources();
        File vodbPath = new File(context.getFilesDir(), MyScriptConfig.DICTIONARY_DB_ROOT_NAME);
        String preloadPath = MyScriptConfig.getPreloadPath(context);
        String authority = res.getString(R.string.vo_rm_authority);
        String server = res.getString(R.string.vo_rm_server);

        ResourceManagerConfig.setAuthority(authority);
        ResourceManagerConfig.setServer(server);
        ResourceManagerConfig.setLocalPath(vodbPath.getAbsolutePath() + File.separator);
        ResourceManagerConfig.setPreloadPath(preloadPath);
    }
}
