/*
 * Holds a mutable url, body and isAnonymus flag, all optional.
 */
package com.ralrevex.orionandroid.network.okhttp.model

data class SessionRequestModel(
    var url: String? = null,
    var body: String? = null,
    var isAnonymus: Boolean = false
)
