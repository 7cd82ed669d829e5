/*
 * Holds the four values of a playback heartbeat. They are set once in the constructor, and the
 * class exposes no accessors.
 */
package com.ralrevex.orionandroid.xcore.impl.model.requests;

public class HeartbeatRequest {

    private final String deviceId;
    private final String contentId;
    private final String playState;
    private final String token;

    public HeartbeatRequest(String deviceId, String contentId, String playState, String token) {
        this.deviceId = deviceId;
        this.contentId = contentId;
        this.playState = playState;
        this.token = token;
    }
}
