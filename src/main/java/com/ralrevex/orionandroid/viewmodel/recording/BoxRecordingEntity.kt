/*
 * Tracks a set of devices with a recorded flag for each. Devices enter as not recorded, and the
 * available boxes are those still unflagged.
 */
package com.ralrevex.orionandroid.viewmodel.recording

import com.ralrevex.orionandroid.model.boxes.RemoteDeviceModel

class BoxRecordingEntity {

    private val devices = HashMap<RemoteDeviceModel, Boolean>()

    operator fun get(position: Int): RemoteDeviceModel {
        // Positions follow HashMap iteration order, not insertion order, and an out-of-range
        // position throws.
        return devices.entries.elementAt(position).key
    }

    fun getAvailableBoxes(): List<RemoteDeviceModel> {
        val availableDevices = devices.entries.filter { !it.value }
        return availableDevices.map { it.key }
    }

    val size: Int
        get() = devices.size

    fun isEmpty(): Boolean = devices.isEmpty()

    fun isRecorded(boxDeviceModel: RemoteDeviceModel): Boolean {
        return devices[boxDeviceModel] ?: false
    }

    fun put(boxDeviceModel: RemoteDeviceModel) {
        // Putting a device that is already present clears its recorded flag.
        devices[boxDeviceModel] = false
    }

    fun putAll(boxDeviceModels: Iterable<RemoteDeviceModel>) {
        boxDeviceModels.forEach { put(it) }
    }

    fun record(boxDeviceModel: RemoteDeviceModel) {
        devices[boxDeviceModel] = true
    }

    fun record(deviceId: String) {
        // Matching by id only flags devices already present. Unlike the other record, it never
        // adds a device.
        devices.entries.firstOrNull { it.key.id == deviceId }?.let { it.setValue(true) }
    }

    fun reset() {
        devices.entries.forEach {
            it.setValue(false)
        }
    }
}
