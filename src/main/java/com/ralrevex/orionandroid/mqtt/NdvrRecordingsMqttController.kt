/*
 * Notifies any number of listeners, without passing data, whenever a recording-status message of
 * one of four event types arrives. The message comes on a topic built only from the root topic and
 * PATH, with no client or box id in it. The topic is subscribed only while at least one listener
 * is registered and the client is connected. The first registration or a connect subscribes it,
 * and the last removal or a pre-disconnect leaves it.
 */
package com.ralrevex.orionandroid.mqtt

import com.ralrevex.orionandroid.mqtt.INdvrRecordingsMqttController.IOnNdvrRecordingsUpdateListener
import com.google.gson.JsonSyntaxException
import com.ralrevex.orionandroid.mqtt.model.NdvrRecordingsPayload

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class NdvrRecordingsMqttController(provider: IOboMqttClientProvider) : BaseMqttController(provider),
    INdvrRecordingsMqttController {
    /**
     * Adding the same listener twice keeps one entry, and dispatch can iterate the set while
     * listeners register or unregister without a ConcurrentModificationException.
     */
    private val updateListeners: MutableSet<IOnNdvrRecordingsUpdateListener> =
        Collections.newSetFromMap(ConcurrentHashMap())
    private val messageListener: IOnMessageReceivedListener = object : IOnMessageReceivedListener {
        override fun onMessageReceived(message: String) {
            // Unparseable messages are ignored; a payload with any other type, or a null type,
            // notifies nobody.
            val payload = parsePayload(message) ?: return
            if (isRecordingEventValid(payload)) {
                for (listener in updateListeners) {
                    listener.onNdvrRecordingsUpdated()
                }
            }
        }
    }

    private fun parsePayload(data: String): NdvrRecordingsPayload? {
        try {
            return provider!!.gson.fromJson(data, NdvrRecordingsPayload::class.java)
        } catch (ex: JsonSyntaxException) {
            //swallow
        }
        return null
    }

    private fun registerConnectionStateListener(): String {
        return buildTopic(provider!!.rootTopic, PATH)
    }

    private fun isRecordingEventValid(payload: NdvrRecordingsPayload): Boolean {
        return when (payload.type) {
            "scheduleEvent", "deleteEvent", "syncChannel", "syncAll" -> true
            else -> false
        }
    }

    private fun subscribeRecordingStatusTopic() {
        provider!!.mqttClient?.subscribeToTopic(registerConnectionStateListener(), 1, messageListener)
    }

    private fun unsubscribeRecordingStatusTopic() {
        provider!!.mqttClient?.unsubscribeFromTopic(registerConnectionStateListener())
    }

    override fun onMqttClientConnected() {
        // Base handling runs first; the topic is subscribed only if listeners are waiting.
        super.onMqttClientConnected()
        if (updateListeners.isNotEmpty()) {
            subscribeRecordingStatusTopic()
        }
    }

    override fun onMqttClientPreDisconnect() {
        super.onMqttClientPreDisconnect()
        if (updateListeners.isNotEmpty()) {
            unsubscribeRecordingStatusTopic()
        }
    }

    override fun registerOnNdvrRecordingsUpdateListener(listener: IOnNdvrRecordingsUpdateListener) {
        // The check runs before the add, so the subscribe happens only when the first listener
        // arrives; if disconnected, onMqttClientConnected subscribes later.
        if (updateListeners.isEmpty() && provider!!.isConnected) {
            subscribeRecordingStatusTopic()
        }
        updateListeners.add(listener)
    }

    override fun unregisterOnNdvrRecordingsUpdateListener(listener: IOnNdvrRecordingsUpdateListener) {
        // Removing an unknown listener changes nothing; the topic is left only when the set
        // becomes empty.
        updateListeners.remove(listener)
        if (updateListeners.isEmpty() && provider!!.isConnected) {
            unsubscribeRecordingStatusTopic()
        }
    }

    companion object {
        private const val PATH = "recordingStatus"
    }
}
