/*
 * Keeps the LDVR capacity in preferences and passes capacity updates from the MQTT controller on
 * to subscribers. One inner listener is registered with the MQTT controller when the first
 * subscriber arrives. It is removed when the list becomes empty, so the MQTT registration follows
 * the subscriber count.
 */
package com.ralrevex.orionandroid.localrecordings

import by.istin.android.xcore.preference.PreferenceHelper
import com.ralrevex.orionandroid.mqtt.ILdvrMqttController
import com.ralrevex.orionandroid.mqtt.IOboMqttManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LdvrCapacityController: ILdvrCapacityController, KoinComponent {

    companion object {
        private const val LDVR_CAPACITY_PREF = "LDVR_CAPACITY_PREF"
    }

    private val oboMqttManager: IOboMqttManager by inject()
    private val capacityUpdateSubscribers = mutableListOf<ILdvrCapacityController.ICapacityUpdateListener>()
    private val capacityUpdateListener = CapacityUpdateListener()

    override fun addCapacityUpdateSubscription(subscriber: ILdvrCapacityController.ICapacityUpdateListener) {
        // Only the change from zero subscribers registers. Adding the same subscriber twice stores
        // it twice, and one remove drops only one copy.
        if (capacityUpdateSubscribers.isEmpty()) {
            oboMqttManager.ldvrRecordingsMqttController.registerOnCapacityUpdateListener(capacityUpdateListener)
        }
        capacityUpdateSubscribers.add(subscriber)
    }

    /**
     * Returns 0 when no capacity has been stored yet.
     */
    override fun getCapacity(): Int = PreferenceHelper.getInt(LDVR_CAPACITY_PREF, 0)

    override fun removeCapacityUpdateSubscription(subscriber: ILdvrCapacityController.ICapacityUpdateListener) {
        capacityUpdateSubscribers.remove(subscriber)
        if (capacityUpdateSubscribers.isEmpty()) {
            oboMqttManager.ldvrRecordingsMqttController.removeCapacityUpdateListener()
        }
    }

    override fun setCapacity(value: Int) = PreferenceHelper.set(LDVR_CAPACITY_PREF, value)

    inner class CapacityUpdateListener : ILdvrMqttController.ICapacityUpdateListener {
        override fun onCapacityUpdate(value: Int) {
            // Stores the value first, then gives each subscriber the value read back from
            // preferences.
            setCapacity(value)
            capacityUpdateSubscribers.forEach {
                it.onCapacityUpdate(getCapacity())
            }
        }
    }

}
