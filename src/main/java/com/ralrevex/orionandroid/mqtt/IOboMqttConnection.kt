package com.ralrevex.orionandroid.mqtt

/**
 * Opens and closes the app's mqtt connection.
 */
interface IOboMqttConnection {
    val isConnected: Boolean

    fun connect()

    fun disconnect()
}
