/*
 * Builds continue-watching addresses for a profile: both start from the configured service URL
 * plus "profiles/<profileId>/items", and the delete address adds one more "delete" segment.
 */
package com.ralrevex.orionandroid.network.api

import android.net.Uri
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig

/**
 * Addresses of the continue-watching service, per virtual profile.
 */
interface IContinueWatchingServiceApi {

    fun getAllContinueWatchingItemsUri(profileId: String): String

    fun getDeleteContinueWatchingItemUrl(profileId: String): String

    companion object {
        @JvmField
        val Impl: IContinueWatchingServiceApi = object : IContinueWatchingServiceApi {

            // Each call re-reads the base URL from HorizonConfig, so a changed configuration shows
            // in the next address; appendPath encodes profileId as a single path segment, so a "/"
            // in it can't add segments.
            private fun profile(profileId: String): Uri.Builder =
                    Uri.parse(HorizonConfig.getInstance().continueWatchingServiceUrl).buildUpon()
                            .appendPath("profiles")
                            .appendPath(profileId)
                            .appendPath("items")

            override fun getAllContinueWatchingItemsUri(profileId: String): String =
                    profile(profileId).build().toString()

            // For profile "p1" this gives <base>/profiles/p1/items/delete, while the list address
            // stops at <base>/profiles/p1/items.
            override fun getDeleteContinueWatchingItemUrl(profileId: String): String =
                    profile(profileId).appendPath("delete").build().toString()
        }
    }
}
