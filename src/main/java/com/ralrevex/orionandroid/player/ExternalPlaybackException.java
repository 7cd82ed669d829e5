package com.ralrevex.orionandroid.player;

/**
 * A failure reported by a service outside the player (licence, heartbeat, back office).
 */
public class ExternalPlaybackException extends PlaybackException {

    public ExternalPlaybackException(int code) {
        super(code);
    }

    public ExternalPlaybackException(int code, Throwable cause) {
        super(code, cause);
    }
}
