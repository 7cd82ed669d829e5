/*
 * Declares the commands and queries a player presenter uses to drive playback: transport and
 * seeking, duration, position and buffer reads, switching items, tracking data, volume, language
 * lookup, and toggles for controls, fullscreen and mute, on top of the position contract it
 * extends.
 */
package com.ralrevex.orionandroid.ui.playernew;

import com.ralrevex.orionandroid.player.language.ILanguageProvider;
import com.ralrevex.orionandroid.tracking.model.bundle.IPlayerTrackingBundle;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

public interface PlaybackController extends IPlayerPosition {

    void togglePlayback();

    void pausePlayback();

    void startPlayback();

    void stopPlayback();

    void releasePlayer();

    void restartPlayback();

    /**
     * Takes an int while duration and positions are returned as long, so callers must narrow the
     * target time.
     */
    void seekTo(int time);

    boolean isPlaying();

    boolean isPaused();

    long getDuration();

    long getCurrentPosition2();

    long getBufferedTime();

    boolean isLive();

    void playNextItem();

    void playItem(IPlaybackItem playbackItem, Long startTime);

    void setTrackingBundle(IPlayerTrackingBundle trackingBundle);

    void setVolume(int volume);

    ILanguageProvider getLanguageProvider();

    void showControls();

    void hideControls();

    void enterFullscreen();

    void exitFullscreen();

    void toggleMute();
}
