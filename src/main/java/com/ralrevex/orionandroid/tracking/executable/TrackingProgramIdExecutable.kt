/*
 * Resolves a listing's program id from the local Listing table. When the first lookup finds
 * nothing, it loads and stores the listing once and then reads the table again.
 */
package com.ralrevex.orionandroid.tracking.executable

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ListingDetailsService

class TrackingProgramIdExecutable(private val listingId: String?) : BaseExecutable<String>() {

    override fun execute(): String {
        val result = when {
            // A null or empty listing id returns an empty string without querying the table.
            listingId.isNullOrEmpty() -> {
                return ""
            }
            else -> listingId
        }

        queryProgramId(result).let { programIdAsString ->
            when {
                programIdAsString.isNotEmpty() -> return programIdAsString
                // Listing not stored yet: load it, then query again
                else -> try {
                    // Load failures are swallowed, so the second query returns an empty string if
                    // the listing is still not stored.
                    ListingDetailsService(result).loadAndStore()
                } catch (ignored: Exception) {
                }
                        .also { return queryProgramId(result) }
            }
        }
    }

    /**
     * A missing cursor and a null column value both yield an empty string.
     */
    private fun queryProgramId(listingId: String): String =
            ContentProvider.core().table(Listing.TABLE)
                    .where("id_as_string = ?")
                    .whereArgs(listingId).cursor()?.use { it.getStringOrNull("program_id_as_string") }?.orEmpty() ?: ""
}
