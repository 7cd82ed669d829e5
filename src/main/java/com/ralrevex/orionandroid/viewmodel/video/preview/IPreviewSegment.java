/*
 * Describes a group of thumbnail descriptions kept in one segment file at a URL, spanning a
 * playback time window.
 */
package com.ralrevex.orionandroid.viewmodel.video.preview;

import androidx.annotation.NonNull;

import java.util.List;

public interface IPreviewSegment {
    List<IBitmapDescription> getBitmapDescriptions();

    @NonNull PlaybackTimestamp getLowerPlaybackTimestamp();

    String getSegmentUrl();

    @NonNull
    PlaybackTimestamp getUpperPlaybackTimestamp();
}
