/*
 * Holds the filter fields of a virtual-profile bookmarks request, serialized by Gson under the
 * JSON names given in @SerializedName. Only profileId has no default, so callers must pass it
 * explicitly, even if as null. With Gson's default settings, null fields are left out of the JSON.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.request

import com.google.gson.annotations.SerializedName

data class RequestFilter(
    @SerializedName("customerId")
    val customerId: String? = null,
    @SerializedName("profileId")
    val profileId: String?,
    @SerializedName("contentId")
    val contentId: List<String>? = null,
    @SerializedName("titleId")
    val titleId: List<String>? = null,
    @SerializedName("seasonId")
    val seasonId: List<String?>? = null,
    @SerializedName("showId")
    val showId: List<String?>? = null,
    @SerializedName("viewedState")
    val viewedState: List<String>? = null,
    @SerializedName("contentType")
    val contentType: List<String>? = null,
    @SerializedName("isAdult")
    val isAdult: Boolean? = null,
    @SerializedName("cpeID")
    val cpeID: String? = null,
    @SerializedName("creationDateFrom")
    val creationDateFrom: String? = null,
    @SerializedName("creationDateTo")
    val creationDateTo: String? = null,
    @SerializedName("limit")
    val limit: Int? = null,
    @SerializedName("groupBookmarksBy")
    val groupBookmarksBy: String? = null
)
