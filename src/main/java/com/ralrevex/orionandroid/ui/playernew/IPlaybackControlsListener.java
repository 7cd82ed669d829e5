package com.ralrevex.orionandroid.ui.playernew;

/**
 * Told when the playback controls are shown or hidden.
 */
public interface IPlaybackControlsListener {

    void onVisible();

    void onInvisible();
}
