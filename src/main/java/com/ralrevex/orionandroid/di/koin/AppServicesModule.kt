/*
 * Registers app-wide services with Koin, each under the interface callers look it up by. Each
 * single is built lazily on its first lookup and then kept, so the constructors below run at most
 * once per started Koin.
 */
package com.ralrevex.orionandroid.di.koin

import com.ralrevex.orionandroid.appservice.OrionBuildConfig
import com.ralrevex.orionandroid.appservice.ResourceDependencies
import com.ralrevex.orionandroid.appservice.ThinkAnalyticsNavigator
import com.ralrevex.orionandroid.componentprovider.buildconfig.IOrionBuildConfig
import com.ralrevex.orionandroid.componentprovider.exception.IErrorCallHandler
import com.ralrevex.orionandroid.componentprovider.navigator.IThinkAnalyticsNavigator
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies
import com.ralrevex.orionandroid.componentprovider.share.IShareManager
import com.ralrevex.orionandroid.socialsharing.services.ShareManager
import com.ralrevex.orionandroid.ui.base.helper.AnimatedToastHelper
import com.ralrevex.orionandroid.ui.dialogs.ErrorDialogHelper
import com.ralrevex.orionandroid.ui.dialogs.IErrorDialogHelper
import com.ralrevex.orionandroid.ui.dialogs.fullscreen.ErrorCallHandler
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import com.ralrevex.orionandroid.componentprovider.navigator.ILegacySearchNavigator
import com.ralrevex.orionandroid.componentprovider.navigator.LegacySearchNavigator

/**
 * The app's services that screens reach through Koin: resources, build values, error dialogs,
 * sharing and navigation helpers. One instance each for the whole app.
 */
val appServicesModule = module {
    // androidContext() needs Koin started with an Android context; without one, resolving this
    // binding fails.
    single<IResourceDependencies> { ResourceDependencies(androidContext()) }
    single<IOrionBuildConfig> { OrionBuildConfig() }
    single<IErrorDialogHelper> { ErrorDialogHelper() }
    // get() resolves the constructor's argument by its parameter type, so a binding for that type
    // must be declared in a loaded module.
    single<IErrorCallHandler> { ErrorCallHandler(get()) }
    single<IShareManager> { ShareManager(androidContext()) }
    single<IThinkAnalyticsNavigator> { ThinkAnalyticsNavigator() }
    single<ILegacySearchNavigator> { LegacySearchNavigator() }
    // This is bound to its concrete class, so callers must ask for AnimatedToastHelper itself
    // rather than an interface.
    single { AnimatedToastHelper(androidContext()) }
}
