/*
 * Extends the heartbeat with a channel ID for live playback, set once in the constructor like the
 * inherited fields.
 */
package com.ralrevex.orionandroid.xcore.impl.model.requests;

public class HeartbeatRequestLive extends HeartbeatRequest {

    private String channelId;

    public HeartbeatRequestLive(String deviceId, String contentId, String playState, String token, String channelId) {
        super(deviceId, contentId, playState, token);
        this.channelId = channelId;
    }
}
