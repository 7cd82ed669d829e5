package com.briridor.virtuososdk.hlsm3u8.impl;

/**
 * A variant stream of a master playlist (EXT-X-STREAM-INF).
 */
public interface PlaylistInfo {

  int getProgramId();

  int getBandWitdh();

  String getCodecs();

  String getSubtitles();

  String getAudio();

  String getLine();

  String getResolution();
}
