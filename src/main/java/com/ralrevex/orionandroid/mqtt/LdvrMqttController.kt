/*
 * Sends local-recording booking and delete actions to a box over MQTT and passes two kinds of
 * incoming messages to at most one listener each. Capacity updates arrive on the current box's
 * capacity topic, and action results arrive on a topic keyed by this client's id. The box id comes
 * from IBoxProvider and is reread on every provider notification; if the box changes while
 * connected, the capacity subscription moves to the new box. Topics are subscribed when a listener
 * registers or the client connects, and left when a listener is removed or before disconnect. The
 * provider's Gson serializes outgoing payloads and parses incoming ones.
 */
package com.ralrevex.orionandroid.mqtt

import com.ralrevex.orionandroid.mqtt.ILdvrMqttController.ICapacityUpdateListener
import com.ralrevex.orionandroid.mqtt.ILdvrMqttController.IOnLdvrResponseListener
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider
import com.ralrevex.orionandroid.extensions.common.ISuccess
import com.ralrevex.orionandroid.model.mqtt.ldvr.LdvrBookingDetails
import com.ralrevex.orionandroid.model.mqtt.ldvr.LdvrEditDetails
import com.ralrevex.orionandroid.mqtt.model.Source
import com.ralrevex.orionandroid.mqtt.model.ldvr.LdvrActionPayload
import com.ralrevex.orionandroid.mqtt.model.ldvr.LdvrActionResultPayload
import com.ralrevex.orionandroid.mqtt.model.ldvr.LdvrCapacityPayload
import com.ralrevex.orionandroid.mqtt.model.ldvr.LdvrPayload

class LdvrMqttController(provider: IOboMqttClientProvider) : BaseMqttController(provider), ILdvrMqttController {
    /**
     * Starts empty, so capacityTopic is null and capacity subscribe or unsubscribe does nothing
     * until refreshBoxId finds a box.
     */
    private var boxId: String? = ""
    private var capacityUpdateListener: ICapacityUpdateListener? = null
    private var ldvrResponseListener: IOnLdvrResponseListener? = null

    init {
        refreshBoxId()
        // Every IBoxProvider notification rereads the box id, which may move the capacity
        // subscription.
        IBoxProvider.Impl.get().addObserver(ISuccess<Void> { refreshBoxId() })
    }

    override fun bookRecording(boxId: String, bookingDetails: LdvrBookingDetails) {
        val source = Source(provider!!.clientId)
        val seriesId = bookingDetails.seriesId
        // single bookings and bookings without a series use the event id
        val eventId =
            if (bookingDetails.source == "single" || seriesId == null) bookingDetails.eventId else seriesId
        // For a series booking with seriesId "S1" and eventId "E9", the payload carries "S1"; with
        // source "single" it carries "E9" even when seriesId is set.
        val actionPayload = LdvrActionPayload("CPE.newRemote", source, eventId, bookingDetails)
        publishToBox(boxId, toJson(actionPayload))
    }

    override fun editRecording(messageId: String, boxId: String, editDetails: LdvrEditDetails) {
        val source = Source(provider!!.clientId)
        // The caller's messageId is sent as the id of a CPE.delete action, together with the edit
        // details, on the same box topic that bookings use.
        val actionPayload = LdvrActionPayload("CPE.delete", source, messageId, editDetails)
        publishToBox(boxId, toJson(actionPayload))
    }

    override fun onMqttClientConnected() {
        // If either listener is set, both topics are subscribed, so a listener registered before a
        // disconnect receives messages again after reconnecting without registering again.
        if (capacityUpdateListener != null || ldvrResponseListener != null) {
            subscribeCapacityTopic()
            subscribeLocalRecordingsTopic()
        }
    }

    override fun onMqttClientPreDisconnect() {
        if (capacityUpdateListener != null || ldvrResponseListener != null) {
            unsubscribeCapacityTopic()
            unsubscribeLocalRecordingsTopic()
        }
    }

    override fun registerOnCapacityUpdateListener(listener: ICapacityUpdateListener) {
        // When not connected, subscribing waits for onMqttClientConnected, which checks the stored
        // listener; registering again replaces the single stored listener.
        if (provider!!.isConnected) {
            subscribeCapacityTopic()
        }
        this.capacityUpdateListener = listener
    }

    override fun registerOnLdvrResponseListener(listener: IOnLdvrResponseListener) {
        if (provider!!.isConnected) {
            subscribeLocalRecordingsTopic()
        }
        this.ldvrResponseListener = listener
    }

    override fun removeCapacityUpdateListener() {
        // Only this listener's topic is left; the action-result topic stays subscribed while its
        // listener remains.
        capacityUpdateListener = null
        if (provider!!.isConnected) {
            unsubscribeCapacityTopic()
        }
    }

