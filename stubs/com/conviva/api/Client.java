/*
 * Stand-in for the Conviva video analytics SDK (com.conviva.api), which no registry serves:
 * the client that opens monitoring sessions and reports their events. Sessions are kept here and
 * each call is logged with android.util.Log; nothing is sent.
 */
package com.conviva.api;

import android.util.Log;

import com.conviva.api.player.PlayerStateManager;

import java.util.HashMap;
import java.util.Map;

public class Client {

    public enum AdStream {
        SEPARATE
    }

    public enum AdPlayer {
        SEPARATE
    }

    public enum AdPosition {
        PREROLL
    }

    public enum ErrorSeverity {
        FATAL
    }

    private static final String TAG = "Conviva";

    private final Map<Integer, ContentMetadata> sessions = new HashMap<>();
    private int nextSessionId;

    /**
     * Only the customer key is read, and the factory is ignored; the Conviva SDK's client uses its
     * settings, such as gatewayUrl, to reach its gateway.
     */
    public Client(ClientSettings settings, SystemFactory factory) {
        Log.d(TAG, "client created for customer key " + settings.customerKey);
    }

    public synchronized int createSession(ContentMetadata contentMetadata) {
        int sessionId = nextSessionId++;
        sessions.put(sessionId, contentMetadata);
        Log.d(TAG, "session " + sessionId + " created: " + contentMetadata);
        return sessionId;
    }

    public synchronized void cleanupSession(int sessionId) throws ConvivaException {
        requireSession(sessionId);
        sessions.remove(sessionId);
        Log.d(TAG, "session " + sessionId + " cleaned up");
    }

    public PlayerStateManager getPlayerStateManager() {
        return new PlayerStateManager();
    }

    public void releasePlayerStateManager(PlayerStateManager playerStateManager) {
        Log.d(TAG, "player state manager released");
    }

    public void attachPlayer(int sessionId, PlayerStateManager playerStateManager) throws ConvivaException {
        requireSession(sessionId);
        Log.d(TAG, "player attached to session " + sessionId);
    }

    public void adStart(int sessionId, AdStream adStream, AdPlayer adPlayer, AdPosition adPosition) throws ConvivaException {
        requireSession(sessionId);
        Log.d(TAG, "ad start in session " + sessionId + ": " + adStream + ", " + adPlayer + ", " + adPosition);
    }

    public void adEnd(int sessionId) throws ConvivaException {
        requireSession(sessionId);
        Log.d(TAG, "ad end in session " + sessionId);
    }

    public void reportError(int sessionId, String errorMessage, ErrorSeverity severity) throws ConvivaException {
        requireSession(sessionId);
        Log.d(TAG, "error in session " + sessionId + " (" + severity + "): " + errorMessage);
    }

    public void sendCustomEvent(int sessionId, String eventName, Map<String, String> attributes) throws ConvivaException {
        requireSession(sessionId);
        Log.d(TAG, "event " + eventName + " in session " + sessionId + ": " + attributes);
    }

    private synchronized void requireSession(int sessionId) throws ConvivaException {
        if (!sessions.containsKey(sessionId)) {
            throw new ConvivaException("no session " + sessionId);
        }
    }
}
