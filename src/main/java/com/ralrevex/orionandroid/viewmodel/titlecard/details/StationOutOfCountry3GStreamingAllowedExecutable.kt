/*
 * Reports whether out-of-country 3G streaming is enabled for a station by querying that single
 * column in the channel table.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.utils.CursorUtils

import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.executors.BaseExecutable

class StationOutOfCountry3GStreamingAllowedExecutable(private val stationId: String) : BaseExecutable<Boolean>() {

    override fun execute(): Boolean = ContentProvider.core()
            .projection("station_outOfCountry3GStreamingEnabled")
            .table(Channel.TABLE)
            .where("STATION_ID_FROM_CHANNEL =?")
            .whereArgs(stationId)
            .cursor()
            .use { cursor ->
                if (!CursorUtils.isEmpty(cursor)) CursorUtils.getBoolean("station_outOfCountry3GStreamingEnabled", cursor) else false
            }
}
