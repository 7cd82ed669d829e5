/*
 * Defines the read-only data that title-card action logic consults. It covers entitlement and
 * availability flags, recording and replay state, identifiers for the media item, listing and
 * recordings, start and end times, blackouts and stream URLs. Most identifier getters are
 * nullable, while the restriction model and ChromeCast support object are declared non-null.
 */
package com.ralrevex.orionandroid.interfaces.titlecard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.model.model.VodType;

public interface IActionDetails {
    boolean isDayPassExpired();

    boolean isReplayTvDisabledOnMobileClient();

    /**
     * The nullable Boolean lets callers tell "not provided" apart from false, unlike the primitive
     * isReplayTvDisabledOnMobileClient.
     */
    @Nullable
    Boolean getReplayEnabledOnMobileClient();

    boolean isRentContentAvailable();

    @NonNull
    RecordingRestrictionModel getRecordingRestrictionModel();

    String getRecordingStatus();

    boolean isReplayAvailable();

    @Nullable
    String getDvrType();

    @Nullable
    MediaType getMediaType();

    @NonNull
    IChromeCastSupports getChromeCastSupports();

    VodType getVodType();

    @Nullable
    String getDvrSource();

    @Nullable
    String getMediaItemId();

    @Nullable
    String getListingId();

    @Nullable
    String getListingCridId();

    /**
     * Network and local DVR recordings have separate nullable ids, and either can be absent.
     */
    @Nullable
    String getNdvrRecordingId();

    @Nullable
    String getLdvrRecordingId();

    long getStartTime();

    long getEndTime();

    @Nullable
    String getBlackouts();

    @Nullable
    String getStationServiceId();

    @Nullable
    String getRootId();

    boolean isAdult();

    boolean isStationStartoverEntitled();

    @Nullable
    String getVideoStream();

    @Nullable
    String getLiveVideoStream();

    long getStationStartOverAvailability();

    boolean isThirdPartyChannel();

    boolean isStationReplayEntitled();

    boolean isMySportsChannel();
}
