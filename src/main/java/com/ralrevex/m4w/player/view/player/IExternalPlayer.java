package com.ralrevex.m4w.player.view.player;

import android.view.View;

import com.ralrevex.m4w.core.models.IPlayVideoModel;

/**
 * The player that plays the videos in its own view; times are in milliseconds, except seekTo,
 * which takes seconds.
 */
public interface IExternalPlayer {
  void addEventListener(IPlaybackEvent event);

  void destroy();

  int getCurrentTimeInMillis();

  int getDurationInMillis();

  View getPlayerView();

  boolean isPlaying();

  boolean isPrepared();

  void loadVideo(IPlayVideoModel videoModel);

  void pause();

  void play();

  void restart();

  void seekTo(float timeInSeconds);

  void setBaseUrl(String baseUrl);

  void setSession(String token, String deviceId);

  void stop();
}
