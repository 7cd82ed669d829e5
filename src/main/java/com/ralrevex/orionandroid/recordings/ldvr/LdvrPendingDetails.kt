package com.ralrevex.orionandroid.recordings.ldvr

import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionDetails
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOnlineActionRequest

/**
 * An action sent to a box and not answered yet: until when (uptime millis) the answer is awaited,
 * the box, the action and the request it belongs to.
 */
data class LdvrPendingDetails(
    val responseTimeout: Long,
    val boxId: String,
    val actionDetails: LdvrActionDetails,
    val request: LdvrOnlineActionRequest
)
