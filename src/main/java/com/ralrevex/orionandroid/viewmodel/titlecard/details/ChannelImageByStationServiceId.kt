package com.ralrevex.orionandroid.viewmodel.titlecard.details

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull

/**
 * Reads one image column of the channel with a service id; null without such a channel.
 */
abstract class ChannelImageByStationServiceIdExecutable(private val stationServiceId: String?,
                                                        private val column: String) : BaseExecutable<String>() {

    override fun execute(): String? = ContentProvider.core().table(Channel.TABLE)
            .projection(column)
            .where(Channel.STATION_SERVICE_ID + " = ?")
            .whereArgs(stationServiceId)
            .limit(1)
            .cursor()?.use { it.getStringOrNull(column) }
}

/**
 * The channel's logo.
 */
class ChannelLogoByStationServiceIdExecutable(stationServiceId: String?) :
        ChannelImageByStationServiceIdExecutable(stationServiceId, Channel.CHANNEL_IMAGE)

/**
 * The image of the channel's live stream.
 */
class ChannelStreamByStationServiceIdExecutable(stationServiceId: String?) :
        ChannelImageByStationServiceIdExecutable(stationServiceId, Channel.CHANNEL_IMAGE_STREAM)
