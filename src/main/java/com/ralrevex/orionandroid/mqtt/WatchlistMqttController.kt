/*
 * Keeps a watchlist-service MQTT subscription open only while at least one listener is registered,
 * and relays update messages to those listeners. Subscribing follows the listener count crossing
 * zero while connected, and the base controller's connect and pre-disconnect hooks when listeners
 * exist. Each message is parsed with the provider's Gson and fanned out to every listener as a
 * watchlist id.
 */
package com.ralrevex.orionandroid.mqtt

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.viewmodel.watchlist.WatchlistMqttResponse

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class WatchlistMqttController(provider: IOboMqttClientProvider) : BaseMqttController(provider), IWatchlistMqttController {

    /**
     * Concurrent set, so the message callback can iterate while listeners are added or removed on
     * other threads; adding one listener twice keeps a single entry.
     */
    private val onWatchlistUpdatedListeners = Collections.newSetFromMap(ConcurrentHashMap<IWatchlistMqttController.IOnWatchlistUpdatedListener, Boolean>())

    override fun onMqttClientConnected() {
        super.onMqttClientConnected()
        if (onWatchlistUpdatedListeners.isNotEmpty()) {
            subscribeToWatchlistTopic()
        }
    }

    override fun onMqttClientPreDisconnect() {
        super.onMqttClientPreDisconnect()
        if (onWatchlistUpdatedListeners.isNotEmpty()) {
            unsubscribeFromWatchlistTopic()
        }
    }

    override fun registerOnWatchlistUpdatedListener(listener: IWatchlistMqttController.IOnWatchlistUpdatedListener) {
        // Checked before the add, so only the first listener subscribes; if disconnected,
        // onMqttClientConnected subscribes later instead.
        if (onWatchlistUpdatedListeners.isEmpty() && provider.isConnected) {
            subscribeToWatchlistTopic()
        }
        onWatchlistUpdatedListeners.add(listener)
    }

    override fun unregisterOnWatchlistUpdatedListener(listener: IWatchlistMqttController.IOnWatchlistUpdatedListener) {
        // Removing first lets the emptiness check catch the last listener leaving and unsubscribe
        // then.
        onWatchlistUpdatedListeners.remove(listener)
        if (onWatchlistUpdatedListeners.isEmpty() && provider.isConnected) {
            unsubscribeFromWatchlistTopic()
        }
    }

    private fun subscribeToWatchlistTopic() {
        // With no client, the safe call skips the subscribe silently.
        provider.mqttClient?.subscribeToTopic(registerConnectionStateListener(), 0, messageListener)
    }

    private fun unsubscribeFromWatchlistTopic() {
        provider.mqttClient?.unsubscribeFromTopic(registerConnectionStateListener())
    }

    // Builds the watchlist service topic under the provider's root topic
    private fun registerConnectionStateListener(): String {
        return buildTopic(provider.rootTopic, "watchlistService")
    }

    private val messageListener = object : IOnMessageReceivedListener {
        override fun onMessageReceived(message: String) {
            val payload = provider.gson.fromJson(message,
                    WatchlistMqttResponse::class.java)
            val horizonConfig = HorizonConfig.getInstance()
            // Forwards only when the watchlist feature flag is on, the action is an update and the
            // sender is not this client, so this client's own changes are not echoed back.
            if (horizonConfig.isVPWatchlistAvailable && payload.action == WatchlistMqttResponse.WATCHLIST_UPDATE_ACTION
                && payload.source != provider.clientId) {
                for (listener in onWatchlistUpdatedListeners) {
                    listener.onWatchlistUpdated(payload.watchlistId)
                }
            }
        }

    }
}
