/*
 * Fetches the replay TV network list once on the IO dispatcher and keeps that outcome, success or
 * error, for all later calls.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.repository.networks

import by.istin.android.xcore.model.Result

import com.ralrevex.orionandroid.replaytvservice.data.executables.ReplayTvNetworksExecutable
import com.ralrevex.orionandroid.replaytvservice.domain.model.network.ReplayTvNetworkModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReplayTvNetworksRepository : IReplayTvNetworksRepository {

    /**
     * Set only by the first call and never cleared, so neither a cached error nor a different
     * cityId leads to a new request.
     */
    private var cachedResult: Result<List<ReplayTvNetworkModel>>? = null

    override suspend fun getNetworks(cityId: String?): Result<List<ReplayTvNetworkModel>> =
        withContext(Dispatchers.IO) {
            if (cachedResult == null) {
                cachedResult = try {
                    val networks = ReplayTvNetworksExecutable(cityId).execute()
                    Result.Success(networks)
                } catch (e: Exception) {
                    Result.Error(e)
                }
            }
            cachedResult!!
        }
}
