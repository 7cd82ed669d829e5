/*
 * Assembles the IOmnitureTracker from IAnalytics and an IOmniturePathHolder through
 * TrackingModule.provideOmnitureTracker. get calls provideInstance, which asks each provider for
 * its value. It then calls proxyProvideOmnitureTracker, which calls the module and null-checks the
 * result. The tracker sits in the middle of the chain: it depends on the analytics and path holder
 * factories, and the helper and router proxy factories need it.
 */
package com.ralrevex.orionandroid.di.m4w.module;

import com.ralrevex.m4w.coredi.utils.IAnalytics;
import com.ralrevex.m4w.coredi.utils.IOmniturePathHolder;
import com.ralrevex.m4w.coredi.utils.IOmnitureTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrackingModule_ProvideOmnitureTrackerFactory
        implements Factory<IOmnitureTracker> {
    private final TrackingModule module;

    private final Provider<IAnalytics> analyticsProvider;

    /**
     * The router proxy factory asks for the same path holder type, and both receive one object
     * only if their providers yield the same instance.
     */
    private final Provider<IOmniturePathHolder> pathHolderProvider;

    public TrackingModule_ProvideOmnitureTrackerFactory(TrackingModule module, Provider<IAnalytics> analyticsProvider, Provider<IOmniturePathHolder> pathHolderProvider) {
        this.module = module;
        this.analyticsProvider = analyticsProvider;
        this.pathHolderProvider = pathHolderProvider;
    }

    public static TrackingModule_ProvideOmnitureTrackerFactory create(TrackingModule module, Provider<IAnalytics> analyticsProvider, Provider<IOmniturePathHolder> pathHolderProvider) {
        return new TrackingModule_ProvideOmnitureTrackerFactory(module, analyticsProvider, pathHolderProvider);
    }

    public static IOmnitureTracker provideInstance(TrackingModule module, Provider<IAnalytics> analyticsProvider, Provider<IOmniturePathHolder> pathHolderProvider) {
        // Analytics is obtained before the path holder, since Java evaluates call arguments from
        // left to right.
        return proxyProvideOmnitureTracker(module, analyticsProvider.get(), pathHolderProvider.get());
    }

    public static IOmnitureTracker proxyProvideOmnitureTracker(TrackingModule instance, IAnalytics analytics, IOmniturePathHolder pathHolder) {
        // A null tracker from the module throws NullPointerException instead of being returned.
        return Preconditions.checkNotNull(instance.provideOmnitureTracker(analytics, pathHolder), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public  IOmnitureTracker get() {
        return provideInstance(module, analyticsProvider, pathHolderProvider);
    }
}
