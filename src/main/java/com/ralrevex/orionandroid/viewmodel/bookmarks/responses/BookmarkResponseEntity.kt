/*
 * Gson model of a single bookmark entry with its offset and play status, made Parcelable so it can
 * be passed between components. Every field has a default, so absent JSON keys keep those values,
 * such as playState "unknown".
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.responses

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class BookmarkResponseEntity(
    @SerializedName("mediaItemId")
    val mediaItemId: String = "",
    @SerializedName("listingId")
    val listingId: String = "",
    @SerializedName("offset")
    val offset: Long = 0,
    @SerializedName("playState")
    val playState: String = "unknown",
    @SerializedName("completed")
    val completed: Boolean = false,
    @SerializedName("watched")
    val watched: Boolean = false,
    @SerializedName("lastUpdated")
    val lastUpdated: Long = 0
) : Parcelable
