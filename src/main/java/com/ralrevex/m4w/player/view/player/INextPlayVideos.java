package com.ralrevex.m4w.player.view.player;

import com.ralrevex.m4w.core.models.IPlayVideoModel;
import com.ralrevex.m4w.core.models.PlayerModel;

/**
 * Gives the player the list its video comes from, so the videos after it can follow.
 */
public interface INextPlayVideos {
  void initNextPlayVideos(PlayerModel playerModel, IPlayVideoModel currentPlayingVideo);
}
