/*
 * Lists the session lifecycle states, FAILED among them, used by getSessionStatus and the
 * listener.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device

enum class ExternalSessionStatus {
    UNKNOWN, STARTING, STARTED, ENDING, ENDED, FAILED,
}
