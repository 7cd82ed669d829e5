package com.ralrevex.orionandroid.viewmodel.recording.ndvr.service;

import android.content.Context;

import by.istin.android.xcore.processor.impl.AbstractGsonProcessor;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.xcore.gson.response.ndvr.QuotaResponse;

/**
 * Reads the network recording quota (its size and the part in use); nothing is stored.
 */
public class NdvrRecordingQuotaProcessor extends AbstractGsonProcessor<QuotaResponse> {

    public static final String SYSTEM_SERVICE_KEY = "ndvr:recording:quota:processor";

    public NdvrRecordingQuotaProcessor() {
        super(QuotaResponse.class);
    }

    @Override
    public void cache(Context context, DataSourceRequest request, QuotaResponse response) {
        // the quota is asked for afresh each time
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }
}
