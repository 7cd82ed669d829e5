/*
 * Bridges the app and EOS set-top boxes over MQTT: commands are serialised with the provider's
 * Gson into CommonMessagePayload JSON and published to a box's device topic, while incoming box
 * responses and status messages are parsed and fanned out to registered listeners. Lifecycle
 * callbacks inherited from BaseMqttController and a box-provider observer registered in init
 * decide when to subscribe. performOnConnectedBoxActions and performOnDisconnectedBoxActions pair
 * the subscriptions with an ONLINE_RUNNING or OFFLINE status for this client. The mSubscribed flag
 * is shared by all these paths, so subscribing happens once until a pre-disconnect, lost
 * connection or sign-out clears it.
 */
package com.ralrevex.orionandroid.mqtt

import com.ralrevex.orionandroid.mqtt.IEosBoxMqttController.IOnBoxResponseListener
import com.ralrevex.orionandroid.mqtt.IEosBoxMqttController.IOnBoxStatusChangedListener
import com.ralrevex.orionandroid.mqtt.IEosBoxMqttController.IOnConnectionChangedListener
import android.os.Build

import com.google.gson.JsonSyntaxException
import com.ralrevex.orionandroid.boxes.eos.model.CommonMessagePayload
import com.ralrevex.orionandroid.boxes.eos.model.KeyEvent
import com.ralrevex.orionandroid.boxes.eos.model.PlayerPosition
import com.ralrevex.orionandroid.boxes.eos.model.StatusPayload
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider
import com.ralrevex.orionandroid.extensions.common.ISuccess
import com.ralrevex.orionandroid.model.boxes.eos.model.PlayerState
import com.ralrevex.orionandroid.tracking.model.bundle.BoxTrackingBundle
import com.ralrevex.orionandroid.tracking.model.bundle.PushResultTrackingBundle
import com.ralrevex.orionandroid.tracking.model.bundle.getFormatterLibraryErrorMessage
import com.ralrevex.orionandroid.tracking.mqtt.IPushTrackerService

import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

internal class EosBoxMqttController(provider: IOboMqttClientProvider) : BaseMqttController(provider), IEosBoxMqttController {

    /**
     * True between a run of performOnConnectedBoxActions and the next pre-disconnect, connection
     * loss or sign-out; both the connect callback and the init observer check it so topics are not
     * subscribed twice.
     */
    private var mSubscribed = false

    /**
     * Sets backed by ConcurrentHashMap ignore duplicate registrations, and forEach over them does
     * not throw if a listener registers or unregisters during dispatch.
     */
    private val connectionListeners: MutableSet<IOnConnectionChangedListener> = Collections.newSetFromMap(ConcurrentHashMap<IOnConnectionChangedListener, Boolean>())
    private val boxStatusListeners: MutableSet<IOnBoxStatusChangedListener> = Collections.newSetFromMap(ConcurrentHashMap<IOnBoxStatusChangedListener, Boolean>())
    private val boxResponseListeners: MutableSet<IOnBoxResponseListener> = Collections.newSetFromMap(ConcurrentHashMap<IOnBoxResponseListener, Boolean>())

    /**
     * Only pushToTv reports through this tracker.
     */
    private val pushTrackerService: IPushTrackerService = IPushTrackerService.Impl.getInstance()

    /**
     * Shared by the root-topic and own-device-topic subscriptions, so responses arriving on either
     * path reach the same listeners.
     */
    private val boxResponseMessageListener = object : IOnMessageReceivedListener {
        override fun onMessageReceived(message: String) {

            // Null when the JSON is malformed; the let below then skips dispatch.
            val messagePayload = parseCommonMessage(message)

            messagePayload?.let { messagePayload ->
                when (messagePayload.messageType) {
                    "CPE.pushToTV.rsp" -> {
                        boxResponseListeners.forEach {
                            it.onPushToTvResponse(messagePayload.clientId, messagePayload.boxResponse)
                        }
                    }
                    "CPE.uiStatus" -> {
                        boxResponseListeners.forEach {
                            it.onUiStatusChanged(messagePayload.clientId, messagePayload.uiStatus)
                        }
                    }
                    "CPE.userInputNeeded" -> {
                        boxResponseListeners.forEach {
                            it.onUserInputNeeded(messagePayload.clientId, messagePayload.inputMode)
                        }
                    }
                }
            }

        }
    }

    /**
     * Receives statuses from every device matched by the wildcard status subscription.
     */
    private val boxStatusMessageListener = object : IOnMessageReceivedListener {
        override fun onMessageReceived(message: String) {
            // Malformed or empty payloads fail to parse and the message is dropped.
            val statusPayload = parseStatusMessage(message) ?: return

            // Filters out non-STB statuses, such as the "HGO" ones that buildStatusMessage
            // produces for this client.
            if("STB" == statusPayload.deviceType) {
                boxStatusListeners.forEach {
                    it.onBoxStatusChanged(statusPayload.clientId, statusPayload.state)
                }
            }
        }
    }

    /**
     * Recomputed on each read, so it follows provider.clientId if that changes.
     */
    private val deviceTopic: String
        get() = getDeviceTopic(provider.clientId)

