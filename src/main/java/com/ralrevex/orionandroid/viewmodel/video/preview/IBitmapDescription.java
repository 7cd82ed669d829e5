/*
 * Describes one preview thumbnail by its playback time window and its start and end byte bounds.
 */
package com.ralrevex.orionandroid.viewmodel.video.preview;

import androidx.annotation.NonNull;

public interface IBitmapDescription {
    int getEndByte();

    @NonNull
    PlaybackTimestamp getLowerPlaybackTimestamp();

    int getStartByte();

    @NonNull
    PlaybackTimestamp getUpperPlaybackTimestamp();
}
