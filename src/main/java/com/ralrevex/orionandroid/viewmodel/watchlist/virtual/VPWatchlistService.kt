/*
 * Fetches the watchlist of one virtual profile from the watchlist microservice and returns the
 * parsed response, blocking the calling thread. Both executables in this package call
 * loadAndStore, the delete executable only after a delete-all request.
 */
package com.ralrevex.orionandroid.viewmodel.watchlist.virtual

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest
import com.ralrevex.orionandroid.backendservice.BackendService
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.xcore.gson.response.VPWatchlistResponse

class VPWatchlistService(private val profileId: String,
                         private val isSharedProfile: Boolean) : BackendService<VPWatchlistResponse>() {

    override fun loadAndStore(): VPWatchlistResponse {
        val uri = Api.MicroServices.getWatchlistServiceApi().getFetchWatchlistUri(profileId, isSharedProfile)
        // The profile id goes along as the PROFILE_ID parameter next to the URI, and the cache
        // expiration set here applies to this request only.
        val dataSourceRequest = DataSourceRequest( uri, "XCORE_HTTP_BASED_CACHE_CONTROL_VERSION")
                .putParam("PROFILE_ID", profileId)
                .setCacheExpiration(3000L)
        return Core.with<VPWatchlistResponse>(ContextHolder.get())
                .setDataSourceRequest(dataSourceRequest)
                .setDataSourceKey("xcore:microServicesHttpDataSource")
                .setProcessorKey("xcore:virtualWatchlistProcessor:processor").executeSync<VPWatchlistResponse>()
    }

}
