/*
 * Supplies IAnalytics directly from TrackingModule.provideAnalytics, which takes no arguments, so
 * this factory holds only the module. Each get call invokes the module method again and throws
 * NullPointerException if it returns null.
 */
package com.ralrevex.orionandroid.di.m4w.module;

import com.ralrevex.m4w.coredi.utils.IAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TrackingModule_ProvideAnalyticsFactory implements Factory<IAnalytics> {
    private final TrackingModule module;

    public TrackingModule_ProvideAnalyticsFactory(TrackingModule module) {
        this.module = module;
    }

    public static TrackingModule_ProvideAnalyticsFactory create(TrackingModule module) {
        return new TrackingModule_ProvideAnalyticsFactory(module);
    }

    /**
     * There are no dependencies to resolve, so this only forwards to the proxy method.
     */
    public static IAnalytics provideInstance(TrackingModule module) {
        return proxyProvideAnalytics(module);
    }

    public static IAnalytics proxyProvideAnalytics(TrackingModule instance) {
        return Preconditions
                .checkNotNull(instance.provideAnalytics(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public  IAnalytics get() {
        return provideInstance(module);
    }
}
