/*
 * Looks up a station's title in the channel table. The stationId argument is matched against
 * station_serviceId, not a station id column.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull

class StationTitleByStationServiceIdExecutable(private val stationId: String) : BaseExecutable<String>() {

    @Throws(Exception::class)
    override fun execute(): String {
        return ContentProvider.core().table(Channel.TABLE)
                .where("station_serviceId = ?")
                .projection("station_title")
                .whereArgs(stationId).cursor()?.use { it.getStringOrNull("station_title") ?: "" } ?: ""

    }
}
