/*
 * Looks up the stored resolution of a station's channel by its station id. A null id returns null
 * without querying, and a null cursor also yields null; otherwise the value read from the cursor
 * is returned.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.entitlements

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.utils.CursorUtils

import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.executors.BaseExecutable

class StationResolutionExecutable constructor(val stationId: String?) : BaseExecutable<String>() {

    override fun execute(): String? {
        return stationId?.let { id ->
            var stationResolution: String? = null
            ContentProvider.core().table(Channel.TABLE)
                    .projection("RESOLUTION_FROM_CHANNEL")
                    .where("STATION_ID_FROM_CHANNEL = ?")
                    .whereArgs(id)
                    .cursor()
                    ?.use { stationResolution = CursorUtils.getString("RESOLUTION_FROM_CHANNEL", it) }
            stationResolution
        }
    }
}
