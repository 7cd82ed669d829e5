/*
 * Declares how listeners register and unregister for news that a watchlist changed.
 */
package com.ralrevex.orionandroid.mqtt

/**
 * Tells its listeners which watchlist another device changed.
 */
interface IWatchlistMqttController : IMqttController {

    fun registerOnWatchlistUpdatedListener(listener: IOnWatchlistUpdatedListener)

    fun unregisterOnWatchlistUpdatedListener(listener: IOnWatchlistUpdatedListener)

    interface IOnWatchlistUpdatedListener {
        // The callback gets only the id of the changed watchlist, not its content, so a listener
        // has to load the content itself.
        fun onWatchlistUpdated(updatedWatchlistId: String)
    }
}
