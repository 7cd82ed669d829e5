/*
 * Stand-in for Google Cast's MediaStatus (com.google.android.gms.cast), which no registry serves:
 * a snapshot of the receiver's player (its media, state, position and active tracks).
 */
package com.google.android.gms.cast;

import org.json.JSONObject;

public class MediaStatus {

    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;
    public static final int PLAYER_STATE_LOADING = 5;

    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_FINISHED = 1;
    public static final int IDLE_REASON_CANCELED = 2;
    public static final int IDLE_REASON_INTERRUPTED = 3;
    public static final int IDLE_REASON_ERROR = 4;

    private final MediaInfo mediaInfo;
    private final int playerState;
    private final int idleReason;
    private final long streamPosition;
    private final long[] activeTrackIds;
    private final JSONObject customData;

    /**
     * The values are given directly to this constructor, whereas the Cast SDK fills a MediaStatus
     * from the receiver's status messages.
     */
    public MediaStatus(MediaInfo mediaInfo, int playerState, int idleReason, long streamPosition,
                       long[] activeTrackIds, JSONObject customData) {
        this.mediaInfo = mediaInfo;
        this.playerState = playerState;
        this.idleReason = idleReason;
        this.streamPosition = streamPosition;
        this.activeTrackIds = activeTrackIds;
        this.customData = customData;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }

    public long getStreamPosition() {
        return streamPosition;
    }

    public long[] getActiveTrackIds() {
        return activeTrackIds;
    }

    public JSONObject getCustomData() {
        return customData;
    }
}
