/*
 * Synchronously loads replay networks for an optional city; the injected API supplies the URI and
 * an xcore Core call with fixed data-source and processor keys performs the request.
 */
package com.ralrevex.orionandroid.replaytvservice.data.services

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest
import com.ralrevex.orionandroid.backendservice.BackendService
import com.ralrevex.orionandroid.replaytvservice.data.response.ReplayTvNetworksResponse
import com.ralrevex.orionandroid.replaytvservice.domain.api.IReplayTvServiceApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ReplayTvNetworksService(private val cityId: String?) : BackendService<ReplayTvNetworksResponse>(),
    KoinComponent {

    /**
     * Resolved lazily through Koin on first access.
     */
    private val api : IReplayTvServiceApi by inject()

    override fun loadAndStore(): ReplayTvNetworksResponse? {
        val uri = api.getReplayNetworksUri(cityId)
        DataSourceRequest(uri, "XCORE_HTTP_BASED_CACHE_CONTROL_VERSION").apply {
            // Returning here exits loadAndStore from within apply; a null result passes the
            // nullable cast, any other type throws.
            return Core.with(ContextHolder.get())
                    .setDataSourceRequest(this)
                    .setDataSourceKey("xcore:microServicesHttpDataSource")
                    .setProcessorKey("xcore:ReplayTvNetworksProcessor:processor")
                    .executeSync() as ReplayTvNetworksResponse?
        }
    }
}
