package com.ralrevex.m4w.core.models;

import android.os.Parcelable;

/**
 * The video the player plays, with the channel it belongs to and where playback starts.
 */
public interface IPlayVideoModel extends Parcelable {

    String getChannelId();

    String getChannelLogoUrl();

    Channel getChannelModel();

    String getChannelName();

    String getSource();

    int getStartPositionInSeconds();

    void setStartPositionInSeconds(int startPositionInSeconds);

    String getTitle();

    String getVideoId();

    Video getVideoModel();
}
