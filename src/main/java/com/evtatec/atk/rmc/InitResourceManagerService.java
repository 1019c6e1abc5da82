/*
 * Found by name and called by DataStorageProvider and ResourceManagerService in their onCreate, so
 * that both take the provider authority and the language-pack server from the app's resources
 * before they build the URI matcher, register receivers or clean folders. It reads the same two
 * string resources, by number, as the handwriting SolutionInitializer.
 */
package com.evtatec.atk.rmc;

import android.content.res.Resources;

public final class InitResourceManagerService {

    private InitResourceManagerService() {
    }

    public static void Initialize(Resources res) {
        ResourceManagerConfig.setAuthority(res.getString(2131099760));
        ResourceManagerConfig.setServer(res.getString(2131099761));
    }
}
