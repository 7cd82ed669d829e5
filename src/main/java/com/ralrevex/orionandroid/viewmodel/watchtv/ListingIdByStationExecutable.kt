/*
 * Resolves a listing ID for a station and time span. It tries three local queries in turn, then a
 * backend load. It returns the first non-empty ID found, or an empty string if none is found.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ListingByStationParamService
import com.ralrevex.orionandroid.xcore.impl.model.ListingShort

class ListingIdByStationExecutable(private val listingByStationParam: ListingByStationParam) : BaseExecutable<String>() {

    @Throws(Exception::class)
    override fun execute(): String? {
        val params = this.listingByStationParam
        // First try: a short listing on this station that starts exactly at the requested start
        // time.
        val byIdCursor = ContentProvider.core()
                .projection("i")
                .table(ListingShort.TABLE)
                .where("st_id = ? AND s = ?")
                .whereArgs(params.stationId, params.listingTimeDetails.startTime)
                .limit(1)
                .cursor()
        // use closes the cursor even when the return inside it leaves execute() early.
        byIdCursor?.use {
            val id = it.getAsString("i")
            if (!id.isNullOrEmpty()) {
                return id
            }
        }
        // Second try: a short listing that strictly encloses the span; for a span of 1000 to 2000,
        // a listing from 900 to 2100 matches but one from 1000 to 2000 does not.
        val byTimeRangeCursor = ContentProvider.core()
                .projection("i")
                .table(ListingShort.TABLE)
                .where("st_id = ? AND s < ?  AND e > ? ")
                .whereArgs(params.stationId, params.listingTimeDetails.startTime, params.listingTimeDetails.endTime)
                .limit(1)
                .cursor()
        byTimeRangeCursor?.use {
            val id = it.getAsString("i")
            if (!id.isNullOrEmpty()) {
                return id
            }
        }

        // Third try: the same enclosing match, run on the full listing table.
        val byIdFullCursor = ContentProvider.core()
                .projection("id_as_string")
                .table(Listing.TABLE)
                .where("stationId = ? AND startTime < ?  AND endTime > ? ")
                .whereArgs(params.stationId, params.listingTimeDetails.startTime, params.listingTimeDetails.endTime)
                .limit(1)
                .cursor()

        byIdFullCursor?.use {
            val id = it.getAsString("id_as_string")
            if (!id.isNullOrEmpty()) {
                return id
            }
        }

        // Nothing stored locally: load the listings for this station and time from the backend
        val byAPI = ListingByStationParamService(params).loadAndStore()?.listings
        if (!byAPI.isNullOrEmpty()) {
            // Only the first loaded listing is used, and a null first entry gives null.
            return byAPI[0]?.getAsString("id_as_string")
        }

        return ""
    }

}
