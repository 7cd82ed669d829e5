/*
 * Controls HZN boxes. It starts device discovery, adds and removes listeners for device list
 * changes, and sends key codes to a box by IP, which may be null. It also holds a device id
 * corrector that can be replaced. It is Closeable, and callers resolve it from its service key
 * through the companion.
 */
package com.ralrevex.orionandroid.componentprovider.boxes.hzn

import com.ralrevex.orionandroid.componentprovider.IAppServiceKey
import com.ralrevex.orionandroid.componentprovider.provide
import java.io.Closeable

interface IHznBoxesController : IAppServiceKey, Closeable {
    fun discoverDevices()
    fun registerListener(listener: IDeviceChangedListener)
    fun unregisterListener(listener: IDeviceChangedListener)
    fun sendKey(ip: String?, keyCode: Int)
    var boxDeviceIdCorrector: IBoxDeviceIdCorrector

    companion object Impl {
        const val APP_SERVICE_KEY = "app:service:remote_control"

        fun get(): IHznBoxesController = APP_SERVICE_KEY.provide()
    }
}
