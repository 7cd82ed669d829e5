/*
 * Adapts the cache module's provide method to the Provider interface. Each get calls provide
 * again, so keeping one instance is left to the wrapper the component adds.
 */
package com.ralrevex.orionandroid.dagger.module;

import com.ralrevex.orionandroid.viewmodel.cq.layout.ICQCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CQCacheModule_ProvideFactory implements Factory<ICQCache> {

    private final CQCacheModule module;

    public CQCacheModule_ProvideFactory(CQCacheModule module) {
        this.module = module;
    }

    public static CQCacheModule_ProvideFactory create(CQCacheModule module) {
        return new CQCacheModule_ProvideFactory(module);
    }

    public static ICQCache provideInstance(CQCacheModule module) {
        return proxyProvide(module);
    }

    public static ICQCache proxyProvide(CQCacheModule module) {
        // A null from provide throws NullPointerException with this message instead of being
        // passed on to injection.
        return Preconditions.checkNotNull(module.provide(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ICQCache get() {
        return provideInstance(module);
    }
}
