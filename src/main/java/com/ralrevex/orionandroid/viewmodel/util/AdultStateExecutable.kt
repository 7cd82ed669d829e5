/*
 * Decides whether a listing is adult content, answering false whenever the answer can't be found.
 * A listingId takes precedence over listingCridId. With a listingId, the short listing table is
 * checked first. If that yields no cursor, listing details are loaded by id and program_isAdult is
 * read from the full listing table. With only a crid, the full listing table is checked before
 * loading details by crid. A failed load, a null column or two empty ids all give false.
 */
package com.ralrevex.orionandroid.viewmodel.util

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.model.CursorModel

import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getBooleanOrNull
import com.ralrevex.orionandroid.viewmodel.player.ListingDescription
import com.ralrevex.orionandroid.viewmodel.titlecard.details.MultiListingDetailsService
import com.ralrevex.orionandroid.xcore.impl.model.ListingShort

class AdultStateExecutable(
    private val listingDescription: ListingDescription
) : BaseExecutable<Boolean>() {
    override fun execute(): Boolean {

        // Closes the cursor after the read and treats a null value as not adult.
        fun handle(cursor: CursorModel, column: String): Boolean {
            return cursor.use {
                it.getBooleanOrNull(column) ?: false
            }
        }

        // Reports whether loadAndStore finished without throwing; any exception becomes false
        // instead of propagating.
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
            val cursor = ContentProvider.core()
                .table(ListingShort.TABLE)
                .projection("a")
                .where("i = ?")
                .whereArgs(listingDescription.listingId)
                .limit(1)
                .cursor()
            // Any non-null cursor returns here, so the detail load below runs only when this query
            // gives no cursor.
            cursor?.let {
                return handle(it, "a")
            }

            // not cached locally: load the listing details and read them from the listing table
            if (loadListingDetails(listOf(listingDescription.listingId), emptyList())) {
                // The id is matched against both id_as_string and scCridImi, so either form of key
                // finds the freshly stored row.
                ContentProvider.core()
                    .table(Listing.TABLE)
                    .projection("program_isAdult")
                    .where("id_as_string = ? OR scCridImi = ?")
                    .whereArgs(listingDescription.listingId, listingDescription.listingId)
                    .limit(1)
                    .cursor()
                    ?.use {
                        return it.getBooleanOrNull("program_isAdult") ?: false
                    }
            }
            // Reached when the load failed or the follow-up query gave no cursor.
            return false

        } else if (listingDescription.listingCridId.isNotEmpty()) {
            // Unlike the id branch, the crid is looked up straight in the full listing table,
            // because the short table is queried only by id.
            val cursor = ContentProvider.core()
                .table(Listing.TABLE)
                .projection("program_isAdult")
                .where("id_as_string = ? OR scCridImi = ?")
                .whereArgs(listingDescription.listingCridId, listingDescription.listingCridId)
                .limit(1)
                .cursor()
            cursor?.let {
                return handle(it, "program_isAdult")
            }

            // The crid goes in the second list, with an empty id list.
            if (loadListingDetails(emptyList(), listOf(listingDescription.listingCridId))) {
                ContentProvider.core()
                    .table(Listing.TABLE)
                    .projection("program_isAdult")
                    .where("id_as_string = ? OR scCridImi = ?")
                    .whereArgs(listingDescription.listingCridId, listingDescription.listingCridId)
                    .limit(1)
                    .cursor()
                    ?.use {
                        return it.getBooleanOrNull("program_isAdult") ?: false
                    }
            }
        }

        // Both listingId and listingCridId were empty, or the crid lookup found nothing.
        return false
    }
}
