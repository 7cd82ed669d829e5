package com.ralrevex.orionandroid.dagger.module

import com.ralrevex.orionandroid.mqtt.IOboMqttManager
import com.ralrevex.orionandroid.mqtt.IWatchlistMqttController
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Hands on the watchlist controller of the app's OBO mqtt manager.
 */
@Module
class WatchlistMqttControllerModule(private val oboMqttManager: IOboMqttManager) {

    @Singleton
    @Provides
    fun provide(): IWatchlistMqttController {
        return oboMqttManager.watchlistMqttController
    }
}
