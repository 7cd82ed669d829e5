package com.ralrevex.m4w.player.view.player;

/**
 * Reports how long the current video was watched, once it is left.
 */
public interface IPlayerTrack {
  void trackStop();
}
