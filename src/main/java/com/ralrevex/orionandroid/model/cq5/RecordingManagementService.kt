/*
 * Configures the recording management service URL plus Padding sets from the prepaddings and
 * postpaddings keys; absent keys leave null.
 */
package com.ralrevex.orionandroid.model.cq5

import com.google.gson.annotations.SerializedName

data class RecordingManagementService(
        @SerializedName("URL")
        val url: String? = null,

        @SerializedName("prepaddings")
        val prePaddings: Padding? = null,

        @SerializedName("postpaddings")
        val postPaddings: Padding? = null
)
