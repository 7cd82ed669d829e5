/*
 * Lists the playback states a remote cast player can report.
 */
package com.ralrevex.orionandroid.chromecastcore.model

enum class ChromeCastRemoteStatus {

    BUFFERING_STARTED,
    BUFFERING_ENDED,
    PAUSED,
    PLAYED,
    STOPPED,
    IDLE
}
