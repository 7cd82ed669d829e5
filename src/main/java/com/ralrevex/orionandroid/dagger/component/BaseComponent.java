/*
 * Declares a singleton-scoped Dagger graph built from four modules. It field-injects the
 * content-query executable and factory, the profile event subscription and the two watchlist
 * executables, and also exposes getters for the cache and loader.
 */
package com.ralrevex.orionandroid.dagger.component;

import com.ralrevex.orionandroid.dagger.module.CQCacheModule;
import com.ralrevex.orionandroid.dagger.module.CQLoaderModule;
import com.ralrevex.orionandroid.dagger.module.VirtualProfileMqttControllerModule;
import com.ralrevex.orionandroid.dagger.module.WatchlistMqttControllerModule;
import com.ralrevex.orionandroid.viewmodel.cq.layout.CQExecutable;
import com.ralrevex.orionandroid.viewmodel.cq.layout.CQFactory;
import com.ralrevex.orionandroid.viewmodel.cq.layout.ICQCache;
import com.ralrevex.orionandroid.viewmodel.cq.layout.ICQLoader;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.MqttProfileEventSubscription;
import com.ralrevex.orionandroid.viewmodel.watchlist.virtual.VPWatchlistExecutable;
import com.ralrevex.orionandroid.viewmodel.yourstuff.SavedVPWatchlistItemExecutable;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(
        modules = {
                CQCacheModule.class,
                CQLoaderModule.class,
                VirtualProfileMqttControllerModule.class,
                WatchlistMqttControllerModule.class,
        }
)
public interface BaseComponent {
    // Each inject method fills the injectable members of an object created elsewhere, so the
    // object must already exist when it is passed in.
    void inject(CQExecutable executable);

    void inject(CQFactory.CQFactoryImpl factory);

    void inject(MqttProfileEventSubscription eventSubscription);

    void inject(VPWatchlistExecutable executable);

    void inject(SavedVPWatchlistItemExecutable executable);

    // These return the same scoped instances that the inject methods hand out.
    ICQCache getCache();

    ICQLoader getLoader();
}
