/*
 * Counts the children of the media group a listing belongs to. It refreshes the listing's stored
 * details, reads the listing's program_mediaGroupId, then hands that id to MediaGroupChildCounter,
 * which loads and counts the group itself. A missing cursor or group id gives 0.
 */
package com.ralrevex.orionandroid.viewmodel.util

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ListingDetailsService

internal class ListingMediaGroupCounter(private val listingId: String) : BaseExecutable<Int>() {

    public override fun execute(): Int {
        // Loading failures are ignored; whatever is already stored is used.
        try {
            ListingDetailsService(listingId).loadAndStore()
        } catch (ignored: Exception) { }
        
        // Queried after the load so that a freshly stored row is seen; it matches on id_as_string,
        // not id.
        ContentProvider.core().table(Listing.TABLE)
            .projection("program_mediaGroupId")
            .where("id_as_string = ?")
            .whereArgs(listingId)
            .cursor()?.use { cursor ->
                val mediaGroupId = cursor.getStringOrNull("program_mediaGroupId") ?: return 0
                return MediaGroupChildCounter(mediaGroupId).execute()
            }
        return 0
    }
}
