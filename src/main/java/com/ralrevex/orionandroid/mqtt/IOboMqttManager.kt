package com.ralrevex.orionandroid.mqtt

/**
 * The OBO Mqtt Manager is responsible for holding different types (eos boxes, etc.) of mqtt controllers
 */
interface IOboMqttManager {
    /**
     * A mqtt controller to interact with eos boxes (pull, push)
     */
    val eosBoxMqttController: IEosBoxMqttController

    /**
     * A mqtt controller to manage ldvr recordings
     */
    val ldvrRecordingsMqttController: ILdvrMqttController

    /**
     * A mqtt controller to manage ndvr recordings
     */
    val ndvrRecordingsMqttController: INdvrRecordingsMqttController

    /**
     * A mqtt controller to manage the watchlist
     */
    val watchlistMqttController: IWatchlistMqttController

    /**
     * A mqtt controller to manage OBO virtual profiles
     */
    val virtualProfileMqttController: IVirtualProfileMqttController

    /**
     * The mqtt connection
     */
    val connection: IOboMqttConnection

    /**
     * A provider for shared mqtt client functionality
     */
    val mqttClientProvider: IOboMqttClientProvider
}
