/*
 * Dagger members injector for VPWatchlistExecutable. It has no fields of its own to set and fills
 * only the inherited controller field, through the base injector's static method.
 */
package com.ralrevex.orionandroid.viewmodel.watchlist.virtual;

import com.ralrevex.orionandroid.mqtt.IWatchlistMqttController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VPWatchlistExecutable_MembersInjector
        implements MembersInjector<VPWatchlistExecutable> {
    private final Provider<IWatchlistMqttController> watchlistMqttControllerProvider;

    public VPWatchlistExecutable_MembersInjector(
            Provider<IWatchlistMqttController> watchlistMqttControllerProvider) {
        this.watchlistMqttControllerProvider = watchlistMqttControllerProvider;
    }

    public static MembersInjector<VPWatchlistExecutable> create(
            Provider<IWatchlistMqttController> watchlistMqttControllerProvider) {
        return new VPWatchlistExecutable_MembersInjector(watchlistMqttControllerProvider);
    }

    @Override
    public final void injectMembers(VPWatchlistExecutable instance) {
        // Reusing the base injector's method keeps the field assignment in one place for both
        // classes.
        BaseVPWatchlistExecutable_MembersInjector
                .injectWatchlistMqttController(instance, watchlistMqttControllerProvider.get());
    }
}
