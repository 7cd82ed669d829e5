package com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.response

import com.google.gson.annotations.SerializedName

/**
 * One bookmark of the bookmark service: the position in seconds, the view state
 * ("partiallyWatched", "fullyWatched") and what the content is. A field missing from the JSON
 * keeps its default.
 */
data class BookmarkResponseEntry(
    @SerializedName("contentId") val contentId: String? = null,
    @SerializedName("titleId") val titleId: String? = null,
    @SerializedName("seasonId") val seasonId: String? = null,
    @SerializedName("showId") val showId: String? = null,
    @SerializedName("channelId") val channelId: String? = null,
    @SerializedName("contentType") val contentType: Int = 0,
    @SerializedName("position") val position: Long = 0,
    @SerializedName("duration") val duration: Long = 0,
    @SerializedName("viewedState") val viewedState: String? = null,
    @SerializedName("timestamp") val timestamp: Long = 0,
    @SerializedName("isAdult") val isAdult: Boolean = false,
    @SerializedName("cpeId") val cpeId: String? = null,
    @SerializedName("episodeNumber") val episodeNumber: Long = 0,
    @SerializedName("seasonNumber") val seasonNumber: Long = 0,
    @SerializedName("minimalAge") val minimalAge: Long = 0
)
