/*
 * Maps a device string onto one of four known constants. fromValue returns the input unchanged
 * only when it exactly matches one of them and throws IllegalArgumentException otherwise.
 * safeValueOf wraps it so that null or unknown input becomes OTHER instead of throwing.
 */
package com.ralrevex.orionandroid.model.mydevicehelper

import kotlin.annotation.AnnotationRetention

class DeviceType {
    /**
     * Source retention means this marker helps readers and tools only and is dropped from compiled
     * classes.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Devices

    companion object {
        const val TABLET = "tablet"
        const val PHONE = "phone"
        const val DESKTOP = "desktop"
        const val OTHER = "other"

        @Devices
        @JvmStatic
        fun fromValue(device: String): String {
            return when (device) {
                TABLET, PHONE, DESKTOP, OTHER -> device
                else -> throw IllegalArgumentException(device)
            }
        }

        @Devices
        @JvmStatic
        fun safeValueOf(name: String?): String {
            if (name == null) {
                return OTHER
            }
            return try {
                fromValue(name)
            } catch (e: IllegalArgumentException) {
                OTHER
            }
        }
    }
}
