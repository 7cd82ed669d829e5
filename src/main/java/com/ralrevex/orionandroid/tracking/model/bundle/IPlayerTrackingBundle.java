package com.ralrevex.orionandroid.tracking.model.bundle;

import androidx.annotation.Nullable;

/**
 * What the player's events report about the playback: linear or on demand, the ids and titles of
 * what plays, where it plays and how.
 */
public interface IPlayerTrackingBundle {

    boolean getIsLinear();

    boolean getIsReplay();

    @Nullable
    String getMediaGroupId();

    @Nullable
    String getProgramTitle();

    @Nullable
    String getMediaItemId();

    @Nullable
    String getSecondaryTitle();

    @Nullable
    String getProviderId();

    @Nullable
    String getMediaGroupName();

    @Nullable
    String getMediaItemName();

    @Nullable
    String getStationId();

    @Nullable
    String getStationTitle();

    @Nullable
    String getStudioName();

    @Nullable
    String getListingId();

    @Nullable
    String getPlaybackState();
    String getOutputType();

    @Nullable
    String getProgramId();

    @Nullable
    String getParentId();

    @Nullable
    String getDownloadState();

    @Nullable
    String getOpenedFrom();

    long getDuration();
}
