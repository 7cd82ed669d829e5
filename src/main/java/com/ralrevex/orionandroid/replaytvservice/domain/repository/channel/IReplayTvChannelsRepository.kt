/*
 * Contract for loading replay TV channels for an optional city id as a Result.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.repository.channel

import by.istin.android.xcore.model.Result

import com.ralrevex.orionandroid.replaytvservice.domain.model.channel.ReplayTvChannelModel

interface IReplayTvChannelsRepository {

    suspend fun getChannels(cityId: String?): Result<List<ReplayTvChannelModel>>
}
