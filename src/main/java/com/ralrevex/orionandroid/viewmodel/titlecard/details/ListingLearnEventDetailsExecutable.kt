/*
 * Queries the Listing table for rows matching both the station id and the title, and scans each
 * row once. It keeps the row whose airing window lies nearest the server time; a window containing
 * now counts as distance 0. A null cursor makes the elvis operator return the default Details with
 * empty ids.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime
import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getLongOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.interfaces.titlecard.IListingLearnEventDetails

/**
 * Finds the stored listing that a search result names by its channel (station id) and title: of
 * those with that title, the one airing closest to now. Without one the times are 0, which the
 * caller takes as nothing to report.
 */
class ListingLearnEventDetailsExecutable(private val stationId: String?,
                                         private val title: String?) : BaseExecutable<IListingLearnEventDetails>() {

    override fun execute(): IListingLearnEventDetails {
        // Taken from the server time rather than the device clock, the same source fromCursor uses
        // for its live, past and future flags.
        val now = IServerTime.Impl.get().serverTime
        return ContentProvider.core().table(Listing.TABLE)
                .projection(Listing.ID_AS_STRING, Listing.MEDIA_GROUP_ID, Listing.START_TIME, Listing.END_TIME)
                .where(Listing.STATION_ID + " = ? AND " + Listing.PROGRAM_TITLE + " = ?")
                .whereArgs(stationId, title)
                .cursor()?.use { cursor ->
                    var best: Details? = null
                    // A do-while reads the current row before moving, so it needs the cursor
                    // already positioned on its first row. use runs only for a non-null cursor and
                    // closes it afterwards.
                    do {
                        // Null columns become "" or 0, so a row with missing values still
                        // competes. A row with no times has start 0 and end 0, so its distance is
                        // now itself.
                        val details = Details(cursor.getStringOrNull(Listing.ID_AS_STRING) ?: "",
                                cursor.getStringOrNull(Listing.MEDIA_GROUP_ID) ?: "",
                                cursor.getLongOrNull(Listing.START_TIME) ?: 0L,
                                cursor.getLongOrNull(Listing.END_TIME) ?: 0L)
                        // Strict less-than keeps the earlier row on a tie, so among equally near
                        // airings the cursor order decides.
                        if (best == null || distance(details, now) < distance(best, now)) {
                            best = details
                        }
                    } while (cursor.moveToNext())
                    // As the lambda's last expression this becomes the value of use; it is never
                    // null here, because the first row always sets it.
                    best
                } ?: Details("", "", 0L, 0L)
    }

    /**
     * Example with now = 1000: a window 1200..1300 is 200 away, 500..900 is 100 away and wins over
     * it, and 900..1100 is 0 away.
     */
    private fun distance(details: Details, now: Long) = when {
        now < details.startTime -> details.startTime - now
        now > details.endTime -> now - details.endTime
        else -> 0L
    }

    /**
     * Private value returned through IListingLearnEventDetails; as a data class it gets value
     * equality.
     */
    private data class Details(private val listingId: String,
                               private val mediaGroupId: String,
                               private val startTime: Long,
                               private val endTime: Long) : IListingLearnEventDetails {
        override fun getListingId() = listingId
        override fun getMediaGroupId() = mediaGroupId
        override fun getStartTime() = startTime
        override fun getEndTime() = endTime
    }
}
