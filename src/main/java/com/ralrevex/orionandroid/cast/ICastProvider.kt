package com.ralrevex.orionandroid.cast

import com.ralrevex.orionandroid.componentprovider.IAppServiceKey
import com.ralrevex.orionandroid.componentprovider.provide
import com.ralrevex.orionandroid.model.boxes.RemoteDeviceModel

/**
 * The Cast devices visible on the network and whether one of them is selected; looked up as an app
 * service under APP_SERVICE_KEY.
 */
interface ICastProvider : IAppServiceKey {

    fun getVisibleDevices(): List<RemoteDeviceModel>

    fun hasSelectedDevice(): Boolean

    fun hasVisibleDevices(): Boolean

    fun subscribe(subscriber: ICastProviderSubscriber?)

    fun unsubscribe(subscriber: ICastProviderSubscriber?)

    /** Reads the selected route and the visible devices again and tells the subscribers. */
    fun update()

    companion object Impl {
        const val APP_SERVICE_KEY = "app:service:cast_provider"

        @JvmStatic
        fun get(): ICastProvider = APP_SERVICE_KEY.provide()
    }
}
