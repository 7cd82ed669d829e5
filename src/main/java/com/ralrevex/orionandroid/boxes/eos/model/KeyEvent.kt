/*
 * Describes one key event for Gson; Kotlin callers may omit w3CKey or uniCodeChar, which default
 * to null, but eventType is required.
 */
package com.ralrevex.orionandroid.boxes.eos.model

import com.google.gson.annotations.SerializedName

data class KeyEvent(
    @SerializedName("w3cKey")
    val w3CKey: String? = null,
    @SerializedName("uniCodeChar")
    val uniCodeChar: Int? = null,
    @SerializedName("eventType")
    val eventType: String
)
