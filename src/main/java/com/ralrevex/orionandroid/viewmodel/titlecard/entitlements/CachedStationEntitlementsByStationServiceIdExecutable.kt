/*
 * Looks up the station id for a station service id in the channel table, then passes that id to
 * the station-level cached lookup, which returns the entitlement model.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.entitlements

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull

class CachedStationEntitlementsByStationServiceIdExecutable(val stationServiceId: String?) : BaseExecutable<IEntitlementsModel>() {
    override fun execute(): IEntitlementsModel? {
        // Null or empty ids return null before any query runs.
        if (stationServiceId.isNullOrEmpty()) {
            return null
        }

        val cursorModel = ContentProvider.core().table(Channel.TABLE)
                .projection("STATION_ID_FROM_CHANNEL")
                .where("station_serviceId = ?")
                .whereArgs(stationServiceId)
                .cursor()
        if (cursorModel != null) {
            // The use block closes the cursor after the read, and a null column value becomes an
            // empty id.
            val stationId: String = cursorModel.use { it.getStringOrNull("STATION_ID_FROM_CHANNEL") } ?: ""
            return CachedStationEntitlementsExecutable(stationId).execute()
        }
        // A null cursor from the query also yields null.
        return null
    }
}
