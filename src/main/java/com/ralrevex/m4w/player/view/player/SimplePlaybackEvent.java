/*
 * A listener made from this class needs to override only the callbacks it uses. PlayerControls,
 * for one, overrides progress, playing, paused and completed, and every other event reaches this
 * class's empty bodies.
 */
package com.ralrevex.m4w.player.view.player;

/**
 * A playback listener that ignores every event; subclasses override the ones they need.
 */
public abstract class SimplePlaybackEvent implements IPlaybackEvent {

  @Override
  public void onAdEnded() {
  }

  @Override
  public void onAdProgress(int cursorPosition) {
  }

  @Override
  public void onAdStarted(int duration, String adTag) {
  }

  @Override
  public void onPlayerReady() {
  }

  @Override
  public void onVideoBuffering() {
  }

  @Override
  public void onVideoCompleted() {
  }

  @Override
  public void onVideoError(Exception exception) {
  }

  /**
   * The flag is passed on as the player reports it: ImplFrequencyPlayerView sends true for an
   * unstarted video and false for a locked one.
   */
  @Override
  public void onVideoIsLoading(boolean isLicenseAviable) {
  }

  @Override
  public void onVideoPaused() {
  }

  @Override
  public void onVideoPlaying() {
  }

  @Override
  public void onVideoPreCompleted() {
  }

  @Override
  public void onVideoProgress(int currentTime, int maxTime) {
  }

  @Override
  public void onVideoSeeking() {
  }
}
