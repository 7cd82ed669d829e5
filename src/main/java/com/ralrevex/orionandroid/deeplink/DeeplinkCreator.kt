package com.ralrevex.orionandroid.deeplink

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig

/**
 * Builds the app's own deep links, in the form that LinkParser reads: the scheme, the country, then
 * the share path.
 */
object DeeplinkCreator {

    /** For example "vtr://nl/watchtv/station/123" for station 123 in the Netherlands. */
    @JvmStatic
    fun createStationLink(stationId: String): String {
        return createLink(String.format(DeepLinkingManager.SHARE_LINK_STATION, stationId))
    }

    /** The listing's own link, for example "vtr://nl/watchtv/station/123/program/p1/listing/l1". */
    @JvmStatic
    fun createListingLink(stationId: String?, programId: String?, listingId: String?): String {
        return createLink(String.format(DeepLinkingManager.SHARE_LINK_LISTING, stationId, programId, listingId))
    }

    private fun createLink(path: String): String {
        val country = HorizonConfig.getInstance().countryCode.toLowerCase()
        return DeepLinkingManager.SHARE_LINK_HEAD_SCHEME + country + "/" + path
    }
}
