/*
 * Tracks LDVR recording actions sent to a box over MQTT and reports their outcomes to registered
 * listeners. An online request is posted to the handler and checked against the box status. Each
 * of its action details is then stored in pendingDetails with a two-minute timeout runnable tagged
 * by its event id, and its book or edit command is published. A pending entry ends when a matching
 * "CPE.result" message arrives, when its timeout fires, or when its box goes offline; each path
 * reports only if its own remove succeeds, so an event is reported at most once. Per-event results
 * flow through the request controller back to onActionRequestCompleted, offline requests go
 * through a backend call whose results are posted to the handler, and MQTT listeners live from the
 * first subscriber to the last.
 */
package com.ralrevex.orionandroid.recordings.ldvr

import android.os.Handler
import android.os.SystemClock
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider
import com.ralrevex.orionandroid.componentprovider.recordings.ldvr.ILdvrActionManager
import com.ralrevex.orionandroid.executors.IAliveUpdate
import com.ralrevex.orionandroid.model.mqtt.ldvr.LdvrRecordingResultType
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionBoxOfflineError
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionDetails
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionError
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionRequest
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionResult
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrBookingActionDetails
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrEditActionDetails
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrJointEditActionDetails
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOfflineActionRequest
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOfflineActionResult
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOnlineActionRequest
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOnlineActionResult
import com.ralrevex.orionandroid.mqtt.IEosBoxMqttController
import com.ralrevex.orionandroid.mqtt.ILdvrMqttController
import com.ralrevex.orionandroid.mqtt.IOboMqttManager
import com.ralrevex.orionandroid.mqtt.model.ldvr.LdvrActionResultPayload
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlin.LazyThreadSafetyMode
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LdvrActionManager : ILdvrActionManager, LdvrCompleteActionRequestController.IActionRequestCompleteListener,
        LdvrRequestErrorResultHandler.IOnRequestErrorResultListener, KoinComponent {

    companion object {

        /**
         * Each pending event gets 120000 ms from the moment it is sent before
         * ResponseTimeoutRunnable reports RESPONSE_TIMEOUT for it.
         */
        private const val RESPONSE_TIMEOUT_DELAY = 120000L //2minutes
    }

    private val oboMqttManager by inject<IOboMqttManager>()

    /**
     * A Handler built with no arguments uses the Looper of the thread that constructs the manager,
     * so every posted runnable, including timeouts, runs on that thread.
     */
    private val handler = Handler()

    /**
     * Keyed by event id; an entry exists exactly while that event awaits a box response, and a
     * second action with the same event id overwrites the first entry.
     */
    private val pendingDetails: MutableMap<String, LdvrPendingDetails> = ConcurrentHashMap()

    private val ldvrResponseListener = LdvrResponseListener()

    private val boxStatusListener = BoxStatusListener()

    /**
     * Backed by a concurrent map so listeners can be added or removed while a notification loop
     * iterates; adding the same listener twice keeps a single entry.
     */
    private val subscribers: MutableSet<ILdvrActionManager.ILdvrActionStateListener> = Collections.newSetFromMap(ConcurrentHashMap())

    private val actionRequestController = LdvrCompleteActionRequestController(this)

    private val requestErrorResultHandler = LdvrRequestErrorResultHandler(this)

    private fun sendErrorToSubscribers(error: LdvrActionError) {
        subscribers.forEach { it.onError(error) }
    }

    private fun sendSuccessToSubscribers(result: LdvrActionResult) {
        subscribers.forEach { it.onSuccess(result) }
    }

    private fun notifyPendingStateChanged(eventId: String, state: Boolean) {
        subscribers.forEach { it.onPendingStateChanged(eventId, state) }
    }

    override fun addListener(listener: ILdvrActionManager.ILdvrActionStateListener) {
        // The MQTT callbacks are attached only when the set goes from empty to one subscriber, so
        // they are registered once however many subscribers join.
        if (subscribers.isEmpty()) {
            oboMqttManager.apply {
                ldvrRecordingsMqttController.registerOnLdvrResponseListener(ldvrResponseListener)
                eosBoxMqttController.registerOnBoxStatusChangedListener(boxStatusListener)
            }
        }
        subscribers.add(listener)
    }

    /**
     * A null event id is never pending.
     */
    override fun isPendingState(eventId: String?) = eventId != null && pendingDetails.containsKey(eventId)

    override fun onActionRequestCompleted(result: LdvrOnlineActionResult) {
        val actionStatuses = result.actionStatuses
        // An empty status map counts as success; a map such as {a: SUCCESS, b: RESPONSE_TIMEOUT}
        // goes to the error handler, which reports back later through onRequestErrorResolved.
        if (actionStatuses.isEmpty() || actionStatuses.values.all { it === LdvrRecordingResultType.SUCCESS }) {
            sendSuccessToSubscribers(result)
        } else {
            requestErrorResultHandler.handleErrorResult(result)
        }
    }

    /*
    * this notifies the subscribers of the resolved error
    * */
    override fun onRequestErrorResolved(error: LdvrActionError) {
        sendErrorToSubscribers(error)
    }

    /**
     * Online requests are posted rather than run inline, so the box check and MQTT sends happen on
     * the handler's thread; request types other than these two are ignored.
     */
    override fun performRecordingAction(actionRequest: LdvrActionRequest) {
        if (actionRequest is LdvrOnlineActionRequest) {
            handler.post(BoxCheckRunnable(actionRequest))
        } else if (actionRequest is LdvrOfflineActionRequest) {
            // Offline requests skip the box check and pending tracking entirely; their outcome
            // arrives through onOfflineActionUpdate.
            IViewModelFactory.Impl.get().ldvrRecordingViewModelFactory.performBackendAction(actionRequest)
                .enqueueAutoUnsubscribe(onOfflineActionUpdate)
        }
    }

    /**
     * One callback instance is shared by every offline request; NONE mode means its first creation
     * takes no lock.
     */
    private val onOfflineActionUpdate by lazy(LazyThreadSafetyMode.NONE) {
        OnOfflineActionUpdate()
    }

    override fun removeListener(listener: ILdvrActionManager.ILdvrActionStateListener) {
        subscribers.remove(listener)
        // This runs after any removal that leaves the set empty, even when the removed listener
        // was never registered.
        if (subscribers.isEmpty()) {
            oboMqttManager.apply {
                ldvrRecordingsMqttController.removeLdvrResponseListener()
                eosBoxMqttController.unregisterOnBoxStatusChangedListener(boxStatusListener)
            }
        }
    }

    private inner class OnOfflineActionUpdate : IAliveUpdate<LdvrOfflineActionResult> {

        override fun isAlive() = true

        override fun onResult(result: LdvrOfflineActionResult) {
            handler.post(OfflineResultPoster(result))
        }

        override fun onError(throwable: Throwable) {
            // Only LdvrActionError failures reach subscribers; other throwables are dropped.
            // Results and errors are both posted so subscribers are called on the handler's
            // thread.
            if (throwable is LdvrActionError) {
                handler.post { sendErrorToSubscribers(throwable) }
            }
        }
    }

    private inner class OfflineResultPoster(private val result: LdvrOfflineActionResult) : Runnable {
        override fun run() = sendSuccessToSubscribers(result)
    }

    private inner class BoxCheckRunnable(private val request: LdvrOnlineActionRequest) : Runnable {
        override fun run() {
            val boxStatus = IBoxProvider.Impl.get().getBoxStatus("EOS", request.boxId)
            // Either offline status rejects the whole request with one error before anything is
            // tracked or sent.
            if ("OFFLINE" == boxStatus || "OFFLINE_NETWORK_STANDBY" == boxStatus) {
                sendErrorToSubscribers(LdvrActionBoxOfflineError())
            } else {
                // The request is registered with the controller before any of its events is sent,
                // so it is in place before a result can arrive.
                actionRequestController.addActionRequest(request)

                for (actionDetails in request.actionDetails) {
                    val eventId = actionDetails.eventId
                    val responseTimeout = SystemClock.uptimeMillis() + RESPONSE_TIMEOUT_DELAY
                    pendingDetails[eventId] = LdvrPendingDetails(responseTimeout, request.boxId, actionDetails, request)
                    // The event id doubles as the message token, which lets
                    // removeCallbacksAndMessages(eventId) cancel just this timeout; postAtTime
                    // takes uptime, matching the value computed above.
                    handler.postAtTime(ResponseTimeoutRunnable(eventId), eventId, responseTimeout)
                    notifyPendingStateChanged(eventId, true)
                    // Details that are neither booking nor edit are still tracked as pending, but
                    // no command is published for them.
                    if (actionDetails is LdvrBookingActionDetails) {
                        oboMqttManager.ldvrRecordingsMqttController.bookRecording(request.boxId, actionDetails.bookingDetails)
                    } else if (actionDetails is LdvrEditActionDetails) {
                        oboMqttManager.ldvrRecordingsMqttController.editRecording(actionDetails.eventId, request.boxId, actionDetails.editDetails)
                    }
                }
            }
        }
    }

    private inner class ResponseTimeoutRunnable(private val eventId: String) : Runnable {

        /**
         * The entry is read and then removed; if a response or box-offline path already removed
         * it, the failed remove stops a second report.
         */
        override fun run() = pendingDetails[eventId]?.let {
            if (pendingDetails.remove(eventId) != null) {
                notifyPendingStateChanged(eventId, false)
                // The timeout is reported through the controller like a box-sent result for this
                // event.
                actionRequestController.handleActionResult(it.request, eventId, LdvrRecordingResultType.RESPONSE_TIMEOUT)
            }
        } ?: Unit
    }

    private inner class BoxStatusListener : IEosBoxMqttController.IOnBoxStatusChangedListener {

        override fun onBoxStatusChanged(pDeviceId: String, pStatus: String) {
            // Going offline drops every pending event of that box and, if it had any, then clears
            // all queued requests and sends one offline error.
            if (("OFFLINE" == pStatus || "OFFLINE_NETWORK_STANDBY" == pStatus) && !pendingDetails.isEmpty()) {
                var boxHadPending = false
                for ((eventId, details) in pendingDetails) {
                    // Only events of the reporting box are dropped, matched by the boxId saved
                    // with each pending entry.
                    if (details.boxId == pDeviceId) {
                        boxHadPending = true
                        // Cancels this event's timeout so it cannot fire after the entry is gone.
                        handler.removeCallbacksAndMessages(eventId)
                        if (pendingDetails.remove(eventId) != null) {
                            notifyPendingStateChanged(eventId, false)
                        }
                    }
                }
                if (boxHadPending) {
                    actionRequestController.clearAllRequest()
                    sendErrorToSubscribers(LdvrActionBoxOfflineError())
                }
            }
        }
    }

    private inner class LdvrResponseListener : ILdvrMqttController.IOnLdvrResponseListener {

        override fun onLdvrResponse(actionResult: LdvrActionResultPayload) {
            val data = actionResult.data
            val id = actionResult.id
            // Only "CPE.result" messages carrying both data and an id are handled; ids with no
            // pending entry, such as one that already timed out, are ignored.
            if (actionResult.messageType == "CPE.result" && data != null && id != null) {
                pendingDetails[id]?.let {
                    handler.removeCallbacksAndMessages(id)
                    // If another path removed the entry after it was read, nothing is reported
                    // here.
                    if (pendingDetails.remove(id) == null) {
                        return@let
                    }
                    notifyPendingStateChanged(id, false)
                    val type = LdvrRecordingResultType.resolveType(data.result)
                    val pendingActionDetails = it.actionDetails

                    // A successful joint edit is a two-step action: the first response starts a
                    // second edit built from secondaryActionDetails under the same event id, with
                    // a fresh pending entry and a new two-minute timeout, and a result is reported
                    // only when that second step answers.
                    if (pendingActionDetails is LdvrJointEditActionDetails && type === LdvrRecordingResultType.SUCCESS) {
                        val request = it.request
                        val newActionDetails: LdvrActionDetails = LdvrEditActionDetails(pendingActionDetails.actionType, pendingActionDetails.eventId,
                                pendingActionDetails.sourceType, pendingActionDetails.secondaryActionDetails)

                        val eventId = newActionDetails.eventId
                        val responseTimeout = SystemClock.uptimeMillis() + RESPONSE_TIMEOUT_DELAY
                        pendingDetails[eventId] = LdvrPendingDetails(responseTimeout, request.boxId, newActionDetails, request)
                        handler.postAtTime(ResponseTimeoutRunnable(eventId), eventId, responseTimeout)
                        notifyPendingStateChanged(eventId, true)
                        when (newActionDetails) {
                            is LdvrBookingActionDetails -> oboMqttManager.ldvrRecordingsMqttController.bookRecording(request.boxId, newActionDetails.bookingDetails)
                            is LdvrEditActionDetails -> oboMqttManager.ldvrRecordingsMqttController.editRecording(newActionDetails.eventId, request.boxId, newActionDetails.editDetails)
                        }
                    } else {
                        // Failed joint edits and every other response go to the controller with
                        // the result type resolved from the box's result.
                        actionRequestController.handleActionResult(it.request, id, type)
                    }
                }
            }
        }
    }
}
