/*
 * Three variants of the device-unregistered dialog, two tied to reached limits.
 */
package com.ralrevex.orionandroid.model.mydevicehelper

enum class Dialog {
    DEVICE_UNREGISTERED,
    DEVICE_UNREGISTERED_DEVICE_LIMIT_REACHED,
    DEVICE_UNREGISTERED_ACTION_LIMIT_REACHED
}