    private fun getDeviceTopic(deviceId: String): String {
        return buildTopic(provider.rootTopic, deviceId)
    }

    private fun getStatusTopic(deviceId: String): String {
        return buildTopic(provider.rootTopic, deviceId, "status")
    }

    /**
     * Only JsonSyntaxException is caught; any other exception from Gson propagates to the caller.
     */
    private fun parseStatusMessage(message: String): StatusPayload? {
        return try {
            provider.gson.fromJson(message, StatusPayload::class.java)
        } catch (exc: JsonSyntaxException) {
            null
        }
    }

    private fun parseCommonMessage(message: String): CommonMessagePayload? {
        return try {
            provider.gson.fromJson(message, CommonMessagePayload::class.java)
        } catch (exc: JsonSyntaxException) {
            null
        }
    }

    /**
     * Always tags the status with device type "HGO" and this client's id, with state as the
     * variable part.
     */
    private fun buildStatusMessage(state: String): String {
        val payload = StatusPayload(provider.clientId, state, "HGO")
        return provider.gson.toJson(payload)
    }

    override fun onMqttClientConnected() {
        super.onMqttClientConnected()
        // When box interaction is unavailable at connect time, nothing is subscribed here; the
        // init observer subscribes later once the box provider notifies.
        if (isEosBoxInteractionAvailable() && !mSubscribed) {
            performOnConnectedBoxActions()
        }
    }

    override fun onMqttClientPreDisconnect() {
        super.onMqttClientPreDisconnect()
        // Runs before the client disconnects, so the unsubscribes and the OFFLINE publish can
        // still go out.
        if (mSubscribed) {
            performOnDisconnectedBoxActions()
        }
    }

    override fun onMqttClientConnectionLost() {
        super.onMqttClientConnectionLost()
        // Clears the flag without unsubscribing or publishing OFFLINE, so the next
        // onMqttClientConnected runs performOnConnectedBoxActions again.
        mSubscribed = false
        connectionListeners.forEach {
            it.onDisconnected()
        }
    }

    override fun onMqttClientDisconnected() {
        super.onMqttClientDisconnected()
        // mSubscribed is not touched here; onMqttClientPreDisconnect has already cleared it if it
        // was set.
        connectionListeners.forEach {
            it.onDisconnected()
        }
    }

    /**
     * Each call is skipped when provider.mqttClient is null; the flag is set at the end
     * regardless.
     */
    fun performOnConnectedBoxActions() {
        provider.mqttClient
            ?.subscribeToTopic(provider.rootTopic, IMqttClient.QOS_1, boxResponseMessageListener)
        provider.mqttClient
            ?.subscribeToTopic(deviceTopic, IMqttClient.QOS_1, boxResponseMessageListener)

        // "+" is the MQTT single-level wildcard, passed as the device segment so statuses of all
        // devices arrive.
        provider.mqttClient
            ?.subscribeToTopic(getStatusTopic("+"), IMqttClient.QOS_1, boxStatusMessageListener)
        // Publishes after the subscriptions, with the fourth argument true, whereas every command
        // below passes false.
        provider.mqttClient
            ?.publishMessage(getStatusTopic(provider.clientId), buildStatusMessage("ONLINE_RUNNING"), IMqttClient.QOS_1, true)

        mSubscribed = true
    }

    /**
     * Undoes exactly the three subscriptions of performOnConnectedBoxActions, then announces
     * OFFLINE on this client's status topic.
     */
    fun performOnDisconnectedBoxActions() {
        provider.mqttClient?.unsubscribeFromTopic(provider.rootTopic)
        provider.mqttClient?.unsubscribeFromTopic(deviceTopic)
        provider.mqttClient?.unsubscribeFromTopic(getStatusTopic("+"))
        provider.mqttClient?.publishMessage(getStatusTopic(provider.clientId), buildStatusMessage("OFFLINE"), IMqttClient.QOS_1, true)
        mSubscribed = false
    }

    override fun getUiStatus(pDeviceId: String) {
        val topic = getDeviceTopic(pDeviceId)

        // Each request gets a fresh random UUID as messageId.
        val messagePayload = CommonMessagePayload().apply {
            messageType = "CPE.getUiStatus"
            clientId = provider.clientId
            messageId = UUID.randomUUID().toString()
        }

        val message = provider.gson.toJson(messagePayload)
        // QoS 0 is fire-and-forget with no callback; replies, if any, come back through
        // boxResponseMessageListener.
        provider.mqttClient?.publishMessage(topic, message, IMqttClient.QOS_0, false)
    }

    override fun pullFromTv(pDeviceId: String, pListener: ISuccess<Int>?) {
        val topic = getDeviceTopic(pDeviceId)

        val messagePayload = CommonMessagePayload().apply {
            messageType = "CPE.pullFromTV"
            clientId = provider.clientId
            messageId = UUID.randomUUID().toString()
        }

        val message = provider.gson.toJson(messagePayload)
        // Uses QoS 1 and hands the caller's listener to publishMessage, unlike getUiStatus.
        provider.mqttClient?.publishMessage(topic, message, IMqttClient.QOS_1, false, pListener)
    }

