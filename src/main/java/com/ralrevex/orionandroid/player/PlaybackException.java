package com.ralrevex.orionandroid.player;

/**
 * A playback failure with the player error code shown to the user. Serializable, so a player screen
 * can hand it back in its result under "EXCEPTION".
 */
public class PlaybackException extends Exception {

    private final int code;

    public PlaybackException(int code) {
        super("Playback error " + code);
        this.code = code;
    }

    public PlaybackException(int code, Throwable cause) {
        super("Playback error " + code, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
