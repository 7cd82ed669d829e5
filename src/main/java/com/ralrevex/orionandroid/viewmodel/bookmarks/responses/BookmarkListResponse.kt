/*
 * Gson model of one page of bookmarks, made Parcelable so it can be passed between components.
 * Every field has a default, so absent keys keep 0 or an empty list.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.responses

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class BookmarkListResponse(
        @SerializedName("entryCount")
    val entryCount: Int = 0,
        @SerializedName("totalResults")
    val totalResults: Int = 0,
        @SerializedName("bookmarks")
    val bookmarks: List<BookmarkResponseEntity> = emptyList()
) : Parcelable
