package com.ralrevex.orionandroid.viewmodel.listing

import by.istin.android.xcore.ContentProvider
import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.forEach
import com.ralrevex.orionandroid.extensions.getStringOrNull

/**
 * The ids of the stored listings of a media group (its own or its episodes', by parent id), once
 * each, in start time order.
 */
class ListingIdsByMediaGroupIdExecutable(private val mediaGroupId: String) : BaseExecutable<List<String>>() {

    override fun execute(): List<String> {
        val ids = LinkedHashSet<String>()
        ContentProvider.core()
            .table(Listing.TABLE)
            .projection(Listing.ID_AS_STRING)
            .where("${Listing.MEDIA_GROUP_ID} = ? OR ${Listing.PARENT_ID} = ?")
            .whereArgs(mediaGroupId, mediaGroupId)
            .order(Listing.START_TIME)
            .cursor()
            ?.use { cursor ->
                cursor.forEach {
                    cursor.getStringOrNull(Listing.ID_AS_STRING)?.takeIf { it.isNotEmpty() }?.let { ids.add(it) }
                }
            }
        return ids.toList()
    }
}
