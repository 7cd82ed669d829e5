/*
 * Pairs an online action request with a result type for each string key.
 */
package com.ralrevex.orionandroid.model.recordings.ldvr

import com.ralrevex.orionandroid.model.mqtt.ldvr.LdvrRecordingResultType

data class LdvrOnlineActionResult(val actionRequest: LdvrOnlineActionRequest, val actionStatuses: Map<String, LdvrRecordingResultType>) : LdvrActionResult()
