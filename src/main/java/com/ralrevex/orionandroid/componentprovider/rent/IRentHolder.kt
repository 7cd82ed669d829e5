/*
 * Declares a holder of rental entries, reached through a service key, that is refreshed with a
 * list of rented items and answers the rent state of a media group.
 */
package com.ralrevex.orionandroid.componentprovider.rent

import com.ralrevex.orionandroid.componentprovider.IAppServiceKey
import com.ralrevex.orionandroid.componentprovider.provide

interface IRentHolder : IAppServiceKey {

    fun getRentStateForMediaGroup(mediaGroupId: String?, childCount: Int): RentState

    fun updateRentalList(newRentalList: List<RentItem>)

    data class RentItem(
            val entitlementEnd: Long,
            val mediaItemId: String,
            val parentId: String,
            val mediaGroupId: String,
            val rootId: String
    )

    companion object {
        const val APP_SERVICE_KEY = "RentHolderAppServiceKey"
    }

    object Impl{
        @JvmStatic
        fun get(): IRentHolder {
            // Looks the holder up by APP_SERVICE_KEY and casts it; the cast throws if the result
            // is null or of another type.
            return provide(APP_SERVICE_KEY) as IRentHolder
        }
    }
}