    override fun pushToTv(pDeviceId: String, pVirtualProfileId: String?, pPlayerState: PlayerState) {
        val topic = getDeviceTopic(pDeviceId)

        val messagePayload = CommonMessagePayload().apply {
            messageType = "CPE.pushToTV"
            clientId = provider.clientId
            messageId = UUID.randomUUID().toString()
            playerState = pPlayerState
            virtualProfileId = pVirtualProfileId
            // Build.MODEL is the Android device model string, sent as the name the box shows for
            // this phone.
            friendlyDeviceName = Build.MODEL
        }

        val message = provider.gson.toJson(messagePayload)

        // The callback only tracks the push; callers receive no result from pushToTv itself.
        provider.mqttClient?.publishMessage(topic, message, IMqttClient.QOS_0, false, object : ISuccess<Int> {
            override fun success(pData: Int?) {
                // A null result counts as sent and the track is enqueued; a non-null value is an
                // error code, converted via getFormatterLibraryErrorMessage and tracked at once as
                // a "Sending Error".
                if (pData == null){
                    pushTrackerService.enqueueTrack(BoxTrackingBundle(pDeviceId, "EOS"), pPlayerState)
                } else {
                    pushTrackerService.executeTrack(BoxTrackingBundle(pDeviceId, "EOS"), pPlayerState,
                            PushResultTrackingBundle("Sending Error", pData.toString().getFormatterLibraryErrorMessage()))
                }
            }
        })
    }

    override fun sendKey(pDeviceId: String, pKey: String) {
        val topic = getDeviceTopic(pDeviceId)

        // Named keys go in w3CKey as strings, while sendKeyboardKey puts an Int into uniCodeChar;
        // both send "keyDownUp" as one event.
        val messageKeyPayload = KeyEvent(w3CKey = pKey, eventType = "keyDownUp")
        val messagePayload = CommonMessagePayload().apply {
            messageType = "CPE.KeyEvent"
            messageId = UUID.randomUUID().toString()
            clientId = provider.clientId
            keyEvent = messageKeyPayload
        }

        val message = provider.gson.toJson(messagePayload)
        provider.mqttClient?.publishMessage(topic, message, IMqttClient.QOS_0, false)
    }

    override fun sendKeyboardKey(pDeviceId: String, pKey: Int) {
        val topic = getDeviceTopic(pDeviceId)

        val messageKeyPayload = KeyEvent(uniCodeChar = pKey, eventType = "keyDownUp")
        val messagePayload = CommonMessagePayload().apply {
            messageType = "CPE.KeyEvent"
            messageId = UUID.randomUUID().toString()
            clientId = provider.clientId
            keyEvent = messageKeyPayload
        }

        val message = provider.gson.toJson(messagePayload)

        provider.mqttClient?.publishMessage(topic, message, IMqttClient.QOS_0, false)
    }

    override fun setPlayerPosition(pDeviceId: String, pPosition: Long) {
        val topic = getDeviceTopic(pDeviceId)

        val messagePayload = CommonMessagePayload().apply {
            messageType = "CPE.setPlayerPosition"
            clientId = provider.clientId
            messageId = UUID.randomUUID().toString()
            // toInt keeps only the low 32 bits of the Long, so 4294967297 becomes 1.
            relativePosition = PlayerPosition(pPosition.toInt())
        }

        val message = provider.gson.toJson(messagePayload)
        provider.mqttClient?.publishMessage(topic, message, IMqttClient.QOS_0, false)
    }

    /**
     * Registration and removal may happen from any thread because the backing sets are concurrent.
     */
    override fun registerOnConnectionChangedListener(pListener: IOnConnectionChangedListener) {
        connectionListeners += pListener
    }

    override fun unregisterOnConnectionChangedListener(pListener: IOnConnectionChangedListener) {
        connectionListeners -= pListener
    }

    override fun registerOnBoxStatusChangedListener(pListener: IOnBoxStatusChangedListener) {
        boxStatusListeners += pListener
    }

    override fun unregisterOnBoxStatusChangedListener(pListener: IOnBoxStatusChangedListener) {
        boxStatusListeners -= pListener
    }

    override fun registerOnBoxResponseListener(pListener: IOnBoxResponseListener) {
        boxResponseListeners += pListener
    }

    override fun unregisterOnBoxResponseListener(pListener: IOnBoxResponseListener) {
        boxResponseListeners -= pListener
    }

    init {
        IBoxProvider.Impl.get().addObserver(object : ISuccess<Void> {
            override fun success(pData: Void?) {
                // Covers the case where the MQTT connection came up before box interaction was
                // available, so onMqttClientConnected skipped subscribing.
                if (provider.isConnected && isEosBoxInteractionAvailable() && !mSubscribed) {
                    performOnConnectedBoxActions()
                } else if (!isEosBoxInteractionAvailable()) {
                    // Signed out: the box provider forgot the boxes' statuses, so the next sign-in
                    // subscribes again, which brings the boxes' retained statuses once more.
                    mSubscribed = false
                }
            }
        })
    }
}
