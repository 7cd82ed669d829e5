/*
 * Gson-mapped version and URL pair, both mutable.
 */
package com.ralrevex.orionandroid.model.cq5.m4w

import com.google.gson.annotations.SerializedName

/**
 * Both fields stay null when their JSON key is absent.
 */
data class PlayerBaseUrls(@SerializedName("ver")
               var version: String? = null,
               @SerializedName("url")
               var url: String? = null) {
}
