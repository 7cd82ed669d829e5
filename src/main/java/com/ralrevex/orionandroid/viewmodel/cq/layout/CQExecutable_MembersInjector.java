/*
 * Fills the injected loader and cache fields of a CQExecutable from two providers. injectMembers
 * asks each provider for a value on every call, loader first and then cache. The static inject
 * methods let the same assignments be made with values already at hand.
 */
package com.ralrevex.orionandroid.viewmodel.cq.layout;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CQExecutable_MembersInjector implements MembersInjector<CQExecutable> {
    private final Provider<ICQLoader> loaderProvider;
    private final Provider<ICQCache> cacheProvider;

    public CQExecutable_MembersInjector(Provider<ICQLoader> loaderProvider, Provider<ICQCache> cacheProvider) {
        this.loaderProvider = loaderProvider;
        this.cacheProvider = cacheProvider;
    }

    public static MembersInjector<CQExecutable> create(Provider<ICQLoader> loaderProvider, Provider<ICQCache> cacheProvider) {
        return new CQExecutable_MembersInjector(loaderProvider, cacheProvider);
    }

    public static void injectMCache(CQExecutable instance, ICQCache cache) {
        instance.cache = cache;
    }

    public static void injectMLoader(CQExecutable instance, ICQLoader loader) {
        instance.loader = loader;
    }

    /**
     * A new value is fetched for each instance, so whether instances share a loader or cache
     * depends on what the providers return.
     */
    @Override
    public final void injectMembers(CQExecutable instance) {
        injectMLoader(instance, this.loaderProvider.get());
        injectMCache(instance, this.cacheProvider.get());
    }
}
