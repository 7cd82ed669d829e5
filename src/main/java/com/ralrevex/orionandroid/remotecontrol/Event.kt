package com.ralrevex.orionandroid.remotecontrol

import com.ralrevex.orionandroid.hznremotecontrol.HznRemoteKey

/**
 * A key of the remote control: the id of its button (-1 when it has none), the code sent to the
 * box, the typed character that stands for it (-1 for none) and its name in tracking.
 */
enum class Event(val viewId: Int, val actionCode: Int, val asciiCode: Int, val omnitureCode: String) {
    EK_POWER(R.id.rc_power, HznRemoteKey.KEY_POWER.code, -1, "power"),
    EK_OK(-1, HznRemoteKey.KEY_OK.code, -1, "ok"),
    EK_NAVIGATE_UP(-1, HznRemoteKey.KEY_DPAD_UP.code, -1, "up"),
    EK_NAVIGATE_DOWN(-1, HznRemoteKey.KEY_DPAD_DOWN.code, -1, "down"),
    EK_NAVIGATE_LEFT(-1, HznRemoteKey.KEY_DPAD_LEFT.code, -1, "left"),
    EK_NAVIGATE_RIGHT(-1, HznRemoteKey.KEY_DPAD_RIGHT.code, -1, "right"),
    EK_RED(R.id.rcRed, HznRemoteKey.RED.code, -1, "red"),
    EK_GREEN(R.id.rcGreen, HznRemoteKey.GREEN.code, -1, "green"),
    EK_YELLOW(R.id.rcYellow, HznRemoteKey.YELLOW.code, -1, "yellow"),
    EK_BLUE(R.id.rcBlue, HznRemoteKey.BLUE.code, -1, "blue"),
    EK_CHANNEL_UP(R.id.rcChannelUp, HznRemoteKey.KEY_CHAN_UP.code, -1, "channel up"),
    EK_CHANNEL_DOWN(R.id.rcChannelDown, HznRemoteKey.KEY_CHAN_DWN.code, -1, "channel down"),

    /**
     * Typed as ASCII 8; sent as the keyboard's BackSpace key symbol.
     */
    EK_BACKSPACE(-1, 0xFF08, 8, "backspace");

    companion object {
        @JvmStatic
        fun findEventByViewId(viewId: Int): Event? =
            if (viewId == -1) null else values().firstOrNull { it.viewId == viewId }
    }
}
