/*
 * Gson fills these properties by reflection despite their private setters, so other code can only
 * read them, and each stays null when its key is missing.
 */
package com.ralrevex.orionandroid.model.cq5

import com.google.gson.annotations.SerializedName

/**
 * Welcome screen feature information, deserialized from json via Gson
 */

class WelcomeFeatureEntity {

    @SerializedName("version")
    var version: String? = null
        private set

    @SerializedName("icon")
    var icon: String? = null
        private set

    @SerializedName("loginRequired")
    var loginRequired: Boolean? = null
        private set

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("text")
    var text: String? = null
        private set

    @SerializedName("list")
    var list: List<String>? = null
        private set

    /**
     * Kept as Int? so a missing priority differs from zero.
     */
    @SerializedName("priority")
    var priority: Int? = null
        private set
}
