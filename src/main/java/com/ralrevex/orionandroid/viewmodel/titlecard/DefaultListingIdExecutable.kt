package com.ralrevex.orionandroid.viewmodel.titlecard

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime
import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull

/**
 * The stored listing a media group opens on: the one that has started last by now (airing or
 * past), else the next to start. "" when the group has no stored listing.
 */
class DefaultListingIdExecutable(private val mediaGroupId: String) : BaseExecutable<String>() {

    override fun execute(): String {
        val now = IServerTime.Impl.get().serverTime.toString()
        return firstListing("${Listing.START_TIME} <= ?", "${Listing.START_TIME} DESC", now)
                ?: firstListing("${Listing.START_TIME} > ?", "${Listing.START_TIME} ASC", now)
                ?: ""
    }

    private fun firstListing(timeCondition: String, order: String, now: String): String? =
            ContentProvider.core().table(Listing.TABLE)
                    .projection(Listing.ID_AS_STRING)
                    .where("(${Listing.MEDIA_GROUP_ID} = ? OR ${Listing.PROGRAM_ROOT_ID} = ?) AND $timeCondition")
                    .whereArgs(mediaGroupId, mediaGroupId, now)
                    .order(order)
                    .limit(1)
                    .cursor()?.use { it.getStringOrNull(Listing.ID_AS_STRING) }
}
