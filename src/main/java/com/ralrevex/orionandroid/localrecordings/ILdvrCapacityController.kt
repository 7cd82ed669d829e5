package com.ralrevex.orionandroid.localrecordings

import org.koin.java.KoinJavaComponent

/**
 * How full the box's local recording storage is (in percent, as the box reports it over MQTT),
 * and who is told when that changes; the app's Koin module holds the one instance.
 */
interface ILdvrCapacityController {

    fun addCapacityUpdateSubscription(subscriber: ICapacityUpdateListener)

    fun removeCapacityUpdateSubscription(subscriber: ICapacityUpdateListener)

    fun getCapacity(): Int

    fun setCapacity(value: Int)

    interface ICapacityUpdateListener {
        fun onCapacityUpdate(value: Int)
    }

    companion object Impl {
        @JvmStatic
        fun get(): ILdvrCapacityController = KoinJavaComponent.get(ILdvrCapacityController::class.java)
    }
}
