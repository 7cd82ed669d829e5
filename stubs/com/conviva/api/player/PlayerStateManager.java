/*
 * Stand-in for the Conviva video analytics SDK (com.conviva.api.player), which no registry serves:
 * carries a player's state and content metadata to the client. Calls are logged, nothing is sent.
 */
package com.conviva.api.player;

import android.util.Log;

import com.conviva.api.ContentMetadata;

public class PlayerStateManager {

    private static final String TAG = "Conviva";

    private ContentMetadata contentMetadata;

    public void updateContentMetadata(ContentMetadata contentMetadata) {
        this.contentMetadata = contentMetadata;
        Log.d(TAG, "content metadata updated: " + contentMetadata);
    }

    public void reset() {
        contentMetadata = null;
        Log.d(TAG, "player state manager reset");
    }
}
