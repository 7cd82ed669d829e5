/*
 * Turns a device id into its corrected string form.
 */
package com.ralrevex.orionandroid.componentprovider.boxes.hzn

interface IBoxDeviceIdCorrector {
    fun correct(deviceId: String): String
}
