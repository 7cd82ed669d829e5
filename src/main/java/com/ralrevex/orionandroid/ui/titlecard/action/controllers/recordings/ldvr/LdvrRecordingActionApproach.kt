package com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.ldvr

/**
 * How a local recording action reaches the box: through the backend, or straight to the box over
 * MQTT.
 */
enum class LdvrRecordingActionApproach {
    BACKEND,
    MQTT
}
