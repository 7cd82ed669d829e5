package com.ralrevex.orionandroid.mqtt

import com.google.gson.Gson

/**
 * What the mqtt controllers share: the client (null until it is created), this device's client
 * id, the root topic of the household and the gson that reads and writes the payloads.
 */
interface IOboMqttClientProvider {
    val mqttClient: IMqttClient?
    val clientId: String
    val rootTopic: String
    val gson: Gson
    val isConnected: Boolean
}
