package com.ralrevex.orionandroid.viewmodel.player;

import androidx.annotation.Nullable;

/**
 * Which recording of a played item to play, by media item, listing or nDVR recording, and the offset into it.
 */
public interface IPlaybackRecording {

    @Nullable String getMediaItemId();

    @Nullable String getListingId();

    @Nullable String getNdvrRecordingId();

    @Nullable Long getVodOffset();
}
