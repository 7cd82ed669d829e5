/*
 * Builds watchlist addresses from the configured service URL, read again on every call: fetching
 * goes by profile id under "profiles", and every change goes by watchlist id under
 * "watchlists/<id>/entries". Each address ends with the sharedProfile query parameter, added by
 * the shared extension, which also builds the final string.
 */
package com.ralrevex.orionandroid.network.api

import android.net.Uri
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig

/**
 * Addresses of the watchlist service. A shared profile's watchlist is the household's, so its
 * requests say so.
 */
interface IWatchlistServiceApi {

    fun getFetchWatchlistUri(profileId: String, isSharedProfile: Boolean): String

    fun getRemoveAllWatchlistItemsUri(watchlistId: String, isSharedProfile: Boolean): String

    fun getRemoveWatchlistItemUri(watchlistId: String, itemId: String, isSharedProfile: Boolean): String

    /**
     * An item is added by posting it to the watchlist's entries.
     */
    fun getAddWatchlistItemUri(watchlistId: String, isSharedProfile: Boolean): String

    companion object {
        @JvmField
        val Impl: IWatchlistServiceApi = object : IWatchlistServiceApi {

            // Starts from a fresh builder each time, so the paths of one address never leak into
            // another.
            private fun base(): Uri.Builder =
                    Uri.parse(HorizonConfig.getInstance().watchListServiceUrl).buildUpon()

            // Adds sharedProfile=true or sharedProfile=false and then builds the string, so it has
            // to be the last call in each chain; for example profile "p1", not shared, gives
            // <base>/profiles/p1?sharedProfile=false.
            private fun Uri.Builder.shared(isSharedProfile: Boolean): String =
                    appendQueryParameter("sharedProfile", isSharedProfile.toString()).build().toString()

            // Only the fetch goes by profile id; the other methods need the watchlist id.
            override fun getFetchWatchlistUri(profileId: String, isSharedProfile: Boolean): String =
                    base().appendPath("profiles").appendPath(profileId).shared(isSharedProfile)

            // This address is the same as the add address for the same watchlist and flag, so the
            // HTTP method alone tells removing everything apart from adding an item.
            override fun getRemoveAllWatchlistItemsUri(watchlistId: String, isSharedProfile: Boolean): String =
                    base().appendPath("watchlists").appendPath(watchlistId).appendPath("entries").shared(isSharedProfile)

            // The item id becomes one more encoded segment, for example
            // <base>/watchlists/w1/entries/i9?sharedProfile=true for a shared profile.
            override fun getRemoveWatchlistItemUri(watchlistId: String, itemId: String, isSharedProfile: Boolean): String =
                    base().appendPath("watchlists").appendPath(watchlistId).appendPath("entries").appendPath(itemId)
                            .shared(isSharedProfile)

            override fun getAddWatchlistItemUri(watchlistId: String, isSharedProfile: Boolean): String =
                    base().appendPath("watchlists").appendPath(watchlistId).appendPath("entries").shared(isSharedProfile)
        }
    }
}
