/*
 * Lists the states that an external device can be reported in.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device

enum class ExternalDeviceStatus {
    UNKNOWN, WAITING, ONLINE_RUNNING, ONLINE_SLEEP, COLD_STANDBY,
}
