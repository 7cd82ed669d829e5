/*
 * Contract for a player bound to a view. initView attaches it to a container, initPlayer binds a
 * model and listeners, and playVideo starts the flow that loads a video. seekTo takes seconds,
 * while VideoPlayer reports times in milliseconds.
 */
package com.ralrevex.m4w.player.view.player;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralrevex.m4w.core.models.IPlayVideoModel;

public interface IVideoPlayer {
  void addPlaybackEventListener(IPlaybackEvent event);

  void destroy();

  int getCurrentTime();

  int getDuration();

  IPlayVideoModel getPlayingVideoModel();

  void initPlayer(IPlayVideoModel videoModel);

  void initView(@NonNull ViewGroup playerContainer);

  boolean isPlaying();

  boolean isPrepared();

  void onPinVerified(IPlayVideoModel videoModel);

  void pause();

  void play();

  void playVideo(IPlayVideoModel model);

  void restart();

  void restorePlayingState();

  void savePlayingState();

  void seekTo(float timeInSeconds);

  void stop();
}
