package com.ralrevex.orionandroid.componentprovider.companion

import com.ralrevex.orionandroid.componentprovider.provide

interface ICompanionDeviceKeyboard {
    /**
     * Sending char using companion devices
     *
     * @param key code of the char to send
     */
    fun sendKeyboardChar(key: Int)


    companion object Impl {
        // Lookup key for get(); each call to get() resolves the keyboard through provide() using
        // this key.
        const val APP_SERVICE_KEY = "companion:device:remote:keyboard"
        fun get(): ICompanionDeviceKeyboard {
            return APP_SERVICE_KEY.provide()
        }
    }
}
