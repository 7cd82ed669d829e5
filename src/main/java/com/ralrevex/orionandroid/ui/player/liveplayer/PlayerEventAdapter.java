/*
 * Implements every OrionPlayer.EventListener callback with an empty body. A listener extends this
 * class and overrides only the events it needs; any event it does not override, errors included,
 * has no effect. Callbacks that concern a particular item receive the playback item and the player
 * as parameters, so an override needs no stored reference to them.
 */
package com.ralrevex.orionandroid.ui.player.liveplayer;

import com.ralrevex.orionandroid.player.OrionPlayer;
import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

/**
 * An OrionPlayer.EventListener that ignores every event, so that listeners override only the
 * events they handle.
 */
public class PlayerEventAdapter implements OrionPlayer.EventListener {

    @Override
    public void onPlayerReady(IPlaybackItem playbackContent, OrionPlayer orionPlayer) {
    }

    @Override
    public void onShowLoading() {
    }

    @Override
    public void onHideLoading() {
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
    public void onPlaybackPause(IPlaybackItem playbackContent, OrionPlayer orionPlayer) {
    }

    @Override
    public void onPlaybackResume(IPlaybackItem playbackContent, OrionPlayer orionPlayer) {
    }

    /**
     * Playback exceptions and license, playback and HTTP error codes are ignored here as well;
     * handling them needs an override.
     */
    @Override
    public void onPlaybackException(PlaybackException e, IPlaybackItem playbackContent, OrionPlayer orionPlayer) {
    }

    @Override
    public void onLicenseUpdateFailed(long code, IPlaybackItem playbackContent, OrionPlayer orionPlayer) {
    }

    @Override
    public void onPlaybackError(long code, IPlaybackItem playbackContent, OrionPlayer orionPlayer) {
    }

    @Override
    public void onHttpSendRequestError(long code, IPlaybackItem playbackContent, OrionPlayer orionPlayer) {
    }

    @Override
    public void onDisconnect(IPlaybackItem playbackContent, OrionPlayer orionPlayer) {
    }

    @Override
    public void onMediaPause(IPlaybackItem playbackContent, OrionPlayer orionPlayer) {
    }

    @Override
    public void onMediaStarted(IPlaybackItem playbackContent, OrionPlayer orionPlayer) {
    }

    /**
     * Events identified only by a type string also do nothing unless overridden.
     */
    @Override
    public void onEvent(String eventType) {
    }

    @Override
    public void onPlaybackStopped(IPlaybackItem playbackContent, OrionPlayer orionPlayer) {
    }
}
