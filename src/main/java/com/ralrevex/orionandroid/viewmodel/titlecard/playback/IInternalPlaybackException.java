package com.ralrevex.orionandroid.viewmodel.titlecard.playback;

/**
 * A playback failure that carries the app's own error code, which the player shows.
 */
public interface IInternalPlaybackException {

    int getCode();
}
