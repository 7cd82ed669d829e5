/*
 * Implements Element as a plain value whose final fields are all set by the package-private
 * constructor, with each getter returning one of them unchanged. getTag and getData return the
 * stored name and text. getURI, getFloatDuration, getTitle and getPlaylistInfo return the
 * URI-related values. Two answers are derived rather than stored: isEncrypted is true exactly when
 * an EncryptionInfo was given, and rawElements turns a null child list into an empty one, so
 * callers can iterate without a null check.
 */
package com.briridor.virtuososdk.hlsm3u8.impl;

import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * The element that ElementBuilder builds: the values gathered for one URI or tag.
 */
final class PlaylistTags implements Element {
  private final MediaInfo mediaInfo;
  private final PlaylistInfo playlistInfo;
  private final EncryptionInfo encryptionInfo;
  private final float duration;
  private final URI uri;
  private final String title;
  private final long offset;
  private final String text;
  private final String name;
  private final List<Element> elements;

  PlaylistTags(MediaInfo mediaInfo, PlaylistInfo playlistInfo, EncryptionInfo encryptionInfo,
               float duration, URI uri, String title, long offset, String text, String name,
               List<Element> elements) {
    this.mediaInfo = mediaInfo;
    this.playlistInfo = playlistInfo;
    this.encryptionInfo = encryptionInfo;
    this.duration = duration;
    this.uri = uri;
    this.title = title;
    this.offset = offset;
    this.text = text;
    this.name = name;
    this.elements = elements;
  }

  @Override
  public String getTag() {
    return name;
  }

  @Override
  public String getData() {
    return text;
  }

  @Override
  public URI getURI() {
    return uri;
  }

  @Override
  public float getFloatDuration() {
    return duration;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public boolean isEncrypted() {
    return encryptionInfo != null;
  }

  @Override
  public EncryptionInfo getEncryptionInfo() {
    return encryptionInfo;
  }

  @Override
  public boolean hasRawElements() {
    // A null list and an empty list both count as having no raw elements, which keeps this in step
    // with rawElements.
    return elements != null && !elements.isEmpty();
  }

  @Override
  public List<Element> rawElements() {
    // The explicit type argument lets emptyList stand as a List<Element> in the conditional, and
    // this method never returns null.
    return elements == null ? Collections.<Element>emptyList() : elements;
  }

  @Override
  public PlaylistInfo getPlaylistInfo() {
    return playlistInfo;
  }
}
