/*
 * Obtains the navigation holder from a Cicerone of NavRouterProxy by calling
 * NavigationModule.provideNavigationHolder. On each get call the Cicerone comes from its provider,
 * is passed to the module, and is then checked for null. A null result becomes a
 * NullPointerException.
 */
package com.ralrevex.orionandroid.di.m4w.module;

import com.ralrevex.m4w.coredi.utils.INavigationHolder;
import com.ralrevex.m4w.ui.navigation.NavRouterProxy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.terrakok.cicerone.Cicerone;

public final class NavigationModule_ProvideNavigationHolderFactory
        implements Factory<INavigationHolder> {
    private final NavigationModule module;

    private final Provider<Cicerone<NavRouterProxy>> ciceroneProvider;

    public NavigationModule_ProvideNavigationHolderFactory(NavigationModule module, Provider<Cicerone<NavRouterProxy>> ciceroneProvider) {
        this.module = module;
        this.ciceroneProvider = ciceroneProvider;
    }

    public static NavigationModule_ProvideNavigationHolderFactory create(NavigationModule module, Provider<Cicerone<NavRouterProxy>> ciceroneProvider) {
        return new NavigationModule_ProvideNavigationHolderFactory(module, ciceroneProvider);
    }

    public static INavigationHolder provideInstance(NavigationModule module, Provider<Cicerone<NavRouterProxy>> ciceroneProvider) {
        // The Cicerone is fetched from the provider each time, and nothing is kept between calls.
        return proxyProvideNavigationHolder(module, ciceroneProvider.get());
    }

    /**
     * Static entry point for callers that already hold a Cicerone and want the module call and
     * null check without a provider.
     */
    public static INavigationHolder proxyProvideNavigationHolder(NavigationModule instance, Cicerone<NavRouterProxy> cicerone) {
        return Preconditions.checkNotNull(instance.provideNavigationHolder(cicerone), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public  INavigationHolder get() {
        return provideInstance(module, ciceroneProvider);
    }
}
