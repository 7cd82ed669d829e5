/*
 * Extends the live timing contract with what playback needs. That includes VOD and live stream
 * URLs and their protection, station padding, string forms of listing, crid and media ids, local
 * and network recording ids, title, channel visibility, replay flags, bookmark and entitlements.
 * Nearly every getter is nullable, so callers must check before use.
 */
package com.ralrevex.orionandroid.interfaces.titlecard;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel;

public interface IPlaybackRawData extends ILiveAssetInfo {
    @Nullable
    @SerializedName("videoStream")
    String getVideoStream();

    @Nullable
    @SerializedName("liveVideoStream")
    String getLiveVideoStream();

    /**
     * The padding values are nullable Integers, and no unit is fixed by this contract.
     */
    @Nullable
    Integer getStationPrePadding();

    @Nullable
    Integer getStationPostPadding();

    @Nullable
    String getCpeId();

    @Nullable
    Integer getStationRecordingPaddingInMillis();

    @Nullable
    String getVideoProtection();

    @Nullable
    String getLiveVideoProtection();

    @Nullable
    String getListingIdAsString();

    @Nullable
    String getListingCridImiId();

    @Nullable
    String getMediaItemIdAsString();

    @Nullable
    String getLocalRecordingId();

    @Nullable
    String getNdvrRecordingId();

    /**
     * Both recording-type flags are deprecated. The nullable getLocalRecordingId and
     * getNdvrRecordingId are also available on this contract.
     */
    @Deprecated
    boolean isNdvrRecording();

    @Deprecated
    boolean isLdvrRecording();

    @Nullable
    Integer getDuration();

    @Nullable
    String getStationId();

    @Nullable
    String getStationServiceId();

    String getTitle();

    String getMediaGroupId();

    boolean isChannelVisible();

    /**
     * hasReplay and isReplayAvailable are separate flags, and one does not imply the other here.
     */
    @SerializedName("hasReplay")
    boolean isHasReplay();

    boolean isReplayAvailable();

    @Nullable
    IBookmark getBookmark();

    @Nullable
    IEntitlementsModel getEntitlements();
}
