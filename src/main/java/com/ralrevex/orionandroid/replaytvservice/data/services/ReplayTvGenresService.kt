/*
 * Synchronously loads replay TV genres for an optional city, building the URI through the injected
 * API and running it via an xcore Core call with fixed source and processor keys.
 */
package com.ralrevex.orionandroid.replaytvservice.data.services

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest
import com.ralrevex.orionandroid.backendservice.BackendService
import com.ralrevex.orionandroid.replaytvservice.data.response.ReplayTvGenresResponse
import com.ralrevex.orionandroid.replaytvservice.domain.api.IReplayTvServiceApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ReplayTvGenresService(private val cityId: String?) : BackendService<ReplayTvGenresResponse>(),
    KoinComponent {

    /**
     * Injected lazily by Koin on first access.
     */
    private val api : IReplayTvServiceApi by inject()

    override fun loadAndStore(): ReplayTvGenresResponse? {
        val uri = api.getReplayGenresUri(cityId)
        DataSourceRequest(uri, "XCORE_HTTP_BASED_CACHE_CONTROL_VERSION").apply {
            // The return leaves loadAndStore, not just the apply block; the cast to a nullable
            // type accepts null but throws on a mismatched type.
            return Core.with(ContextHolder.get())
                    .setDataSourceRequest(this)
                    .setDataSourceKey("xcore:microServicesHttpDataSource")
                    .setProcessorKey("xcore:ReplayTvGenresProcessor:processor")
                    .executeSync() as ReplayTvGenresResponse?
        }
    }
}
