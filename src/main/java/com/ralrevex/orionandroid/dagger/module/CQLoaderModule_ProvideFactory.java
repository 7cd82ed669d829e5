/*
 * Turns the loader module's provide method into a Provider without caching, so every get returns
 * whatever provide gives at that moment. The component wraps it to keep a single instance.
 */
package com.ralrevex.orionandroid.dagger.module;

import com.ralrevex.orionandroid.viewmodel.cq.layout.ICQLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CQLoaderModule_ProvideFactory implements Factory<ICQLoader> {

    private final CQLoaderModule module;

    public CQLoaderModule_ProvideFactory(CQLoaderModule module) {
        this.module = module;
    }

    public static CQLoaderModule_ProvideFactory create(CQLoaderModule module) {
        return new CQLoaderModule_ProvideFactory(module);
    }

    public static ICQLoader provideInstance(CQLoaderModule module) {
        return proxyProvide(module);
    }

    public static ICQLoader proxyProvide(CQLoaderModule module) {
        // Rejects a null loader with a NullPointerException carrying this message.
        return Preconditions.checkNotNull(module.provide(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ICQLoader get() {
        return provideInstance(module);
    }
}
