/*
 * Pairs a watchlist id with its entries as ContentValues rows; it is Parcelable so it can cross
 * Android component boundaries.
 */
package com.ralrevex.orionandroid.xcore.gson.response

import android.content.ContentValues
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class VPWatchlistResponse(val watchlistId: String,
                          val entries: Array<ContentValues>) : Parcelable
