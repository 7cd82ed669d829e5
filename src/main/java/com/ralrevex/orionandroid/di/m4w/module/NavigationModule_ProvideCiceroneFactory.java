/*
 * Supplies a Cicerone typed on NavRouterProxy by passing a router proxy, taken from its provider,
 * to NavigationModule.provideCicerone. get, provideInstance and proxyProvideCicerone form one
 * chain, and each step asks less of the caller: first a module and a provider, then a module and a
 * ready proxy.
 */
package com.ralrevex.orionandroid.di.m4w.module;

import com.ralrevex.m4w.ui.navigation.NavRouterProxy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.terrakok.cicerone.Cicerone;

public final class NavigationModule_ProvideCiceroneFactory
        implements Factory<Cicerone<NavRouterProxy>> {
    private final NavigationModule module;

    private final Provider<NavRouterProxy> routerProxyProvider;

    public NavigationModule_ProvideCiceroneFactory(NavigationModule module, Provider<NavRouterProxy> routerProxyProvider) {
        this.module = module;
        this.routerProxyProvider = routerProxyProvider;
    }

    public static NavigationModule_ProvideCiceroneFactory create(NavigationModule module, Provider<NavRouterProxy> routerProxyProvider) {
        return new NavigationModule_ProvideCiceroneFactory(module, routerProxyProvider);
    }

    /**
     * The proxy is resolved on every call, and nothing is cached here, so each call runs
     * provideCicerone again.
     */
    public static Cicerone<NavRouterProxy> provideInstance(NavigationModule module, Provider<NavRouterProxy> routerProxyProvider) {
        return proxyProvideCicerone(module, routerProxyProvider.get());
    }

    public static Cicerone<NavRouterProxy> proxyProvideCicerone(NavigationModule instance, NavRouterProxy routerProxy) {
        // If provideCicerone returns null, this throws NullPointerException with the given message
        // instead of passing null on.
        return Preconditions.checkNotNull(instance.provideCicerone(routerProxy), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public  Cicerone<NavRouterProxy> get() {
        return provideInstance(module, routerProxyProvider);
    }
}
