/*
 * Dagger members injector that sets the watchlistMqttController field on
 * BaseVPWatchlistExecutable. The provider is stored at construction, and each injectMembers call
 * takes a fresh value from it. The static injectWatchlistMqttController method is also called by
 * the subclass injector, so subclasses fill the field through this one path.
 */
package com.ralrevex.orionandroid.viewmodel.watchlist.virtual;

import com.ralrevex.orionandroid.mqtt.IWatchlistMqttController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseVPWatchlistExecutable_MembersInjector<T>
        implements MembersInjector<BaseVPWatchlistExecutable<T>> {
    private final Provider<IWatchlistMqttController> watchlistMqttControllerProvider;

    public BaseVPWatchlistExecutable_MembersInjector(
            Provider<IWatchlistMqttController> watchlistMqttControllerProvider) {
        this.watchlistMqttControllerProvider = watchlistMqttControllerProvider;
    }

    public static <T> MembersInjector<BaseVPWatchlistExecutable<T>> create(
            Provider<IWatchlistMqttController> watchlistMqttControllerProvider) {
        return new BaseVPWatchlistExecutable_MembersInjector<T>(watchlistMqttControllerProvider);
    }

    public static <T> void injectWatchlistMqttController(
            BaseVPWatchlistExecutable<T> instance,
            IWatchlistMqttController watchlistMqttController) {
        // This plain field assignment only compiles while the field is visible to this package, so
        // the field cannot be made private.
        instance.watchlistMqttController = watchlistMqttController;
    }

    @Override
    public final void injectMembers(BaseVPWatchlistExecutable<T> instance) {
        // The provider is queried on every injection, so whether instances share one controller
        // depends on the provider's scope.
        injectWatchlistMqttController(instance, watchlistMqttControllerProvider.get());
    }
}
