/*
 * Holds the result of parsing a playlist in final fields that the package-private constructor sets
 * once. Only the elements, the target duration and the raw manifest text have getters. The other
 * header values are kept but are not exposed by this class.
 */
package com.briridor.virtuososdk.hlsm3u8.impl;

import java.util.List;

/**
 * A parsed playlist: its elements, header values and the raw text it was parsed from.
 */
public final class Playlist {
  private final List<Element> elements;
  private final boolean endList;
  private final int targetDuration;
  private final int mediaSequence;
  private final String playlistType;
  private final String version;
  private final float mediaTimeOffset;
  private final String rawManifest;

  Playlist(List<Element> elements, boolean endList, int targetDuration, int mediaSequence,
           String playlistType, String version, float mediaTimeOffset, String rawManifest) {
    this.elements = elements;
    this.endList = endList;
    this.targetDuration = targetDuration;
    this.mediaSequence = mediaSequence;
    this.playlistType = playlistType;
    this.version = version;
    this.mediaTimeOffset = mediaTimeOffset;
    this.rawManifest = rawManifest;
  }

  /**
   * Returns the list the constructor received, not a copy, so changes made through it show in this
   * playlist.
   */
  public List<Element> getElements() {
    return elements;
  }

  public int getTargetDuration() {
    return targetDuration;
  }

  public String getRawManifest() {
    return rawManifest;
  }
}
