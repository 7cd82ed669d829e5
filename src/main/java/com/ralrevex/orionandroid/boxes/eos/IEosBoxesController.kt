/*
 * The contract for discovering boxes: listeners register and unregister for device list changes,
 * stop ends the search, and close releases it. Impl.get looks up the implementation provided under
 * APP_SERVICE_KEY.
 */
package com.ralrevex.orionandroid.boxes.eos

import com.ralrevex.orionandroid.componentprovider.IAppServiceKey
import com.ralrevex.orionandroid.componentprovider.boxes.hzn.IDeviceChangedListener
import com.ralrevex.orionandroid.componentprovider.provide

import java.io.Closeable

interface IEosBoxesController: IAppServiceKey, Closeable {

    fun registerListener(listener: IDeviceChangedListener)

    fun unregisterListener(listener: IDeviceChangedListener)

    fun stop()

    companion object {
        const val APP_SERVICE_KEY: String = "app:service:eos:discover"
    }

    object Impl {
        @JvmStatic
        fun get(): IEosBoxesController {
            // This is an unchecked as cast, so whatever provide returns for the key must implement
            // this interface or the call throws.
            return provide(IEosBoxesController.APP_SERVICE_KEY) as IEosBoxesController
        }
    }

}
