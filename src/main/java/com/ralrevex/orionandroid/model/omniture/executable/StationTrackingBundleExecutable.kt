/*
 * Builds a LIVE tracking bundle for a station in two steps. It first finds the scCridImi of the
 * listing now airing on that station, then delegates to ReplayTrackingBundleExecutable with
 * EntityType.LIVE to fetch the titles. Each failed step returns a bundle carrying only the LIVE
 * type.
 */
package com.ralrevex.orionandroid.model.omniture.executable

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.utils.CursorUtils
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime
import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.isNotEmpty
import com.ralrevex.orionandroid.tracking.model.EntityType
import com.ralrevex.orionandroid.tracking.model.bundle.EntityTrackingBundle

class StationTrackingBundleExecutable(
        val stationId: String?) : BaseExecutable<EntityTrackingBundle>() {

    override fun execute(): EntityTrackingBundle {
        if (stationId.isNullOrEmpty()) {
            return EntityTrackingBundle(EntityType.LIVE)
        }
        // Only the first row is read, and rows are ordered by startTime descending, so the newest
        // listing already started wins. For example, with starts at 100 and 200 and a server time
        // of 250, the listing starting at 200 is chosen.
        ContentProvider.readableConnection()
                .rawQuery(SQL, Array(2) {
                    // first argument is the current server time, second the station
                    if (it == 0) IServerTime.Impl.get().serverTime.toString() else stationId
                })?.use { cursor ->
                    if (!cursor.isNotEmpty || !cursor.moveToFirst()) return EntityTrackingBundle(EntityType.LIVE)
                    // Runs the replay lookup synchronously. An empty scCridImi makes that lookup
                    // return its type-only bundle.
                    return ReplayTrackingBundleExecutable(
                            CursorUtils.getString("scCridImi", cursor, ""),
                            EntityType.LIVE)
                            .execute()
                }
        return EntityTrackingBundle(EntityType.LIVE)
    }

    companion object {
        /**
         * This query gets the latest started listing of a station, joining Listing and Channel.
         * It returns one column: scCridImi.
         */
        private val SQL = "SELECT l.scCridImi FROM ${Listing.TABLE} AS  l  LEFT JOIN ${Channel.TABLE} AS  c  ON  c.STATION_ID_FROM_CHANNEL = l.stationId WHERE l.startTime <= ? AND l.stationId = ? ORDER BY l.startTime DESC "
    }
}
