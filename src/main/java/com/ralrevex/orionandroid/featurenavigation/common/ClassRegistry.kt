package com.ralrevex.orionandroid.featurenavigation.common

import android.app.Activity

import androidx.fragment.app.Fragment

/**
 * Finds the classes of other features by their names (Packages), so that no feature depends on
 * another at compile time.
 */
@Suppress("UNCHECKED_CAST")
abstract class ClassRegistry {
    companion object {
        /**
         * Throws IllegalStateException when no class of that name is built into the app.
         */
        @JvmStatic
        fun findActivityClass(className: String): Class<out Activity> =
            findClass(className) as Class<out Activity>

        /**
         * A new instance of the named fragment, made through its no-argument constructor.
         */
        @JvmStatic
        fun findFragment(className: String): Fragment =
            (findClass(className) as Class<out Fragment>).newInstance()

        private fun findClass(className: String): Class<*> =
            try {
                Class.forName(className)
            } catch (e: ClassNotFoundException) {
                throw IllegalStateException("$className is not part of this app", e)
            }
    }
}
