/*
 * Fetches session info for one recording synchronously through the xcore Core pipeline, using the
 * OkHttp data source and a named processor to produce an LdvrSessionInfoResponse.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ldvr.playout

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest

import com.ralrevex.orionandroid.backendservice.BackendServiceWithCondition
import com.ralrevex.orionandroid.network.api.Api

class LdvrSessionInfoService(private val recordingId: String, private val abrType: String) : BackendServiceWithCondition<LdvrSessionInfoResponse>() {
    /**
     * Blocks the calling thread via executeSync; the URL is built from recordingId and abrType,
     * the recording id is also sent as the NDVR_RECORDING_ID param, and the request is cacheable
     * with expiration 3000L.
     */
    override fun loadAndStoreChecked(): LdvrSessionInfoResponse =
        Core.with<LdvrSessionInfoResponse>(ContextHolder.get())
            .setDataSourceKey("xcore:okhttpdatasource")
            .setProcessorKey("local_recording:session:info:processor")
            .setDataSourceRequest(
                DataSourceRequest(Api.LdvrRecordings.getSessionInfoUrl(recordingId, abrType))
                    .putParam("NDVR_RECORDING_ID", recordingId)
                    .setCacheable(true)
                    .setCacheExpiration(3000L)
            )
            .executeSync()
}
