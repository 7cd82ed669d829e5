/*
 * Stand-in for Google Cast's MediaTrack (com.google.android.gms.cast), which no registry serves:
 * one audio, text or video track of a media item.
 */
package com.google.android.gms.cast;

public class MediaTrack {

    private final long id;
    private final String contentType;
    private final String name;
    private final String language;

    public MediaTrack(long id, String contentType, String name, String language) {
        this.id = id;
        this.contentType = contentType;
        this.name = name;
        this.language = language;
    }

    public long getId() {
        return id;
    }

    public String getContentType() {
        return contentType;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }
}
