/*
 * Records playback-start progress in the ReportingTool under one named scenario and ignores every
 * other player event. A resume restarts the scenario and logs that the player screen opened, each
 * generic event string is appended as an active event, and media start logs that video is playing.
 * The remaining callbacks have empty bodies.
 */
package com.ralrevex.orionandroid.player.impl.listeners;

import com.ralrevex.orionandroid.player.OrionPlayer;
import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.selfdiagnostic.ReportingTool;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

public class TrackerPlayerEventListener implements OrionPlayer.EventListener {

    /**
     * The scenario name is shared by all three reporting calls. It is public so other code can
     * refer to the same scenario.
     */
    public static final String PLAYBACK_START_SCENARIO = "Playback start";

    @Override
    public void onPlayerReady(IPlaybackItem playbackContent, OrionPlayer orionPlayer) {

    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onBitrateChanged() {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingEnd(IPlaybackItem playbackContent, OrionPlayer orionPlayer) {

    }

    @Override
    public void onPlaybackCompletedAndStopped(IPlaybackItem playbackContent, OrionPlayer orionPlayer) {

    }

    @Override
    public void onPlaybackCompleted() {

    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public void onPlaybackPause(IPlaybackItem playbackContent, OrionPlayer orionPlayer) {

    }

    @Override
    public void onPlaybackResume(final IPlaybackItem playbackContent, final OrionPlayer orionPlayer) {
        // The reset comes before the start entry, so the start entry is the first one logged after
        // the reset.
        ReportingTool.INSTANCE.resetScenario(PLAYBACK_START_SCENARIO);
        ReportingTool.INSTANCE.addEventToScenario(PLAYBACK_START_SCENARIO, "SCENARIO STARTED. PLAYER SCREEN OPENED");
    }

    @Override
    public void onPlaybackException(final PlaybackException ex, final IPlaybackItem playbackContent, final OrionPlayer orionPlayer) {

    }

    @Override
    public void onLicenseUpdateFailed(final long code, final IPlaybackItem playbackContent, final OrionPlayer orionPlayer) {
    }

    @Override
    public void onPlaybackError(final long code, final IPlaybackItem playbackContent, final OrionPlayer orionPlayer) {

    }

    @Override
    public void onHttpSendRequestError(final long code, final IPlaybackItem playbackContent, final OrionPlayer orionPlayer) {

    }

    @Override
    public void onDisconnect(final IPlaybackItem playbackContent, final OrionPlayer orionPlayer) {

    }

    @Override
    public void onMediaPause(final IPlaybackItem playbackContent, final OrionPlayer orionPlayer) {

    }

    @Override
    public void onMediaStarted(final IPlaybackItem playbackContent, final OrionPlayer orionPlayer) {
        // This only appends and does not reset. Entries logged by onEvent between resume and media
        // start come before this one in call order.
        ReportingTool.INSTANCE.addEventToScenario(PLAYBACK_START_SCENARIO, "SCENARIO FINISHED. VIDEO IS PLAYING");
    }

    @Override
    public void onEvent(String eventType) {
        // Every event type is logged, including null, which string concatenation turns into
        // "null".
        ReportingTool.INSTANCE.addEventToScenario(PLAYBACK_START_SCENARIO, "Active event: " + eventType);
    }

    @Override
    public void onPlaybackStopped(final IPlaybackItem playbackItem, final OrionPlayer orionPlayer) {

    }
}
