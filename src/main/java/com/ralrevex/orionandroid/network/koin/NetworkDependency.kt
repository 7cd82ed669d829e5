/*
 * Registers one shared IHttp instance for Koin, built as OkHttp from the Android application
 * context.
 */
package com.ralrevex.orionandroid.network.koin

import com.ralrevex.orionandroid.network.okhttp.IHttp
import com.ralrevex.orionandroid.network.okhttp.OkHttp
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

object NetworkDependency {

    val module = module {
        single<IHttp> {
            OkHttp(androidApplication())
        }
    }
}
