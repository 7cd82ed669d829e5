package com.ralrevex.orionandroid.viewmodel.recording;

import androidx.annotation.Nullable;

/**
 * The answer to a local recording request: which box, station and program it was for, and the
 * status that the box gave.
 */
public interface IRecordingModel {

    @Nullable String getFailureNoipKey();

    @Nullable String getListingId();

    @Nullable String getReason();

    @Nullable String getRecordingRequestTime();

    @Nullable String getSmartCardId();

    @Nullable String getStationId();

    @Nullable String getStationTitle();

    @Nullable String getProgramId();

    @Nullable String getProgramTitle();

    @Nullable String getStatus();

    @Nullable Integer getStatusCode();

    @Nullable String getTxId();

    @Nullable String getBoxType();
}
