package com.ralrevex.orionandroid.viewmodel.recording.ndvr.model;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.xcore.gson.response.ndvr.QuotaResponse;

/**
 * The quota in use as the backend gave it with a page of recordings.
 */
public final class NdvrRecordingQuotaModel implements INdvrRecordingQuotaModel {

    private final int usedStoragePercent;

    private NdvrRecordingQuotaModel(int usedStoragePercent) {
        this.usedStoragePercent = usedStoragePercent;
    }

    /**
     * Null when the response carries no quota.
     */
    @Nullable
    public static INdvrRecordingQuotaModel from(@Nullable QuotaResponse quota) {
        return quota == null ? null : new NdvrRecordingQuotaModel(quota.getQuotaPercent());
    }

    @Override
    public int getUsedStoragePercent() {
        return usedStoragePercent;
    }
}
