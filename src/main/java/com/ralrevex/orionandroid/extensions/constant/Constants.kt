package com.ralrevex.orionandroid.extensions.constant

import android.os.Build

object Constants {

    object UserAgent {

        /**
         * The app's name, then the Android release, device maker and model.
         */
        @JvmStatic
        val FULL: String by lazy {
            "Orion/Android (Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL})"
        }
    }
}
