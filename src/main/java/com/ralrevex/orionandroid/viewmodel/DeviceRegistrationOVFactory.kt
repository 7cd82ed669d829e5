package com.ralrevex.orionandroid.viewmodel

import by.istin.android.xcore.preference.PreferenceHelper
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.executors.ICall
import com.ralrevex.orionandroid.executors.ICallBuilder

/**
 * The device's registration state for offline viewing, kept in the preferences: 0 once the device
 * plays, -1 when it was deregistered (its downloads are then wiped).
 */
class DeviceRegistrationOVFactory : IViewModelFactory.IDeviceRegistrationOVFactory {

    override val appServiceKey: String = IViewModelFactory.IDeviceRegistrationOVFactory.APP_SERVICE_KEY

    override fun getDeviceRegistrationStateCall(): ICall<Int> = call { PreferenceHelper.getInt(STATE, 0) }

    /** Stores [state] when it differs from the stored one, or always when [force]d; gives the stored state. */
    override fun getDeviceRegistrationApplyNewStateCall(state: Int, force: Boolean): ICall<Int> = call {
        if (force || PreferenceHelper.getInt(STATE, 0) != state) {
            PreferenceHelper.set(STATE, state)
        }
        PreferenceHelper.getInt(STATE, 0)
    }

    private fun call(state: () -> Int): ICall<Int> = ICallBuilder.Impl.newInstance(object : BaseExecutable<Int>() {
        override fun execute(): Int = state()
    }).build()

    private companion object {
        const val STATE = "deviceRegistrationOVState"
    }
}
