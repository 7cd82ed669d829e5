/*
 * Read-only description of one playback request, which the station, VOD, replay and
 * network-recording executables fill through PlaybackItem's builder. All ids are nullable because
 * each executable sets only the ids its kind of playback has.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.playback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;
import com.ralrevex.orionandroid.viewmodel.conviva.IBaseConvivaModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IPermissionModel;
import com.ralrevex.orionandroid.viewmodel.video.IVideoModel;

/**
 * What the player needs to start one playback: the ids of the item, its video, the start
 * position, paddings, permissions and tracking model.
 */
public interface IPlaybackItem {

    @Nullable
    String getChannelId();

    @Nullable
    String getAssetId();

    @Nullable
    String getMediaItemId();

    @Nullable
    String getListingId();

    @Nullable
    String getNdvrRecordingId();

    @Nullable
    String getCpeId();

    @Nullable
    IVideoModel getVideoModel();

    @Nullable
    Long getStartPosition();

    @Nullable
    Long getStationPaddingMillis();

    /**
     * The only non-null number here: PlaybackItem.builder() presets it to 0, so it has a value
     * even when no caller sets it.
     */
    long getPostPaddingMillis();

    @Nullable
    IBaseConvivaModel getConvivaModel();

    /**
     * The executables fill this from the resolved entitlements, or from the not-entitled model
     * when their entitlements call fails.
     */
    @NonNull
    IPermissionModel getPermissionModel();

    VideoAssetType getAssetType();

    @Nullable
    String getDrmScheme();

    @Nullable
    ParentalRatingDescription getParentalRatingDescription();
}
