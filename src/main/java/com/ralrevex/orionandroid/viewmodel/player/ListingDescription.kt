/*
 * Parcelable and Serializable set of non-null listing, listingCridId and program ids; the
 * secondary constructor fills only the listing id.
 */
package com.ralrevex.orionandroid.viewmodel.player

import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ListingDescription(
        val listingId: String = "",
        val listingCridId: String = "",
        val programId: String = "") : Parcelable, Serializable {

    constructor(listingId: String = "") : this(listingId, "", "")
}
