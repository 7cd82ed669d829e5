/*
 * Lists the player states delivered through onPlayerStatusUpdated.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device

enum class ExternalPlayerStatus {
    UNKNOWN, INITIALIZED, BUFFERING_STARTED, BUFFERING_ENDED, PAUSED, STOPPED, RESUMED,
    FINISHED,
}
