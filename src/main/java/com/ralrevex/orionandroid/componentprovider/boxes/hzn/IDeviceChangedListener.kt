/*
 * Callback that receives a set of HznBoxDetails when the device list changes.
 */
package com.ralrevex.orionandroid.componentprovider.boxes.hzn

import com.ralrevex.orionandroid.model.boxes.hzn.HznBoxDetails

interface IDeviceChangedListener {
    fun onListDevicesChanged(devices: Set<HznBoxDetails>)
}
