/*
 * Synchronously fetches the most relevant replay instance for a program, building the URI from
 * params through the injected API and running it via an xcore Core call with fixed keys.
 */
package com.ralrevex.orionandroid.replaytvservice.data.services

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest
import com.ralrevex.orionandroid.backendservice.BackendService
import com.ralrevex.orionandroid.model.replaytv.ReplayTvMostRelevantRequestParams
import com.ralrevex.orionandroid.replaytvservice.data.response.ReplayTvMostRelevantResponse
import com.ralrevex.orionandroid.replaytvservice.domain.api.IReplayTvServiceApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ReplayTvMostRelevantService(private val params: ReplayTvMostRelevantRequestParams) : BackendService<ReplayTvMostRelevantResponse>(), KoinComponent{

    private val api : IReplayTvServiceApi by inject()

    override fun loadAndStore(): ReplayTvMostRelevantResponse? {
        val uri = api.getMostRelevantInstanceUri(params)
        // putParam adds programId under "program_id_param", separately from whatever
        // getMostRelevantInstanceUri puts into the URI.
        DataSourceRequest(uri, "XCORE_HTTP_BASED_CACHE_CONTROL_VERSION")
            .putParam("program_id_param", params.programId)
                .apply {
            // Non-local return from apply ends loadAndStore; a non-null result of another type
            // makes the cast throw.
            return Core.with(ContextHolder.get())
                    .setDataSourceRequest(this)
                    .setDataSourceKey("xcore:microServicesHttpDataSource")
                    .setProcessorKey("xcore:ReplayTvMostRelevantProcessor:processor")
                    .executeSync() as ReplayTvMostRelevantResponse?
        }
    }
}
