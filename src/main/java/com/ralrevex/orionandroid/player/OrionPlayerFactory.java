package com.ralrevex.orionandroid.player;

import android.view.View;

import com.ralrevex.orionandroid.player.impl.listeners.HeartbeatPlayerEventListener;

/**
 * Builds the app's player (a ProxyPlayer over the configured player type) and keeps the last one,
 * which the licence, signing-key and Conviva code reach without a screen.
 */
public final class OrionPlayerFactory {

    private static OrionPlayer orionPlayer;

    private OrionPlayerFactory() {
    }

    public static synchronized OrionPlayer getOrionPlayer(LicenseProvider licenseProvider,
                                                          OrionPlayer.EventListener eventListener,
                                                          HeartbeatPlayerEventListener heartbeatListener,
                                                          View view) {
        orionPlayer = new ProxyPlayer(licenseProvider, eventListener, heartbeatListener, view);
        return orionPlayer;
    }

    /**
     * The last player built, or one without licence provider, listeners or view when none was.
     */
    public static synchronized OrionPlayer getOrionPlayer() {
        if (orionPlayer == null) {
            orionPlayer = new ProxyPlayer(null, null, null, null);
        }
        return orionPlayer;
    }
}
