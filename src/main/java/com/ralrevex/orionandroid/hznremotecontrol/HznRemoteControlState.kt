package com.ralrevex.orionandroid.hznremotecontrol

/**
 * Connection lifecycle of HznRemoteControl, which the worker thread sets.
 */
enum class HznRemoteControlState {
    STATE_FAILURE,
    STATE_DISCONNECTED,
    STATE_CONNECTING,
    STATE_CONNECTED
}
