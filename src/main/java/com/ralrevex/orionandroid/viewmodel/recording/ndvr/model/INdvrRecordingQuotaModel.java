package com.ralrevex.orionandroid.viewmodel.recording.ndvr.model;

/**
 * The share of the network recording quota in use.
 */
public interface INdvrRecordingQuotaModel {

    int getUsedStoragePercent();
}
