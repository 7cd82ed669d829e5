package com.ralrevex.orionandroid.recordings.ldvr

import com.ralrevex.orionandroid.model.mqtt.ldvr.LdvrRecordingResultType
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionError
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionGeneralError
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrExecutionActionError
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOnlineActionResult

/**
 * Turns a request that did not fully succeed into the error its listeners are told: actions that
 * the box refused are an execution error; a missing or unknown answer leaves the state unsure, so
 * it is a general error that carries the result.
 */
class LdvrRequestErrorResultHandler(private val listener: IOnRequestErrorResultListener) {

    fun handleErrorResult(result: LdvrOnlineActionResult) {
        val failed = result.actionStatuses.filterValues { it !== LdvrRecordingResultType.SUCCESS }
        val error: LdvrActionError =
            if (failed.isNotEmpty() && failed.values.all { it === LdvrRecordingResultType.FAILURE }) {
                LdvrExecutionActionError("Refused by the box: " + failed.keys.joinToString())
            } else {
                LdvrActionGeneralError(result)
            }
        listener.onRequestErrorResolved(error)
    }

    interface IOnRequestErrorResultListener {
        fun onRequestErrorResolved(error: LdvrActionError)
    }
}
