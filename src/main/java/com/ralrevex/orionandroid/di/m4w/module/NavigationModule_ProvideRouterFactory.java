/*
 * Produces the IRouter by passing a Cicerone of NavRouterProxy to NavigationModule.provideRouter.
 * It mirrors the navigation holder factory, which takes the same kind of Cicerone. get calls
 * provideInstance, which resolves the Cicerone, and then proxyProvideRouter calls the module and
 * null-checks the result.
 */
package com.ralrevex.orionandroid.di.m4w.module;

import com.ralrevex.m4w.coredi.utils.IRouter;
import com.ralrevex.m4w.ui.navigation.NavRouterProxy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.terrakok.cicerone.Cicerone;

public final class NavigationModule_ProvideRouterFactory implements Factory<IRouter> {
    private final NavigationModule module;

    /**
     * The router and the holder refer to the same navigation state only if this provider and the
     * holder factory's provider yield the same Cicerone.
     */
    private final Provider<Cicerone<NavRouterProxy>> ciceroneProvider;

    public NavigationModule_ProvideRouterFactory(NavigationModule module, Provider<Cicerone<NavRouterProxy>> ciceroneProvider) {
        this.module = module;
        this.ciceroneProvider = ciceroneProvider;
    }

    public static NavigationModule_ProvideRouterFactory create(NavigationModule module, Provider<Cicerone<NavRouterProxy>> ciceroneProvider) {
        return new NavigationModule_ProvideRouterFactory(module, ciceroneProvider);
    }

    public static IRouter provideInstance(NavigationModule module, Provider<Cicerone<NavRouterProxy>> ciceroneProvider) {
        return proxyProvideRouter(module, ciceroneProvider.get());
    }

    public static IRouter proxyProvideRouter(NavigationModule instance, Cicerone<NavRouterProxy> cicerone) {
        // A null router from the module raises NullPointerException here rather than reaching the
        // caller.
        return Preconditions.checkNotNull(instance.provideRouter(cicerone), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public  IRouter get() {
        return provideInstance(module, ciceroneProvider);
    }
}
