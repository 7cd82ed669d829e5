package com.ralrevex.orionandroid.mqtt

/**
 * A controller that works through the shared mqtt client of an [IOboMqttClientProvider].
 */
interface IMqttController {
    /**
     * Called once the provider has created its mqtt client.
     */
    fun onMqttClientInited()
}
