/*
 * Derives an IDeviceType from the IApplication by calling UtilsModule.provideDeviceTypeUtil. On
 * each call, get asks the application provider for its value and passes it to the module. A null
 * result is then rejected with NullPointerException. The device type made here is the input of the
 * Omniture path holder factory.
 */
package com.ralrevex.orionandroid.di.m4w.module;

import com.ralrevex.m4w.coredi.IApplication;
import com.ralrevex.m4w.coredi.utils.IDeviceType;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UtilsModule_ProvideDeviceTypeUtilFactory
        implements Factory<IDeviceType> {
    private final UtilsModule module;

    private final Provider<IApplication> applicationProvider;

    public UtilsModule_ProvideDeviceTypeUtilFactory(UtilsModule module, Provider<IApplication> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static UtilsModule_ProvideDeviceTypeUtilFactory create(UtilsModule module, Provider<IApplication> applicationProvider) {
        return new UtilsModule_ProvideDeviceTypeUtilFactory(module, applicationProvider);
    }

    public static IDeviceType provideInstance(UtilsModule module, Provider<IApplication> applicationProvider) {
        // The application is fetched per call, and the module method runs every time get is
        // invoked.
        return proxyProvideDeviceTypeUtil(module, applicationProvider.get());
    }

    public static IDeviceType proxyProvideDeviceTypeUtil(UtilsModule instance, IApplication application) {
        // A null device type from the module raises NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideDeviceTypeUtil(application), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public  IDeviceType get() {
        return provideInstance(module, applicationProvider);
    }
}
