/*
 * Offline action request: listing and box ids, an integer action type, and pre- and post-padding.
 */
package com.ralrevex.orionandroid.model.recordings.ldvr

data class LdvrOfflineActionRequest(
        val listingId: String,
        val boxId: String,
        val actionType: Int,
        val prePadding: Int,
        val postPadding: Int
) : LdvrActionRequest()
