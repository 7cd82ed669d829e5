package com.ralrevex.orionandroid.viewmodel.video;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.model.MediaType;

/**
 * What the player needs to open a stream: its URL, DRM protection key and content locator, and the
 * URL that closes the playback session when there is one.
 */
public interface IVideoModel {

    @Nullable
    String getClosePlaybackSessionUrl();

    MediaType getContentType();

    @Nullable
    String getContentLocator();

    @Nullable
    String getProtection();

    String getStream();
}
