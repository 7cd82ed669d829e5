/*
 * Builds a shared graph of tracking, device type, navigation, sharing and favorites objects from
 * one IApplication. initialize wires one provider per service, each wrapping a module factory that
 * receives the providers it depends on; the provide methods just read those providers. Every
 * service provider is wrapped in DoubleCheck, so each object is created lazily on first request
 * and then reused for the life of this component instance. The builder must be given the
 * application before build, while build creates the modules itself.
 */
package com.ralrevex.orionandroid.di.m4w;

import com.ralrevex.m4w.coredi.IApplication;
import com.ralrevex.m4w.coredi.utils.IAnalytics;
import com.ralrevex.m4w.coredi.utils.IDeviceType;
import com.ralrevex.m4w.coredi.utils.IFavoritesManager;
import com.ralrevex.m4w.coredi.utils.INavigationHolder;
import com.ralrevex.m4w.coredi.utils.IOmnitureHelper;
import com.ralrevex.m4w.coredi.utils.IOmniturePathHolder;
import com.ralrevex.m4w.coredi.utils.IOmnitureTracker;
import com.ralrevex.m4w.coredi.utils.IRouter;
import com.ralrevex.m4w.coredi.utils.IShare;
import com.ralrevex.m4w.coredi.utils.IShareUtil;
import com.ralrevex.m4w.ui.di.module.FavoritesManagerModule;
import com.ralrevex.m4w.ui.di.module.FavoritesManagerModule_ProvideFavoritesManagerFactory;
import com.ralrevex.m4w.ui.navigation.NavRouterProxy;
import com.ralrevex.orionandroid.di.m4w.module.NavigationModule;
import com.ralrevex.orionandroid.di.m4w.module.NavigationModule_ProvideCiceroneFactory;
import com.ralrevex.orionandroid.di.m4w.module.NavigationModule_ProvideNavRouterProxyFactory;
import com.ralrevex.orionandroid.di.m4w.module.NavigationModule_ProvideNavigationHolderFactory;
import com.ralrevex.orionandroid.di.m4w.module.NavigationModule_ProvideRouterFactory;
import com.ralrevex.orionandroid.di.m4w.module.TrackingModule;
import com.ralrevex.orionandroid.di.m4w.module.TrackingModule_ProvideAnalyticsFactory;
import com.ralrevex.orionandroid.di.m4w.module.TrackingModule_ProvideOmnitureHelperFactory;
import com.ralrevex.orionandroid.di.m4w.module.TrackingModule_ProvideOmniturePathHolderFactory;
import com.ralrevex.orionandroid.di.m4w.module.TrackingModule_ProvideOmnitureTrackerFactory;
import com.ralrevex.orionandroid.di.m4w.module.UtilsModule;
import com.ralrevex.orionandroid.di.m4w.module.UtilsModule_ProvideDeviceTypeUtilFactory;
import com.ralrevex.orionandroid.di.m4w.module.UtilsModule_ProvideShareFactory;
import com.ralrevex.orionandroid.di.m4w.module.UtilsModule_ProvideShareUtilFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.terrakok.cicerone.Cicerone;

public final class DaggerM4WComponentComponent implements M4WComponentComponent {
    private Provider<IAnalytics> analyticsProvider;

    /**
     * Wraps the application passed to the builder; device type, share, share util and favorites
     * all depend on it.
     */
    private Provider<IApplication> applicationProvider;

    private Provider<IDeviceType> deviceTypeUtilProvider;

    private Provider<IOmniturePathHolder> omniturePathHolderProvider;

    private Provider<IOmnitureTracker> omnitureTrackerProvider;

    private Provider<NavRouterProxy> navRouterProxyProvider;

    private Provider<Cicerone<NavRouterProxy>> ciceroneProvider;

    private Provider<IRouter> routerProvider;

    private Provider<INavigationHolder> navigationHolderProvider;

    private Provider<IOmnitureHelper> omnitureHelperProvider;

    private Provider<IShare> shareProvider;

    private Provider<IShareUtil> shareUtilProvider;

    private Provider<IFavoritesManager> favoriteManagerProvider;

    private DaggerM4WComponentComponent(M4WComponentBuilder builder) {
        initialize(builder);
    }
    public static M4WComponentComponent.Builder builder() {
        return new M4WComponentBuilder();
    }

