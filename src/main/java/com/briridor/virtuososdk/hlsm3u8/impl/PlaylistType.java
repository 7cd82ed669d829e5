package com.briridor.virtuososdk.hlsm3u8.impl;

/**
 * Kind of playlist text: only M3U8 requires the #EXTM3U header.
 */
public enum PlaylistType {
  M3U,
  M3U8
}
