/*
 * Finds, in the local listing table, the earliest listing of a media group that starts after the
 * current server time. It then delegates to ReminderDetailsByListingIdExecutable for that
 * listing's details.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.reminder

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime
import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull

/**
 * The reminder details of the next stored listing of a media group that hasn't started; null
 * when there is none.
 */
class ReminderDetailsByMediaGroupIdExecutable(private val mediaGroupId: String) : BaseExecutable<IReminderDetails>() {

    override fun execute(): IReminderDetails? {
        // Ordering by start time ascending with limit 1 picks the soonest listing. A null cursor
        // or null id returns null before delegating.
        val listingId = ContentProvider.core().table(Listing.TABLE)
                .projection(Listing.ID_AS_STRING)
                .where("${Listing.MEDIA_GROUP_ID} = ? AND ${Listing.START_TIME} > ?")
                .whereArgs(mediaGroupId, IServerTime.Impl.get().serverTime)
                .order("${Listing.START_TIME} ASC")
                .limit(1)
                .cursor()?.use { it.getStringOrNull(Listing.ID_AS_STRING) } ?: return null
        return ReminderDetailsByListingIdExecutable(listingId).execute()
    }
}
