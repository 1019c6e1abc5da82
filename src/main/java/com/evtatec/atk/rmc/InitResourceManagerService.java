/*
 * Found by name and called by DataStorageProvider and ResourceManagerService in their onCreate, so
 * that both take the provider authority and the language-pack server from the app's resources
 * before they build the URI matcher, register receivers or clean folders. It reads the same two
 * string resources as the handwriting SolutionInitializer.
 */
package com.evtatec.atk.rmc;

import android.content.res.Resources;

import com.lge.ime.solution.handwriting.resourcemanager.R;

public final class InitResourceManagerService {

    private InitResourceManagerService() {
    }

    public static void Initialize(Resources res) {
        ResourceManagerConfig.setAuthority(res.getString(R.string.vo_rm_authority));
        ResourceManagerConfig.setServer(res.getString(R.string.vo_rm_server));
    }
}
