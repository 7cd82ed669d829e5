package com.ralrevex.orionandroid.dagger.module

import com.ralrevex.orionandroid.mqtt.IOboMqttManager
import com.ralrevex.orionandroid.mqtt.IVirtualProfileMqttController
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Hands on the virtual profile controller of the app's OBO mqtt manager.
 */
@Module
class VirtualProfileMqttControllerModule(private val oboMqttManager: IOboMqttManager) {

    @Singleton
    @Provides
    fun provide(): IVirtualProfileMqttController {
        return oboMqttManager.virtualProfileMqttController
    }
}
