/*
 * Builds an IOmnitureHelper by passing an IOmnitureTracker, taken from its provider, to
 * TrackingModule.provideOmnitureHelper. get runs provideInstance, which resolves the tracker, and
 * then proxyProvideOmnitureHelper calls the module and rejects null. The helper made here is one
 * of the inputs of the share util factory.
 */
package com.ralrevex.orionandroid.di.m4w.module;

import com.ralrevex.m4w.coredi.utils.IOmnitureHelper;
import com.ralrevex.m4w.coredi.utils.IOmnitureTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrackingModule_ProvideOmnitureHelperFactory
        implements Factory<IOmnitureHelper> {
    private final TrackingModule module;

    private final Provider<IOmnitureTracker> trackerProvider;

    public TrackingModule_ProvideOmnitureHelperFactory(TrackingModule module, Provider<IOmnitureTracker> trackerProvider) {
        this.module = module;
        this.trackerProvider = trackerProvider;
    }

    public static TrackingModule_ProvideOmnitureHelperFactory create(TrackingModule module, Provider<IOmnitureTracker> trackerProvider) {
        return new TrackingModule_ProvideOmnitureHelperFactory(module, trackerProvider);
    }

    public static IOmnitureHelper provideInstance(TrackingModule module, Provider<IOmnitureTracker> trackerProvider) {
        // The tracker is resolved anew on each call, and no result is cached in this class.
        return proxyProvideOmnitureHelper(module, trackerProvider.get());
    }

    public static IOmnitureHelper proxyProvideOmnitureHelper(TrackingModule module, IOmnitureTracker tracker) {
        // A null helper from the module throws NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideOmnitureHelper(tracker), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public  IOmnitureHelper get() {
        return provideInstance(module, trackerProvider);
    }
}