    override fun removeLdvrResponseListener() {
        ldvrResponseListener = null
        if (provider!!.isConnected) {
            unsubscribeLocalRecordingsTopic()
        }
    }

    private val onCapacityMessageReceivedListener: IOnMessageReceivedListener = object : IOnMessageReceivedListener {
        // Messages that fail to parse are dropped; a parsed LdvrPayload of any type other than
        // LdvrCapacityPayload throws out of this callback.
        override fun onMessageReceived(message: String) {
            val payload = parsePayload(message)
            if (null != payload) {
                when (payload) {
                    is LdvrCapacityPayload -> capacityUpdateListener?.onCapacityUpdate(payload.value)
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }
    private val onActionResultMessageReceivedListener: IOnMessageReceivedListener =
        object : IOnMessageReceivedListener {
            override fun onMessageReceived(message: String) {
                // parseActionResult catches JsonParseException, which also covers
                // JsonSyntaxException, so any Gson parse failure yields null and is dropped here.
                val actionResult: LdvrActionResultPayload? = parseActionResult(message)
                if (null != actionResult) {
                    ldvrResponseListener?.onLdvrResponse(actionResult)
                }
            }
        }

    /**
     * Returns null only for JsonSyntaxException; other exceptions from Gson propagate to the
     * message callback.
     */
    private fun parsePayload(data: String): LdvrPayload? {
        try {
            return provider!!.gson.fromJson(data, LdvrPayload::class.java)
        } catch (ex: JsonSyntaxException) {
            //swallow
        }
        return null
    }

    private fun parseActionResult(data: String): LdvrActionResultPayload? {
        try {
            return provider!!.gson.fromJson(data, LdvrActionResultPayload::class.java)
        } catch (ex: JsonParseException) {
            //swallow
        }
        return null
    }

    /**
     * This is the topic where this client receives action results, built from the root topic, the
     * client id and PATH; unlike publishToBox's topic, no box id is part of it.
     */
    private fun registerConnectionStateListener(): String {
        return buildTopic(provider!!.rootTopic, provider!!.clientId, PATH)
    }

    private val capacityTopic: String?
        get() = if (boxId!!.isNotEmpty()) buildTopic(provider!!.rootTopic, boxId, PATH, "capacity") else null

    private fun subscribeCapacityTopic() {
        val topic = capacityTopic
        if (null != topic) {
            provider!!.mqttClient?.subscribeToTopic(
                topic, 1, onCapacityMessageReceivedListener
            )
        }
    }

    private fun unsubscribeCapacityTopic() {
        if (null != capacityTopic) {
            provider!!.mqttClient?.unsubscribeFromTopic(capacityTopic)
        }
    }

    private fun subscribeLocalRecordingsTopic() {
        provider!!.mqttClient?.subscribeToTopic(
            registerConnectionStateListener(), 1, onActionResultMessageReceivedListener
        )
    }

    private fun unsubscribeLocalRecordingsTopic() {
        provider!!.mqttClient?.unsubscribeFromTopic(registerConnectionStateListener())
    }

    private fun refreshBoxId() {
        // Only the first box returned is used; an empty result keeps the current id.
        val boxId = IBoxProvider.Impl.get().getBoxes(0, 0, 4)
        if (boxId.isNotEmpty()) {
            val oldBoxId = this.boxId
            val newBoxId = boxId[0].id
            // With old id "A", new id "B" and a connected client, this leaves A's capacity topic,
            // stores B and subscribes to B's topic. Nothing is moved on the first lookup, when the
            // old id is empty, or while disconnected, because onMqttClientConnected later
            // subscribes using the stored id.
            val boxChanged = oldBoxId!!.isNotEmpty() && newBoxId != oldBoxId && provider!!.isConnected
            // the old capacity topic has to be left before the box id changes
            if (boxChanged) {
                unsubscribeCapacityTopic()
            }
            this.boxId = newBoxId
            if (boxChanged) {
                subscribeCapacityTopic()
            }
        }
    }

    /**
     * A JsonIOException yields an empty string, which publishToBox treats as nothing to send, so
     * the action is dropped without an error.
     */
    private fun <T> toJson(`object`: T): String {
        return try {
            provider!!.gson.toJson(`object`)
        } catch (ex: JsonIOException) {
            ""
        }
    }

    private fun publishToBox(boxId: String, payload: String) {
        // The topic uses the caller's box id, not the stored one; nothing is published when
        // mqttClient is null.
        val ldvrTopic = buildTopic(provider!!.rootTopic, boxId, PATH)
        if (payload.isNotEmpty()) {
            provider!!.mqttClient?.publishMessage(ldvrTopic, payload, 1, false)
        }
    }

    companion object {
        private const val PATH = "localRecordings"
    }
}
