/*
 * Wraps the watchlist MQTT controller module as a Provider. The module is fixed at construction
 * and each get calls its provide method anew, so sharing one controller across both watchlist
 * executables depends on the component's memoizing wrapper.
 */
package com.ralrevex.orionandroid.dagger.module;

import com.ralrevex.orionandroid.mqtt.IWatchlistMqttController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WatchlistMqttControllerModule_ProvideFactory implements Factory<IWatchlistMqttController> {

    private final WatchlistMqttControllerModule module;

    public WatchlistMqttControllerModule_ProvideFactory(WatchlistMqttControllerModule module) {
        this.module = module;
    }

    public static WatchlistMqttControllerModule_ProvideFactory create(WatchlistMqttControllerModule module) {
        return new WatchlistMqttControllerModule_ProvideFactory(module);
    }

    public static IWatchlistMqttController provideInstance(WatchlistMqttControllerModule module) {
        return proxyProvide(module);
    }

    public static IWatchlistMqttController proxyProvide(WatchlistMqttControllerModule module) {
        // A null controller throws NullPointerException with this message before injection can
        // store it.
        return Preconditions.checkNotNull(module.provide(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public IWatchlistMqttController get() {
        return provideInstance(module);
    }
}
