package com.ralrevex.orionandroid.mqtt.model

/**
 * The message that the broker publishes for a client whose connection breaks.
 */
interface ILastWill {
    val topic: String
    val message: String
    val qos: Int
    val isRetained: Boolean
}
