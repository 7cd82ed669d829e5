/*
 * Reruns the subclass's execute() on a cached thread pool and sends the result, or any thrown
 * error, to subscribers. A rerun starts when the active virtual profile changes or is deleted, or
 * when an MQTT update names this instance's watchlistId. Both listeners are attached for the first
 * subscriber and detached when the last one leaves or unsubscribeAll runs. The field-injected MQTT
 * controller must be set before the first subscribe.
 */
package com.ralrevex.orionandroid.viewmodel.watchlist.virtual

import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.executors.ICallBuilder
import com.ralrevex.orionandroid.executors.IUpdate
import com.ralrevex.orionandroid.mqtt.IWatchlistMqttController
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.EmptyActiveProfileUpdatedListener

import javax.inject.Inject

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BaseVPWatchlistExecutable<T>(): BaseExecutable<T>(), KoinComponent {

    @Inject
    lateinit var watchlistMqttController: IWatchlistMqttController

    /**
     * While null, no MQTT update can match, because updatedWatchlistId is always a non-null
     * String.
     */
    var watchlistId: String? = null

    val activeVirtualProfileHolder: IActiveVirtualProfileHolder by inject()

    private val activeProfileListener = object : EmptyActiveProfileUpdatedListener() {
        override fun onActiveProfileDeleted(pNewProfile: IVirtualProfilesModel?) {
            executeInCachedThread()
        }

        override fun onProfileChanged(pNewProfile: IVirtualProfilesModel?) {
            executeInCachedThread()
        }
    }

    private val watchlistUpdatedListener = object : IWatchlistMqttController.IOnWatchlistUpdatedListener {
        override fun onWatchlistUpdated(updatedWatchlistId: String) {
            if (watchlistId == updatedWatchlistId) {
                executeInCachedThread()
            }
        }
    }

    override fun subscribe(pUpdate: IUpdate<T>) {
        // Checked before super.subscribe runs, so the listeners are attached only when no
        // subscriber is yet present.
        if (subscribers.isEmpty()) {
            activeVirtualProfileHolder.subscribe(activeProfileListener)
            watchlistMqttController.registerOnWatchlistUpdatedListener(watchlistUpdatedListener)
        }

        super.subscribe(pUpdate)
    }

    override fun unsubscribe(pUpdate: IUpdate<T>) {
        // Runs first so the check below sees the list without pUpdate.
        super.unsubscribe(pUpdate)

        if (subscribers.isEmpty()) {
            activeVirtualProfileHolder.unsubscribe(activeProfileListener)
            watchlistMqttController.unregisterOnWatchlistUpdatedListener(watchlistUpdatedListener)
        }
    }

    /**
     * Detaches both listeners regardless of how many subscribers there were.
     */
    override fun unsubscribeAll() {
        super.unsubscribeAll()
        activeVirtualProfileHolder.unsubscribe(activeProfileListener)
        watchlistMqttController.unregisterOnWatchlistUpdatedListener(watchlistUpdatedListener)
    }

    /**
     * Returns at once; catching Throwable sends failures to subscribers as errors.
     */
    fun executeInCachedThread() {
        ICallBuilder.Impl.CACHED_THREAD_POOL.execute {
            try {
                sendResultToSubscribers(execute())
            } catch (e: Throwable) {
                sendErrorToSubscribers(e)
            }
        }
    }

}
