package com.ralrevex.orionandroid.viewmodel.virtualprofiles

import com.ralrevex.orionandroid.DIApplication
import com.ralrevex.orionandroid.mqtt.IVirtualProfileMqttController

import javax.inject.Inject

/**
 * Holds the virtual profiles' mqtt controller, which the app's Dagger component hands in when this
 * is created.
 */
class MqttProfileEventSubscription {

    @Inject
    lateinit var mqttController: IVirtualProfileMqttController

    init {
        DIApplication.mBaseComponent.inject(this)
    }
}
