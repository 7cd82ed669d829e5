/*
 * Pairs an offline action request with its offline booking action details.
 */
package com.ralrevex.orionandroid.model.recordings.ldvr

data class LdvrOfflineActionResult(
        val actionRequest: LdvrOfflineActionRequest,
        val actionDetails: LdvrOfflineBookingActionDetails
) : LdvrActionResult()
