/*
 * Provides IShare by passing the IApplication from its provider to UtilsModule.provideShare. get
 * runs the module method anew on each call and throws NullPointerException on a null result. The
 * share object is one of the three inputs of the share util factory.
 */
package com.ralrevex.orionandroid.di.m4w.module;

import com.ralrevex.m4w.coredi.IApplication;
import com.ralrevex.m4w.coredi.utils.IShare;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UtilsModule_ProvideShareFactory implements Factory<IShare> {
    private final UtilsModule module;

    private final Provider<IApplication> applicationProvider;

    public UtilsModule_ProvideShareFactory(UtilsModule module, Provider<IApplication> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static UtilsModule_ProvideShareFactory create(UtilsModule module, Provider<IApplication> applicationProvider) {
        return new UtilsModule_ProvideShareFactory(module, applicationProvider);
    }

    public static IShare provideInstance(UtilsModule module, Provider<IApplication> applicationProvider) {
        // The application is resolved on each call, and no share object is kept here.
        return proxyProvideShare(module, applicationProvider.get());
    }

    public static IShare proxyProvideShare(UtilsModule instance, IApplication application) {
        // A null share from the module is turned into a NullPointerException.
        return Preconditions.checkNotNull(instance.provideShare(application), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public  IShare get() {
        return provideInstance(module, applicationProvider);
    }
}
