package com.briridor.virtuososdk.hlsm3u8.impl;

import java.net.URI;
import java.util.List;

/**
 * One element of a parsed playlist: a segment or media URI with what the tags before it said, or a
 * raw tag (name and value) kept as a child of the element that follows it.
 */
public interface Element {

  String getTag();

  String getData();

  URI getURI();

  float getFloatDuration();

  String getTitle();

  boolean isEncrypted();

  EncryptionInfo getEncryptionInfo();

  boolean hasRawElements();

  List<Element> rawElements();

  /** The variant stream (EXT-X-STREAM-INF) whose URI this element is, or null. */
  PlaylistInfo getPlaylistInfo();

  /** The key of an EXT-X-KEY line: its URI, method and IV. */
  final class EncryptionKey implements EncryptionInfo {
    private final URI uri;
    private final String method;
    private final String iv;

    public EncryptionKey(URI uri, String method, String iv) {
      this.uri = uri;
      this.method = method;
      this.iv = iv;
    }

    @Override
    public URI getURI() {
      return uri;
    }

    @Override
    public String getMethod() {
      return method;
    }

    @Override
    public String getExtra() {
      return iv;
    }

    @Override
    public boolean isEqual(EncryptionInfo other) {
      return other != null && eq(uri, other.getURI()) && eq(method, other.getMethod())
              && eq(iv, other.getExtra());
    }

    private static boolean eq(Object a, Object b) {
      return a == null ? b == null : a.equals(b);
    }
  }

  /** The attributes of an EXT-X-STREAM-INF line. */
  final class StreamInfo implements PlaylistInfo {
    private final int programId;
    private final int bandwidth;
    private final String codecs;
    private final String subtitles;
    private final String audio;
    private final String line;
    private final String resolution;

    public StreamInfo(int programId, int bandwidth, String codecs, String subtitles, String audio,
                      String line, String resolution) {
      this.programId = programId;
      this.bandwidth = bandwidth;
      this.codecs = codecs;
      this.subtitles = subtitles;
      this.audio = audio;
      this.line = line;
      this.resolution = resolution;
    }

    @Override
    public int getProgramId() {
      return programId;
    }

    @Override
    public int getBandWitdh() {
      return bandwidth;
    }

    @Override
    public String getCodecs() {
      return codecs;
    }

    @Override
    public String getSubtitles() {
      return subtitles;
    }

    @Override
    public String getAudio() {
      return audio;
    }

    @Override
    public String getLine() {
      return line;
    }

    @Override
    public String getResolution() {
      return resolution;
    }
  }

  /** The attributes of an EXT-X-MEDIA line. */
  final class MediaInfo2 implements MediaInfo {
    final String type;
    final String groupId;
    final String name;
    final String autoSelect;
    final String isDefault;
    final String language;
    final String uri;
    final String line;

    public MediaInfo2(String type, String groupId, String name, String autoSelect, String isDefault,
                      String language, String uri, String line) {
      this.type = type;
      this.groupId = groupId;
      this.name = name;
      this.autoSelect = autoSelect;
      this.isDefault = isDefault;
      this.language = language;
      this.uri = uri;
      this.line = line;
    }
  }
}
