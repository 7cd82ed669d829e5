/*
 * Exposes one info record and a device list as nullable ContentValues.
 */
package com.ralrevex.orionandroid.model.mydevicehelper

import android.content.ContentValues

interface IMyDevicesInfo {
    fun getInfo(): ContentValues?
    val devices: List<ContentValues>?
}
