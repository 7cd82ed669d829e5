package com.ralrevex.orionandroid.componentprovider

import android.content.Context
import by.istin.android.xcore.XCoreHelper

/**
 * Looks up the app services that the application registers under their keys at start
 * (XCoreHelper's registry).
 */
object AppUtils {

    /**
     * The service registered under [key], or null when none is; a service of another type fails
     * the caller's cast.
     */
    @JvmStatic
    fun <T> get(context: Context?, key: String): T {
        return XCoreHelper.get().getAppService<T>(key)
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
