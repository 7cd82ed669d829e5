package com.ralrevex.orionandroid.recordings.ldvr

import com.ralrevex.orionandroid.model.mqtt.ldvr.LdvrRecordingResultType
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOnlineActionRequest
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOnlineActionResult

/**
 * Collects the results of the actions of each request sent to a box; once every action of a
 * request has its result, the request is complete and the listener gets all of them.
 */
class LdvrCompleteActionRequestController(private val listener: IActionRequestCompleteListener) {

    private val requests = LinkedHashMap<LdvrOnlineActionRequest, MutableMap<String, LdvrRecordingResultType>>()

    @Synchronized
    fun addActionRequest(request: LdvrOnlineActionRequest) {
        requests[request] = LinkedHashMap()
    }

    /**
     * A result for a request that is not (or no longer) collected is dropped.
     */
    fun handleActionResult(request: LdvrOnlineActionRequest, eventId: String, type: LdvrRecordingResultType) {
        val completed: LdvrOnlineActionResult
        synchronized(this) {
            val statuses = requests[request] ?: return
            statuses[eventId] = type
            if (!request.actionDetails.all { statuses.containsKey(it.eventId) }) {
                return
            }
            requests.remove(request)
            completed = LdvrOnlineActionResult(request, statuses)
        }
        listener.onActionRequestCompleted(completed)
    }

    @Synchronized
    fun clearAllRequest() {
        requests.clear()
    }

    interface IActionRequestCompleteListener {
        fun onActionRequestCompleted(result: LdvrOnlineActionResult)
    }
}
