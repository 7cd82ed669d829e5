/*
 * Synchronously loads replay TV channels for an optional city: the injected API builds the URI,
 * and an xcore Core call with fixed data-source and processor keys runs the request.
 */
package com.ralrevex.orionandroid.replaytvservice.data.services

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest
import com.ralrevex.orionandroid.backendservice.BackendService
import com.ralrevex.orionandroid.replaytvservice.data.response.ReplayTvChannelsResponse
import com.ralrevex.orionandroid.replaytvservice.domain.api.IReplayTvServiceApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ReplayTvChannelsService(private val cityId: String?) : BackendService<ReplayTvChannelsResponse>(), KoinComponent{

    /**
     * Resolved lazily by Koin on first access, inside loadAndStore.
     */
    private val api : IReplayTvServiceApi by inject()

    override fun loadAndStore(): ReplayTvChannelsResponse? {
        val uri = api.getReplayChannelsUri(cityId)
        DataSourceRequest(uri, "XCORE_HTTP_BASED_CACHE_CONTROL_VERSION").apply {
            // Returns from loadAndStore itself out of apply; the nullable cast gives null for a
            // null result and throws on any other type.
            return Core.with(ContextHolder.get())
                    .setDataSourceRequest(this)
                    .setDataSourceKey("xcore:microServicesHttpDataSource")
                    .setProcessorKey("xcore:ReplayTvChannelsProcessor:processor")
                    .executeSync() as ReplayTvChannelsResponse?
        }
    }
}
