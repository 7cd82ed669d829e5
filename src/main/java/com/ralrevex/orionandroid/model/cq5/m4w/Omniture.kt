/*
 * Holds one optional section identifier read from JSON, null when not given.
 */
package com.ralrevex.orionandroid.model.cq5.m4w

import com.google.gson.annotations.SerializedName

data class Omniture(
    @SerializedName("sectionIdentifier")
    var sectionIdentifier: String? = null
)
