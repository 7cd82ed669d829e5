/*
 * Loads replay TV channels once on the IO dispatcher and caches the Result, success or error, for
 * this instance's lifetime.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.repository.channel

import by.istin.android.xcore.model.Result

import com.ralrevex.orionandroid.replaytvservice.data.executables.ReplayTvChannelsExecutable
import com.ralrevex.orionandroid.replaytvservice.domain.model.channel.ReplayTvChannelModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReplayTvChannelsRepository : IReplayTvChannelsRepository {

    private var cachedChannels: Result<List<ReplayTvChannelModel>>? = null

    override suspend fun getChannels(cityId: String?) = withContext(Dispatchers.IO) {
        // Later calls ignore cityId and never retry a cached error.
        if (cachedChannels == null) {
            cachedChannels = try {
                Result.Success(ReplayTvChannelsExecutable(cityId).execute())
            } catch (exception: Exception) {
                Result.Error(exception)
            }
        }

        // A mutable property cannot be smart-cast, hence the explicit cast.
        cachedChannels as Result<List<ReplayTvChannelModel>>
    }
}
