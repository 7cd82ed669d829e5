/*
 * Holds nullable string settings read from JSON: a host, an API path, a key, an app name and a
 * layout kept as raw JSON text.
 */
package com.ralrevex.orionandroid.model.cq5.m4w

import com.google.gson.annotations.SerializedName

data class Frequency(
    @SerializedName("baseHost")
    var baseHost: String? = null,
    @SerializedName("apiPath")
    var apiPath: String? = null,
    @SerializedName("sdkKey")
    var sdkKey: String? = null,
    @SerializedName("appName")
    var appName: String? = null,
    @SerializedName("layoutJson")
    var layoutJson: String? = null
)
