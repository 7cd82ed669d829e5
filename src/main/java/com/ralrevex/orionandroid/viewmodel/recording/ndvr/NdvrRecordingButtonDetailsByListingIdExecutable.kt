/*
 * Resolves recording-button details for a listing in two steps. It first refreshes the listing,
 * then reads that listing's scCridImi column and delegates to the crid-based executable. It
 * returns null when the lookup yields no cursor.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ndvr

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ListingDetailsService

class NdvrRecordingButtonDetailsByListingIdExecutable(
        private val listingId: String
) : BaseExecutable<NdvrRecordingButtonDetails?>() {
    override fun execute(): NdvrRecordingButtonDetails? {
        // This must run before the query so the stored Listing row is up to date. Nothing here
        // catches its exceptions.
        ListingDetailsService(listingId).loadAndStore()
        return ContentProvider.core().projection("scCridImi")
                .table(Listing.TABLE).where("id_as_string = ?")
                .whereArgs(listingId).limit(1).cursor()?.use {
                    NdvrRecordingButtonDetailsByListingCridIdExecutable(it.getAsString("scCridImi")).execute()
                }
    }
}
