package com.ralrevex.orionandroid.model.playout

/**
 * The sessionMode of a playout request: a full online session, a limited one, or one for offline
 * (downloaded) playback.
 */
enum class PlayoutSessionMode(val mode: String) {
    ONLINE("online"),
    LIMITED("limited"),
    OFFLINE("offline")
}
