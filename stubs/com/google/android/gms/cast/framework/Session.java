/*
 * Stand-in for Google Cast's Session (com.google.android.gms.cast.framework), which no registry
 * serves: a sender's session with a receiver, with its id and connection state.
 */
package com.google.android.gms.cast.framework;

public abstract class Session {

    private final String sessionId;
    private boolean connecting;
    private boolean connected;

    protected Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }

    void setState(boolean connecting, boolean connected) {
        this.connecting = connecting;
        this.connected = connected;
    }
}