    /**
     * Assignment order matters: each provider is passed to later factories as an existing object,
     * so it must be assigned before any line that uses it. Moving a line above its dependency
     * would pass null into that factory. Nothing is constructed here, because DoubleCheck calls
     * the wrapped factory only on the first get.
     */
    private void initialize(final M4WComponentBuilder builder) {
        analyticsProvider = DoubleCheck.provider(TrackingModule_ProvideAnalyticsFactory.create(builder.trackingModule));
        applicationProvider = InstanceFactory.create(builder.application);
        deviceTypeUtilProvider = DoubleCheck.provider(UtilsModule_ProvideDeviceTypeUtilFactory.create(builder.utilsModule, applicationProvider));
        omniturePathHolderProvider = DoubleCheck.provider(TrackingModule_ProvideOmniturePathHolderFactory.create(
            builder.trackingModule, deviceTypeUtilProvider));
        // The tracker depends on analytics and the path holder; the path holder needs the device
        // type, which in turn needs the application.
        omnitureTrackerProvider = DoubleCheck.provider(TrackingModule_ProvideOmnitureTrackerFactory.create(
            builder.trackingModule, analyticsProvider, omniturePathHolderProvider));
        navRouterProxyProvider = DoubleCheck.provider(NavigationModule_ProvideNavRouterProxyFactory.create(
            builder.navigationModule, omnitureTrackerProvider, omniturePathHolderProvider));
        // Because ciceroneProvider is cached, the router and navigation holder built from it on
        // the next two lines receive the same Cicerone instance.
        ciceroneProvider = DoubleCheck.provider(NavigationModule_ProvideCiceroneFactory.create(
            builder.navigationModule, navRouterProxyProvider));
        routerProvider = DoubleCheck.provider(NavigationModule_ProvideRouterFactory.create(
            builder.navigationModule, ciceroneProvider));
        navigationHolderProvider = DoubleCheck.provider(NavigationModule_ProvideNavigationHolderFactory.create(
            builder.navigationModule, ciceroneProvider));
        omnitureHelperProvider = DoubleCheck.provider(TrackingModule_ProvideOmnitureHelperFactory.create(
            builder.trackingModule, omnitureTrackerProvider));
        shareProvider = DoubleCheck.provider(UtilsModule_ProvideShareFactory.create(builder.utilsModule, applicationProvider));
        // Share util needs the application, the share object and the omniture helper, so its first
        // get can trigger creation of the whole tracking chain.
        shareUtilProvider = DoubleCheck.provider(UtilsModule_ProvideShareUtilFactory.create(
            builder.utilsModule, applicationProvider, shareProvider, omnitureHelperProvider));
        favoriteManagerProvider = DoubleCheck.provider(FavoritesManagerModule_ProvideFavoritesManagerFactory.create(
            builder.favoritesManagerModule, omnitureHelperProvider, applicationProvider));
    }

    @Override
    public IAnalytics provideAnalytics() {
        // The first call creates the object, and every later call on this component returns that
        // same cached instance.
        return analyticsProvider.get();
    }

    @Override
    public IDeviceType provideDeviceTypeUtil() {
        return deviceTypeUtilProvider.get();
    }

    @Override
    public IFavoritesManager provideFavoriteManager() {
        return favoriteManagerProvider.get();
    }

    @Override
    public INavigationHolder provideNavigationHolder() {
        return navigationHolderProvider.get();
    }

    @Override
    public IOmnitureHelper provideOmnitureHelper() {
        return omnitureHelperProvider.get();
    }

    @Override
    public IOmniturePathHolder provideOmniturePathHolder() {
        return omniturePathHolderProvider.get();
    }

    @Override
    public IOmnitureTracker provideOmnitureTracker() {
        return omnitureTrackerProvider.get();
    }

    @Override
    public IRouter provideRouter() {
        // A first call triggers this chain: the router needs the cicerone, which needs the nav
        // router proxy. The proxy needs the tracker and the path holder. The tracker needs
        // analytics and the path holder, and the path holder needs the device type from the
        // application. Later calls, and other services that share these links, get the cached
        // objects.
        return routerProvider.get();
    }

    @Override
    public IShare provideShare() {
        return shareProvider.get();
    }

    @Override
    public IShareUtil provideShareUtil() {
        return shareUtilProvider.get();
    }

    /**
     * Only build assigns the module fields here, filling each with a new module when it is null.
     */
    static final class M4WComponentBuilder implements M4WComponentComponent.Builder {
        private NavigationModule navigationModule;
        private TrackingModule trackingModule;
        private UtilsModule utilsModule;
        private FavoritesManagerModule favoritesManagerModule;
        private IApplication application;

        private M4WComponentBuilder() {}

        @Override
        public M4WComponentComponent.Builder app(IApplication application) {
            // A null application throws NullPointerException here rather than at build; a repeat
            // call replaces the earlier value.
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        @Override
        public M4WComponentComponent build() {
            if (navigationModule == null) {
                this.navigationModule = new NavigationModule();
            }
            if (trackingModule == null) {
                this.trackingModule = new TrackingModule();
            }
            if (utilsModule == null) {
                this.utilsModule = new UtilsModule();
            }
            if (favoritesManagerModule == null) {
                this.favoritesManagerModule = new FavoritesManagerModule();
            }
            // A missing application is reported with IllegalStateException naming IApplication;
            // the default modules created above do not need it.
            if (application == null) {
                throw new IllegalStateException(IApplication.class.getCanonicalName() + " must be set");
            }
            return new DaggerM4WComponentComponent(this);
        }
    }
}
