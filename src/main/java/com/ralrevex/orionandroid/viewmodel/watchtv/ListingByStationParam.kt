/*
 * Pairs a station ID with listing times for looking up a listing ID.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv

import com.ralrevex.orionandroid.interfaces.titlecard.ListingTimeDetails

data class ListingByStationParam(val stationId: String, val listingTimeDetails: ListingTimeDetails)
