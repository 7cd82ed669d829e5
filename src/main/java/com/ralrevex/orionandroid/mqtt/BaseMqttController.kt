/*
 * Base for MQTT controllers that passes a client's connection-state events to protected hooks that
 * do nothing unless overridden. The listener is registered when the controller is built, if the
 * provider already has a client. When onMqttClientInited is called, the same listener is
 * registered on whatever client the provider holds at that point.
 */
package com.ralrevex.orionandroid.mqtt

open class BaseMqttController(val provider: IOboMqttClientProvider) : IMqttController {

    /**
     * One listener instance exists per controller, so every registration passes the same object.
     */
    private val connectStateCallback = object : IMqttClient.IOnConnectionStateChangedListener {

        override fun onConnected() {
            onMqttClientConnected()
        }

        override fun onDisconnected() {
            onMqttClientDisconnected()
        }

        override fun onConnectionFailed() {
            onMqttClientConnectionFailed()
        }

        override fun onConnectionLost() {
            onMqttClientConnectionLost()
        }

        override fun onPreDisconnect() {
            onMqttClientPreDisconnect()
        }
    }

    init {
        // If the provider has no client yet, nothing is registered here, and onMqttClientInited
        // must do it later.
        registerConnectionStateListener()
    }

    private fun registerConnectionStateListener() {
        provider.mqttClient
                ?.registerOnConnectionStateChangedListener(connectStateCallback)
    }

    protected open fun onMqttClientConnected() {
    }

    protected open fun onMqttClientDisconnected() {
    }

    protected open fun onMqttClientConnectionFailed() {
    }

    protected open fun onMqttClientConnectionLost() {
    }

    protected open fun onMqttClientPreDisconnect() {
    }

    /**
     * Covers a client created after the controller was built.
     */
    override fun onMqttClientInited() {
        registerConnectionStateListener()
    }
}
