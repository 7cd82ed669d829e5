/*
 * Describes an asset built from many segments, adding to IAsset its playlist, playback manifest,
 * segment list and segment counts.
 */
package com.briridor.virtuososdk.client;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import android.content.Context;

/**
 * An asset made of segments (HLS, HSS or DASH).
 */
public interface ISegmentedAsset extends IAsset {

    /**
     * The signature declares MalformedURLException, so every caller must handle it.
     */
    URL getPlaylist() throws MalformedURLException;

    String getPlaybackManifest();

    List<ISegment> getSegments();

    List<ISegment> getSegments(Context context);

    int getTotalSegments();

    int getTotalSegmentsComplete();

    int segmentedFileType();
}
