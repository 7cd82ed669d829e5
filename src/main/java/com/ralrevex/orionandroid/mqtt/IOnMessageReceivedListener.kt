package com.ralrevex.orionandroid.mqtt

/**
 * Gets the payload of each message that arrives on a subscribed topic.
 */
interface IOnMessageReceivedListener {
    fun onMessageReceived(message: String)
}
