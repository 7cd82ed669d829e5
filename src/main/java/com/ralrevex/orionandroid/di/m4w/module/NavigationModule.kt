/*
 * Wires navigation through Dagger. A NavRouterProxy, built from the tracker and path holder that
 * TrackingModule supplies, is wrapped in one Cicerone. Both the navigation holder and the IRouter
 * are taken from that same Cicerone, so a navigator set through the holder receives the commands
 * issued through the router.
 */
package com.ralrevex.orionandroid.di.m4w.module

import com.ralrevex.m4w.coredi.di.ApplicationScope
import com.ralrevex.m4w.coredi.utils.INavigationHolder
import com.ralrevex.m4w.coredi.utils.IOmniturePathHolder
import com.ralrevex.m4w.coredi.utils.IOmnitureTracker
import com.ralrevex.m4w.coredi.utils.IRouter
import com.ralrevex.m4w.ui.navigation.NavRouterProxy
import com.ralrevex.m4w.ui.tools.NavigationHolderImpl
import com.ralrevex.m4w.ui.tools.Router
import dagger.Module
import dagger.Provides
import ru.terrakok.cicerone.Cicerone

@Module
class NavigationModule {

    @ApplicationScope
    @Provides
    fun provideNavRouterProxy(
            omnitureTracker: IOmnitureTracker,
            omniturePathHolder: IOmniturePathHolder
    ): NavRouterProxy {
        return NavRouterProxy(omnitureTracker, omniturePathHolder)
    }

    @ApplicationScope
    @Provides
    fun provideCicerone(navRouterProxy: NavRouterProxy): Cicerone<NavRouterProxy> {
        return Cicerone.create(navRouterProxy)
    }

    @ApplicationScope
    @Provides
    fun provideNavigationHolder(cicerone: Cicerone<NavRouterProxy>): INavigationHolder {
        return NavigationHolderImpl(cicerone.navigatorHolder)
    }

    @ApplicationScope
    @Provides
    fun provideRouter(cicerone: Cicerone<NavRouterProxy>): IRouter {
        // Router wraps the Cicerone's router, which is the NavRouterProxy instance created in
        // provideNavRouterProxy.
        return Router(cicerone.router as NavRouterProxy)
    }

}
