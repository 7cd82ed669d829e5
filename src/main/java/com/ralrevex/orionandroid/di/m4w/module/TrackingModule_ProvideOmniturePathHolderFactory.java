/*
 * Creates the Omniture path holder from an IDeviceType by calling
 * TrackingModule.provideOmniturePathHolder. Each get call resolves the device type from its
 * provider and then calls the module. A null result raises NullPointerException. Both the tracker
 * factory and the router proxy factory in this package consume the holder made here.
 */
package com.ralrevex.orionandroid.di.m4w.module;

import com.ralrevex.m4w.coredi.utils.IDeviceType;
import com.ralrevex.m4w.coredi.utils.IOmniturePathHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrackingModule_ProvideOmniturePathHolderFactory
        implements Factory<IOmniturePathHolder> {
    private final TrackingModule module;

    /**
     * Supplies the device type, which the utils module factory builds from the application.
     */
    private final Provider<IDeviceType> deviceTypeProvider;

    public TrackingModule_ProvideOmniturePathHolderFactory(TrackingModule module, Provider<IDeviceType> deviceTypeProvider) {
        this.module = module;
        this.deviceTypeProvider = deviceTypeProvider;
    }

    public static TrackingModule_ProvideOmniturePathHolderFactory create(TrackingModule module, Provider<IDeviceType> deviceTypeProvider) {
        return new TrackingModule_ProvideOmniturePathHolderFactory(module, deviceTypeProvider);
    }

    public static IOmniturePathHolder provideInstance(TrackingModule module, Provider<IDeviceType> deviceTypeProvider) {
        // The device type is taken from the provider on every call, so whether the same device
        // type object is reused depends on that provider.
        return proxyProvideOmniturePathHolder(module, deviceTypeProvider.get());
    }

    public static IOmniturePathHolder proxyProvideOmniturePathHolder(TrackingModule instance, IDeviceType deviceType) {
        // A null path holder from the module is rejected with NullPointerException.
        return Preconditions.checkNotNull(instance.provideOmniturePathHolder(deviceType), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public  IOmniturePathHolder get() {
        return provideInstance(module, deviceTypeProvider);
    }
}
