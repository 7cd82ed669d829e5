/*
 * Implements the component by wrapping each module's provide factory in a memoizing provider. Each
 * of the four dependencies is therefore created lazily, at most once per component instance, and
 * then shared by every inject call and getter. Construction goes through the builder, which
 * requires all four modules before build. The constructor wires the providers once, and each
 * injection copies the cached values into its target.
 */
package com.ralrevex.orionandroid.dagger.component;

import com.ralrevex.orionandroid.dagger.module.CQCacheModule;
import com.ralrevex.orionandroid.dagger.module.CQCacheModule_ProvideFactory;
import com.ralrevex.orionandroid.dagger.module.CQLoaderModule;
import com.ralrevex.orionandroid.dagger.module.CQLoaderModule_ProvideFactory;
import com.ralrevex.orionandroid.dagger.module.VirtualProfileMqttControllerModule;
import com.ralrevex.orionandroid.dagger.module.VirtualProfileMqttControllerModule_ProvideFactory;
import com.ralrevex.orionandroid.dagger.module.WatchlistMqttControllerModule;
import com.ralrevex.orionandroid.dagger.module.WatchlistMqttControllerModule_ProvideFactory;
import com.ralrevex.orionandroid.mqtt.IVirtualProfileMqttController;
import com.ralrevex.orionandroid.mqtt.IWatchlistMqttController;
import com.ralrevex.orionandroid.viewmodel.cq.layout.CQExecutable;
import com.ralrevex.orionandroid.viewmodel.cq.layout.CQExecutable_MembersInjector;
import com.ralrevex.orionandroid.viewmodel.cq.layout.CQFactory;
import com.ralrevex.orionandroid.viewmodel.cq.layout.CQFactory_CQFactoryImpl_MembersInjector;
import com.ralrevex.orionandroid.viewmodel.cq.layout.ICQCache;
import com.ralrevex.orionandroid.viewmodel.cq.layout.ICQLoader;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.MqttProfileEventSubscription;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.MqttProfileEventSubscription_MembersInjector;
import com.ralrevex.orionandroid.viewmodel.watchlist.virtual.BaseVPWatchlistExecutable_MembersInjector;
import com.ralrevex.orionandroid.viewmodel.watchlist.virtual.VPWatchlistExecutable;
import com.ralrevex.orionandroid.viewmodel.yourstuff.SavedVPWatchlistItemExecutable;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerBaseComponent implements BaseComponent {
    /**
     * The four providers are assigned only in the constructor and read by every injection method
     * and getter; each keeps its first result.
     */
    private Provider<ICQCache> cacheProvider;
    private Provider<ICQLoader> loaderProvider;
    private Provider<IVirtualProfileMqttController> virtualProfileMqttControllerProvider;
    private Provider<IWatchlistMqttController> watchlistMqttControllerProvider;

    /**
     * Reads the builder's modules directly; build has already rejected a missing one, so each
     * factory receives a non-null module.
     */
    private DaggerBaseComponent(Builder builder) {

        // DoubleCheck runs the module's provide method under a lock on the first get, then returns
        // that stored object on every later call.
        this.cacheProvider = DoubleCheck.provider(CQCacheModule_ProvideFactory.create(builder.cacheModule));


        this.loaderProvider = DoubleCheck.provider(CQLoaderModule_ProvideFactory.create(builder.loaderModule));


        this.virtualProfileMqttControllerProvider = DoubleCheck.provider(VirtualProfileMqttControllerModule_ProvideFactory.create(builder.virtualProfileMqttControllerModule));

        this.watchlistMqttControllerProvider = DoubleCheck.provider(WatchlistMqttControllerModule_ProvideFactory.create(builder.watchlistMqttControllerModule));

    }

    /**
     * The new builder holds no modules; all four setters must be called before build.
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(CQExecutable executable) {
        // The loader is injected before the cache. Both come from shared providers, so a second
        // executable receives the same loader and cache objects as the first.
        CQExecutable_MembersInjector.injectMLoader(executable, this.loaderProvider.get());
        CQExecutable_MembersInjector.injectMCache(executable, this.cacheProvider.get());
    }

    @Override
    public void inject(CQFactory.CQFactoryImpl factory) {
        // The factory gets only the cache, the same instance that getCache returns.
        CQFactory_CQFactoryImpl_MembersInjector.injectMCache(factory, this.cacheProvider.get());
    }

    @Override
    public void inject(MqttProfileEventSubscription eventSubscription) {
        MqttProfileEventSubscription_MembersInjector.injectMqttController(eventSubscription, this.virtualProfileMqttControllerProvider.get());
    }

    @Override
    public void inject(VPWatchlistExecutable executable) {
        // Both watchlist executables receive one shared watchlist MQTT controller through the same
        // injector method.
        BaseVPWatchlistExecutable_MembersInjector.injectWatchlistMqttController(executable, this.watchlistMqttControllerProvider.get());
    }

    @Override
    public void inject(SavedVPWatchlistItemExecutable executable) {
        // Same controller instance as the injection above.
        BaseVPWatchlistExecutable_MembersInjector.injectWatchlistMqttController(executable, this.watchlistMqttControllerProvider.get());
    }

    @Override
    public ICQCache getCache() {
        // If no injection has needed the cache yet, this first call triggers its creation.
        return this.cacheProvider.get();
    }

    @Override
    public ICQLoader getLoader() {
        return this.loaderProvider.get();
    }

    /**
     * Collects the modules without defaults, so build reports any module left unset instead of
     * replacing it.
     */
    public static final class Builder {
        private CQCacheModule cacheModule;
        private CQLoaderModule loaderModule;
        private VirtualProfileMqttControllerModule virtualProfileMqttControllerModule;
        private WatchlistMqttControllerModule watchlistMqttControllerModule;

        private Builder() {
        }

        public BaseComponent build() {
            // The checks run in this order, so only the first missing module is reported. For
            // example, with none set the exception names the cache module's canonical name
            // followed by "must be set".
            if (this.cacheModule == null) {
                throw new IllegalStateException(CQCacheModule.class.getCanonicalName() + " must be set");
            }
            if (this.loaderModule == null) {
                throw new IllegalStateException(CQLoaderModule.class.getCanonicalName() + " must be set");
            }
            if (this.virtualProfileMqttControllerModule == null) {
                throw new IllegalStateException(VirtualProfileMqttControllerModule.class.getCanonicalName() + " must be set");
            }
            if (this.watchlistMqttControllerModule == null) {
                throw new IllegalStateException(WatchlistMqttControllerModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerBaseComponent(this);
        }

        public Builder cQCacheModule(CQCacheModule cQCacheModule) {
            // Passing null throws NullPointerException at once rather than later in build. Each
            // setter returns the builder for chaining, and a repeated call replaces the earlier
            // module.
            this.cacheModule = Preconditions.checkNotNull(cQCacheModule);
            return this;
        }

        public Builder cQLoaderModule(CQLoaderModule cQLoaderModule) {
            this.loaderModule = Preconditions.checkNotNull(cQLoaderModule);
            return this;
        }

        public Builder virtualProfileMqttControllerModule(VirtualProfileMqttControllerModule virtualProfileMqttControllerModule) {
            this.virtualProfileMqttControllerModule = Preconditions.checkNotNull(virtualProfileMqttControllerModule);
            return this;
        }

        public Builder watchlistMqttControllerModule(WatchlistMqttControllerModule watchlistMqttControllerModule) {
            this.watchlistMqttControllerModule = Preconditions.checkNotNull(watchlistMqttControllerModule);
            return this;
        }
    }
}
