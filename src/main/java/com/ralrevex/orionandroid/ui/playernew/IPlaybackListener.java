package com.ralrevex.orionandroid.ui.playernew;

/**
 * What a playback controller reports to the player presenter.
 */
public interface IPlaybackListener {

    void onPlaybackBufferingStarted();

    void onPlaybackBufferingEnded();

    void onPlaybackStarted();

    void onPlaybackPaused();

    void onPlaybackStopped();

    void onPlaybackCompleted();

    void onPlaybackCompletedAndStopped();

    void onPlaybackError(int code, Integer errorID, long additionalTimeParam);
}
