package com.ralrevex.orionandroid.componentprovider

import android.content.Context
import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.XCoreHelper

/**
 * Looks up the app services that the application registers under their keys at start
 * (XCoreHelper's registry), and the system's services (Context.ALARM_SERVICE and such) under
 * the names that the registry lacks.
 */
object AppUtils {

    /**
     * The service registered under [key], else the system service of that name, or null when
     * neither is; a service of another type fails the caller's cast.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> get(context: Context?, key: String): T {
        return XCoreHelper.get().getAppService<T>(key)
            ?: (context ?: ContextHolder.get())?.applicationContext?.getSystemService(key) as T
    }
}

/**
 * Resolves the app service registered under this key.
 */
fun <T> String.provide(): T = AppUtils.get(ContextModule.context, this)

/**
 * Resolves the app service registered under [key].
 */
@JvmName("provideByKey")
fun <T> provide(key: String): T = key.provide()
