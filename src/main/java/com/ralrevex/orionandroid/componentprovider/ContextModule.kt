package com.ralrevex.orionandroid.componentprovider

import android.content.Context

/**
 * Holds the application context for the components that are looked up or built outside an
 * Android component; the application sets it first thing at start.
 */
object ContextModule {

    lateinit var context: Context
}
