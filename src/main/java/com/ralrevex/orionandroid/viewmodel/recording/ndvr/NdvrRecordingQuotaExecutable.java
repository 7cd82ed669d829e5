/*
 * Asks the backend for the network recording quota and turns the answer into a quota model. The
 * request skips the cache in both directions, and the quota processor parses the body without
 * storing it. NdvrRecordingQuotaCodeExecutable calls this and maps the result to a quota code.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ndvr;

import androidx.annotation.Nullable;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingQuotaModel;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.NdvrRecordingQuotaModel;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.service.NdvrRecordingQuotaProcessor;
import com.ralrevex.orionandroid.xcore.gson.response.ndvr.QuotaResponse;

/**
 * The share of the network recording quota in use, asked for afresh. Null when there is no answer.
 */
public class NdvrRecordingQuotaExecutable extends BaseExecutable<INdvrRecordingQuotaModel> {

    @Nullable
    @Override
    public INdvrRecordingQuotaModel execute() throws Exception {
        // setCacheable(false) with setForceUpdateData(true) sends every call to the network; the
        // cast matches the QuotaResponse type the quota processor parses into.
        QuotaResponse quota = (QuotaResponse) Core.with(ContextHolder.get())
                .setDataSourceRequest(new DataSourceRequest(Api.NdvrRecordings.getQuotaUrl())
                        .setCacheable(false)
                        .setForceUpdateData(true))
                .setProcessorKey(NdvrRecordingQuotaProcessor.SYSTEM_SERVICE_KEY)
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync();
        // A null response gives null. Otherwise only the percent in use is kept, so a quotaPercent
        // of 100 later maps to QUOTA_FULL.
        return NdvrRecordingQuotaModel.from(quota);
    }
}
