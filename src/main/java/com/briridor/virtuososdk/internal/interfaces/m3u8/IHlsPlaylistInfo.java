package com.briridor.virtuososdk.internal.interfaces.m3u8;

import java.net.URI;

/**
 * One variant stream of an HLS master playlist.
 */
public interface IHlsPlaylistInfo {

    URI getURI();

    String getLine();

    int getProgramId();

    int getBandWidth();

    String getCodecs();

    String getResolution();

    String getAudioGroup();

    String getSubtitleGroup();
}
