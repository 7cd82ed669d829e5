/*
 * Resolves a listing's id_as_string from a ListingDescription. Only the first non-empty field
 * among listingId, listingCridId and programId is used. For an id or crid, listing details are
 * loaded first, and the listing table is queried only if that load succeeded. For a programId,
 * only local rows are queried. Every path that finds no value ends in an IllegalStateException.
 */
package com.ralrevex.orionandroid.viewmodel.util

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.viewmodel.player.ListingDescription
import com.ralrevex.orionandroid.viewmodel.titlecard.details.MultiListingDetailsService

class ListingIdByListingDescriptionExecutable(private val listingDescription: ListingDescription) : BaseExecutable<String>() {
    override fun execute(): String {
        // Returns whether loadAndStore finished without throwing; any exception is turned into
        // false.
        fun loadListingDetails(id: List<String>, cridImi: List<String>): Boolean {
            try {
                MultiListingDetailsService(
                    id,
                    cridImi
                ).loadAndStore()
            } catch (error: Exception) {
                return false
            }
            return true
        }
        if (listingDescription.listingId.isNotEmpty()) {
            // If the load fails, the query is skipped entirely, so even a locally cached row leads
            // to the exception below.
            if (loadListingDetails(listOf(listingDescription.listingId), emptyList())) {
                ContentProvider.core()
                        .table(Listing.TABLE)
                        .projection("id_as_string")
                        .where("id_as_string = ? OR scCridImi = ?")
                        .whereArgs(listingDescription.listingId, listingDescription.listingId)
                        .limit(1)
                        .cursor()
                        ?.use {
                            // The returned value exits execute from inside the use block; a null
                            // id_as_string falls through to the exception.
                            it.getStringOrNull("id_as_string")?.let{listingId -> return listingId}
                        }
            }
        } else if (listingDescription.listingCridId.isNotEmpty()) {
            if (loadListingDetails(emptyList(),listOf(listingDescription.listingCridId))) {
                ContentProvider.core()
                        .table(Listing.TABLE)
                        .projection("id_as_string")
                        .where("id_as_string = ? OR scCridImi = ?")
                        .whereArgs(listingDescription.listingCridId, listingDescription.listingCridId)
                        .limit(1)
                        .cursor()
                        ?.use {
                            it.getStringOrNull("id_as_string")?.let{listingId -> return listingId}
                        }
            }
        } else if (listingDescription.programId.isNotEmpty()) {
            // No details are loaded for a programId, so this succeeds only if a matching listing
            // row is already stored.
            ContentProvider.core()
                    .table(Listing.TABLE)
                    .projection("id_as_string")
                    .where("program_id_as_string = ?")
                    .whereArgs(listingDescription.programId)
                    .limit(1)
                    .cursor()
                    ?.use {
                        it.getStringOrNull("id_as_string")?.let{listingId -> return listingId}
                    }
        }

        // Reached on a failed load, a missing row, a null id, or a description whose three fields
        // are all empty.
        throw IllegalStateException("ListingId not found in database $listingDescription")
    }
}
