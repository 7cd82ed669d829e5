package com.ralrevex.orionandroid.componentprovider.accessibility

import android.view.View
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey
import com.ralrevex.orionandroid.componentprovider.provide

/**
 * Sets a view's importance for accessibility services, looked up as an app service under
 * APP_SERVICE_KEY.
 */
interface IAccessibilityModeSetter : IAppServiceKey {

    fun setImportantForAccessibility(view: View, mode: Int)

    companion object Impl {
        const val APP_SERVICE_KEY = "app:service:accessibility_mode_setter"

        @JvmStatic
        fun get(): IAccessibilityModeSetter = APP_SERVICE_KEY.provide()
    }
}
