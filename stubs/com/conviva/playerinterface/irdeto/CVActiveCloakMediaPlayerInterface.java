/*
 * Stand-in for the Conviva player interface for the ActiveCloak media player
 * (com.conviva.playerinterface.irdeto), which no registry serves: ties a player to a Conviva
 * player state manager. Calls are logged with android.util.Log; nothing is sent.
 */
package com.conviva.playerinterface.irdeto;

import android.util.Log;

import com.conviva.api.player.PlayerStateManager;

public class CVActiveCloakMediaPlayerInterface {

    public enum ObteriaStreamerType {
        ISMP
    }

    private static final String TAG = "Conviva";

    private PlayerStateManager playerStateManager;

    public CVActiveCloakMediaPlayerInterface(PlayerStateManager playerStateManager, Object player,
            ObteriaStreamerType streamerType, ConvivaActiveCloakEventObserver eventObserver) {
        this.playerStateManager = playerStateManager;
        Log.d(TAG, "player interface created for " + streamerType);
    }

    public void cleanup() {
        playerStateManager = null;
        Log.d(TAG, "player interface cleaned up");
    }
}
