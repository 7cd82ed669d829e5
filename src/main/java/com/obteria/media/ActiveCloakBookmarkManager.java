package com.obteria.media;

/**
 * Keeps the positions that a media player reports for a stream, so that playback can go on from
 * there; a player is given one with setBookmarkManager.
 */
public interface ActiveCloakBookmarkManager {
}
