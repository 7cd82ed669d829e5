/*
 * Loads the replay TV programs for one catalog query through the xcore framework. The injected API
 * builds the URI from the catalog params, city and profile. That URI is wrapped in a
 * DataSourceRequest tagged with the params' tag, then run through the named microservices HTTP
 * data source and programs processor with executeSync.
 */
package com.ralrevex.orionandroid.replaytvservice.data.services

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest
import com.ralrevex.orionandroid.backendservice.BackendService
import com.ralrevex.orionandroid.replaytvservice.data.request.ReplayTvCatalogRequestParams
import com.ralrevex.orionandroid.replaytvservice.data.request.toTag
import com.ralrevex.orionandroid.replaytvservice.data.response.ReplayTvProgramsResponse
import com.ralrevex.orionandroid.replaytvservice.domain.api.IReplayTvServiceApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ReplayTvProgramsService(
    private val params: ReplayTvCatalogRequestParams,
    private val cityId: String? = null,
    private val profileId: String? = null
) : BackendService<ReplayTvProgramsResponse>(), KoinComponent
{
    // Koin's inject() resolves this lazily on first use, so an IReplayTvServiceApi binding must be
    // registered before loadAndStore runs.
    private val api: IReplayTvServiceApi by inject()

    // The cast yields null when executeSync returns null, and throws ClassCastException if the
    // processor returns another type.
    override fun loadAndStore(): ReplayTvProgramsResponse? = Core.with(ContextHolder.get())
        .setDataSourceRequest(
            api.getReplayProgramsUri(params, cityId, profileId).let {
                DataSourceRequest(it, "XCORE_HTTP_BASED_CACHE_CONTROL_VERSION").putParam("tag_param", params.toTag())
            }
        )
        .setDataSourceKey("xcore:microServicesHttpDataSource")
        .setProcessorKey("xcore:ReplayTvProgramsProcessor:processor")
        .executeSync() as ReplayTvProgramsResponse?
}
