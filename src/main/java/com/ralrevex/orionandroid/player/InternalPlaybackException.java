package com.ralrevex.orionandroid.player;

/**
 * A failure of the app itself (a discarded stream, a closed player); not reported to Conviva.
 */
public class InternalPlaybackException extends PlaybackException {

    public InternalPlaybackException(int code) {
        super(code);
    }
}
