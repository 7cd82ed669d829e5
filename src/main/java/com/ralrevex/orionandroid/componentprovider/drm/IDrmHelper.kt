/*
 * Reports DRM support on the device: the available engines as a nullable string, optionally from a
 * given engine array, whether Widevine is supported, and the security level. Callers resolve it
 * through the companion's service key.
 */
package com.ralrevex.orionandroid.componentprovider.drm

import com.ralrevex.orionandroid.componentprovider.IAppServiceKey
import com.ralrevex.orionandroid.componentprovider.provide

interface IDrmHelper : IAppServiceKey {
    fun getAvailableDrmEngines(): String?
    fun getAvailableDrmEngines(drmEngines: Array<out String>?): String?
    fun isDeviceSupportWideVine(): Boolean
    fun getDeviceSecurityLevel(): String?

    companion object Impl {
        const val APP_SERVICE_KEY = "core:drm:helper"

        fun get(): IDrmHelper = APP_SERVICE_KEY.provide()
    }
}
