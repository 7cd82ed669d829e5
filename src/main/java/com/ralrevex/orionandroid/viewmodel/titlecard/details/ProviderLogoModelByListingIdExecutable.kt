/*
 * Resolves a channel logo model for a listing id by finding the listing's station id and
 * delegating to ProviderLogoModelByStationIdExecutable. The full listing table is tried first,
 * then the ListingShort table. An empty ProviderLogoModel is returned when the id is null or
 * empty, or when neither lookup yields a model.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details

import by.istin.android.xcore.ContentProvider
import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.interfaces.titlecard.ProviderLogoModel
import com.ralrevex.orionandroid.xcore.impl.model.ListingShort

class ProviderLogoModelByListingIdExecutable(val listingId: String?) : BaseExecutable<ProviderLogoModel>() {

    override fun execute(): ProviderLogoModel {
        if (listingId.isNullOrEmpty()) {
            return ProviderLogoModel()
        }
        fromListingId(listingId)?.let {
            return it
        }
        fromShortListingId(listingId)?.let {
            return it
        }
        return ProviderLogoModel()
    }

    /**
     * A null or empty stationId gives null here, so execute moves on to the short listing table.
     */
    private fun fromListingId(listingId: String): ProviderLogoModel? =
        ContentProvider.core().table(Listing.TABLE)
                .projection("stationId")
                .where("id_as_string = ?")
                .whereArgs(listingId)
                .cursor()?.use { cursor ->
                    cursor.getString("stationId")
                            ?.takeIf { it.isNotEmpty() }
                            ?.let { stationId ->
                                ProviderLogoModelByStationIdExecutable(stationId).execute()
                            }
                }

    /**
     * Any cursor returned here is passed to the station lookup, whose own null-or-empty check
     * covers a missing st_id.
     */
    private fun fromShortListingId(listingId: String): ProviderLogoModel? =
        ContentProvider.core().table(ListingShort.TABLE)
                .projection("st_id")
                .where("i" + " = ?")
                .whereArgs(listingId)
                .cursor()?.use { cursor ->
                    ProviderLogoModelByStationIdExecutable(cursor.getString("st_id")).execute()
                }
}
