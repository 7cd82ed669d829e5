/*
 * Combines the application, an IShare and an IOmnitureHelper into an IShareUtil through
 * UtilsModule.provideShareUtil. get passes the three providers to provideInstance, which resolves
 * them and hands the values to proxyProvideShareUtil. That method makes the module call and
 * null-checks the result. This factory has the most inputs in this package and draws on both the
 * utils and tracking factories.
 */
package com.ralrevex.orionandroid.di.m4w.module;

import com.ralrevex.m4w.coredi.IApplication;
import com.ralrevex.m4w.coredi.utils.IOmnitureHelper;
import com.ralrevex.m4w.coredi.utils.IShare;
import com.ralrevex.m4w.coredi.utils.IShareUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UtilsModule_ProvideShareUtilFactory implements Factory<IShareUtil> {
    private final UtilsModule module;

    /**
     * The same application source that the share and device type factories take.
     */
    private final Provider<IApplication> applicationProvider;

    private final Provider<IShare> shareProvider;

    /**
     * Supplies the helper, whose own construction needs a tracker, which in turn needs analytics
     * and a path holder.
     */
    private final Provider<IOmnitureHelper> helperProvider;

    public UtilsModule_ProvideShareUtilFactory(UtilsModule module, Provider<IApplication> applicationProvider, Provider<IShare> shareProvider, Provider<IOmnitureHelper> helperProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.shareProvider = shareProvider;
        this.helperProvider = helperProvider;
    }

    public static UtilsModule_ProvideShareUtilFactory create(UtilsModule module, Provider<IApplication> applicationProvider, Provider<IShare> shareProvider, Provider<IOmnitureHelper> helperProvider) {
        return new UtilsModule_ProvideShareUtilFactory(module, applicationProvider, shareProvider, helperProvider);
    }

    public static IShareUtil provideInstance(UtilsModule module, Provider<IApplication> applicationProvider, Provider<IShare> shareProvider, Provider<IOmnitureHelper> helperProvider) {
        // Dependencies are resolved in argument order: application, share, then helper. Resolving
        // the helper may also build a tracker and a path holder, unless those providers return
        // existing ones.
        return proxyProvideShareUtil(module, applicationProvider.get(), shareProvider.get(), helperProvider.get());
    }

    public static IShareUtil proxyProvideShareUtil(UtilsModule instance, IApplication application, IShare share, IOmnitureHelper helper) {
        // A null share util from the module throws NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideShareUtil(application, share, helper), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Every call returns whatever the module builds at that moment, because this class keeps no
     * instance.
     */
    @Override
    public  IShareUtil get() {
        return provideInstance(module, applicationProvider, shareProvider, helperProvider);
    }
}
