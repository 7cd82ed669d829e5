/*
 * Declares the contract for fetching replay TV networks for an optional city, wrapped in a Result.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.repository.networks

import by.istin.android.xcore.model.Result

import com.ralrevex.orionandroid.replaytvservice.domain.model.network.ReplayTvNetworkModel

interface IReplayTvNetworksRepository {
    suspend fun getNetworks(cityId: String?): Result<List<ReplayTvNetworkModel>>
}
