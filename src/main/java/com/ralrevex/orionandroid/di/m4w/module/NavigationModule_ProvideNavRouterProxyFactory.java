/*
 * Builds a NavRouterProxy from an Omniture tracker and a path holder by calling
 * NavigationModule.provideNavRouterProxy. get delegates to provideInstance, which resolves both
 * dependencies from their providers. proxyProvideNavRouterProxy then calls the module and rejects
 * a null result. The proxy returned here is the input of the Cicerone factory in this package.
 */
package com.ralrevex.orionandroid.di.m4w.module;

import com.ralrevex.m4w.coredi.utils.IOmniturePathHolder;
import com.ralrevex.m4w.coredi.utils.IOmnitureTracker;
import com.ralrevex.m4w.ui.navigation.NavRouterProxy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NavigationModule_ProvideNavRouterProxyFactory
        implements Factory<NavRouterProxy> {
    private final NavigationModule module;

    /**
     * Source of the tracker; it is queried once for each get call.
     */
    private final Provider<IOmnitureTracker> trackerProvider;

    private final Provider<IOmniturePathHolder> pathHolderProvider;

    public NavigationModule_ProvideNavRouterProxyFactory(NavigationModule module, Provider<IOmnitureTracker> trackerProvider, Provider<IOmniturePathHolder> pathHolderProvider) {
        this.module = module;
        this.trackerProvider = trackerProvider;
        this.pathHolderProvider = pathHolderProvider;
    }

    public static NavigationModule_ProvideNavRouterProxyFactory create(NavigationModule module, Provider<IOmnitureTracker> trackerProvider, Provider<IOmniturePathHolder> pathHolderProvider) {
        return new NavigationModule_ProvideNavRouterProxyFactory(module, trackerProvider, pathHolderProvider);
    }

    public static NavRouterProxy provideInstance(NavigationModule module, Provider<IOmnitureTracker> trackerProvider, Provider<IOmniturePathHolder> pathHolderProvider) {
        // The tracker is obtained before the path holder, because Java evaluates call arguments
        // from left to right.
        return proxyProvideNavRouterProxy(module, trackerProvider.get(), pathHolderProvider.get());
    }

    public static NavRouterProxy proxyProvideNavRouterProxy(NavigationModule instance, IOmnitureTracker tracker, IOmniturePathHolder pathHolder) {
        // A null from the module fails fast with NullPointerException, so callers never receive a
        // null proxy.
        return Preconditions.checkNotNull(instance.provideNavRouterProxy(tracker, pathHolder), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public  NavRouterProxy get() {
        return provideInstance(module, trackerProvider, pathHolderProvider);
    }
}
