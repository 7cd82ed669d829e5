package com.ralrevex.m4w.ui.utils

import android.os.Build

class ApiUtil {
    companion object {
        /**
         * Runs f only when the device API level is at least version. The bound is inclusive, so
         * passing the current level runs it.
         */
        fun fromAndroidVersion(version: Int, f: () -> Unit) {
            if (Build.VERSION.SDK_INT >= version) f()
        }

        /**
         * Returns true if the device's API level is newer than or equal to
         * JellyBean, false otherwise.
         *
         * @return True if the device's API level is newer or equal than JellyBean.
         */
        @JvmStatic
        val isJellyBeanOrLater: Boolean
            get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN

        /**
         * Returns true if the device's API level is older than or equal to
         * KitKat, false otherwise.
         *
         * @return True if the device's API level is older than or equal KitKat.
         */
        @JvmStatic
        val isKitKatOrLess: Boolean
            get() = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT

        /**
         * True from API level 21 upward, inclusive, matching the other checks here.
         */
        @JvmStatic
        val isLollipopOrLater: Boolean
            get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    }
}
