/*
 * Sets the public mCache field of a CQFactoryImpl from a provider. injectMembers fetches a fresh
 * value from the provider for each instance, and the static injectMCache lets a caller assign a
 * cache it already holds.
 */
package com.ralrevex.orionandroid.viewmodel.cq.layout;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CQFactory_CQFactoryImpl_MembersInjector implements MembersInjector<CQFactory.CQFactoryImpl> {
    private final Provider<ICQCache> cacheProvider;

    public CQFactory_CQFactoryImpl_MembersInjector(Provider<ICQCache> cacheProvider) {
        this.cacheProvider = cacheProvider;
    }

    public static MembersInjector<CQFactory.CQFactoryImpl> create(Provider<ICQCache> cacheProvider) {
        return new CQFactory_CQFactoryImpl_MembersInjector(cacheProvider);
    }

    public static void injectMCache(CQFactory.CQFactoryImpl instance, ICQCache cache) {
        instance.mCache = cache;
    }

    @Override
    public final void injectMembers(CQFactory.CQFactoryImpl instance) {
        injectMCache(instance, this.cacheProvider.get());
    }
}
