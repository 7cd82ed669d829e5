package com.ralrevex.orionandroid.componentprovider.gson

import com.google.gson.Gson
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey
import com.ralrevex.orionandroid.componentprovider.provide

/**
 * The app's shared Gson, looked up as an app service under APP_SERVICE_KEY.
 */
interface IGsonFactory : IAppServiceKey {

    val instance: Gson

    companion object Impl {
        const val APP_SERVICE_KEY = "app:service:gson_factory"

        @JvmStatic
        fun get(): IGsonFactory = APP_SERVICE_KEY.provide()
    }
}
