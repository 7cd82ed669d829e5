/*
 * Collects the attributes of M3U8 tags in mutable fields and turns them into PlaylistTags
 * elements. Callers set the package-visible fields and then call addElement, which copies the
 * current field values into a child element, or build, which wraps the fields with the children
 * gathered so far. reset clears every field so the builder can be reused for the next element.
 */
package com.briridor.virtuososdk.hlsm3u8.impl;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * M3U8 Element builder that interprets tag elements as they come in.
 *
 */
final class ElementBuilder {
  URI uri;
  /**
   * -1 marks an unset offset, and reset restores that value.
   */
  long offset=-1;
  EncryptionInfo encryptionInfo;
  PlaylistInfo playlistInfo;
  MediaInfo mediaInfo;
  float duration;
  String title;
  /** EXT-X-PROGRAM-DATE-TIME of the next element, in epoch milliseconds; 0 when unset. */
  long programDateTime;
  private String name;
  private String text;
  private List<Element> elements;

  public ElementBuilder() {

  }


  /**
   * If the string is rejected, curly braces are percent-encoded and parsing is retried once. A
   * second failure becomes a ParseException with line number 0. A null string returns null through
   * the NullPointerException branch.
   */
  static URI toUri(String uriFromString) throws ParseException {
    try {
      return URI.create(uriFromString);
    }catch(IllegalArgumentException ex){
      try {
        uriFromString = uriFromString.replaceAll("\\{","%7B");
        uriFromString = uriFromString.replaceAll("\\}", "%7D");
        return URI.create(uriFromString);
      } catch(IllegalArgumentException exc){
        throw new ParseException(uriFromString, 0, exc);
      }
    }catch (NullPointerException ex){
      return null;
    }
  }

  public final ElementBuilder reset() {
    uri = null;
    offset = -1;
    duration = 0f;
    title = null;
    programDateTime = 0;
    name = null;
    text = null;
    elements = null;
    encryptionInfo = null;
    playlistInfo = null;
    mediaInfo = null;

    return this;
  }

  public final ElementBuilder addElement(
          String name, String text) {
    if (elements == null) {
      // The list is created lazily, so build passes null when addElement was never called.
      elements = new ArrayList<>(10);
    }
    elements.add(new PlaylistTags(mediaInfo, playlistInfo, encryptionInfo, duration, uri, title, offset, text, name, null));

    return this;
  }

  public final Element build() {
    return new PlaylistTags(mediaInfo, playlistInfo, encryptionInfo, duration, uri, title, offset, text, name, elements);
  }

}
