/*
 * Callbacks that a player raises for ad and video playback stages, each marked to run on the main
 * thread, so implementations may touch views directly.
 */
package com.ralrevex.m4w.player.view.player;

import androidx.annotation.MainThread;

public interface IPlaybackEvent {

    @MainThread
    void onAdEnded();

    @MainThread
    void onAdProgress(int cursorPosition);

    @MainThread
    void onAdStarted(int duration, String adTag);

    @MainThread
    void onPlayerReady();

    @MainThread
    void onVideoBuffering();

    @MainThread
    void onVideoCompleted();

    @MainThread
    void onVideoError(Exception exception);

    @MainThread
    void onVideoIsLoading(boolean isLicenseAviable);

    @MainThread
    void onVideoPaused();

    @MainThread
    void onVideoPlaying();

    @MainThread
    void onVideoPreCompleted();

    @MainThread
    void onVideoProgress(int currentTime, int maxTime);

    @MainThread
    void onVideoSeeking();
}
