/*
 * Builds the personalization service addresses from the configured service URL, read again on
 * every call. Customer addresses share the "customers/<id>" prefix: the customer itself, its
 * profiles, and one profile under them. The colour and genre lists hang straight off the service
 * root, using path names from Api.QueryPaths.
 */
package com.ralrevex.orionandroid.network.api

import android.net.Uri
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig

/**
 * Addresses of the personalization service: the customer (whose reply carries the service's
 * tokens), its virtual profiles, and the colours and genres that a profile may pick.
 */
interface IPersonalizationServiceApi {

    fun getAuthorisationUri(householdId: String): String

    fun getVirtualProfilesUri(householdId: String): String

    fun getUpdateProfileUrl(customerId: String, profileId: String): String

    fun getAvailableColorsUri(): String

    fun getAvailableGenresUri(): String

    companion object {
        @JvmField
        val Impl: IPersonalizationServiceApi = object : IPersonalizationServiceApi {

            // No address is cached, so a changed personalizationServiceUrl applies to the next
            // call.
            private fun service(): Uri.Builder = Uri.parse(HorizonConfig.getInstance().personalizationServiceUrl).buildUpon()

            // The id is appended as one encoded path segment after "customers", for example
            // <base>/customers/h1.
            private fun customer(householdId: String): Uri.Builder =
                    service()
                            .appendPath("customers")
                            .appendPath(householdId)

            override fun getAuthorisationUri(householdId: String): String =
                    customer(householdId).build().toString()

            // For household "h1" this gives <base>/customers/h1/profiles.
            override fun getVirtualProfilesUri(householdId: String): String =
                    customer(householdId).appendPath("profiles").build().toString()

            // customerId fills the same "customers" segment that householdId fills in the other
            // methods, for example <base>/customers/c1/profiles/p2 for customer "c1" and profile
            // "p2".
            override fun getUpdateProfileUrl(customerId: String, profileId: String): String =
                    customer(customerId).appendPath("profiles").appendPath(profileId).build().toString()

            // These paths are appended to the service root, not under a customer, so they don't
            // depend on any household.
            override fun getAvailableColorsUri(): String = service().appendPath(Api.QueryPaths.AVAILABLE_COLORS).build().toString()

            override fun getAvailableGenresUri(): String = service().appendPath(Api.QueryPaths.AVAILABLE_GENRES).build().toString()
        }
    }
}
