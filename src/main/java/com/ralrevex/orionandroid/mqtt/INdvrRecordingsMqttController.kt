package com.ralrevex.orionandroid.mqtt

/**
 * Signals changes of the network recordings to its listeners.
 */
interface INdvrRecordingsMqttController : IMqttController {

    fun registerOnNdvrRecordingsUpdateListener(listener: IOnNdvrRecordingsUpdateListener)

    fun unregisterOnNdvrRecordingsUpdateListener(listener: IOnNdvrRecordingsUpdateListener)

    interface IOnNdvrRecordingsUpdateListener {
        fun onNdvrRecordingsUpdated()
    }
}
