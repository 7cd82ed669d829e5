/*
 * Exposes the virtual-profile MQTT controller module as a Provider. Get passes through
 * provideInstance and proxyProvide to the module's provide method without caching, so two direct
 * get calls can yield two controllers unless the module returns the same object.
 */
package com.ralrevex.orionandroid.dagger.module;

import com.ralrevex.orionandroid.mqtt.IVirtualProfileMqttController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VirtualProfileMqttControllerModule_ProvideFactory implements Factory<IVirtualProfileMqttController> {

    private final VirtualProfileMqttControllerModule module;

    public VirtualProfileMqttControllerModule_ProvideFactory(VirtualProfileMqttControllerModule module) {
        this.module = module;
    }

    public static VirtualProfileMqttControllerModule_ProvideFactory create(VirtualProfileMqttControllerModule module) {
        return new VirtualProfileMqttControllerModule_ProvideFactory(module);
    }

    public static IVirtualProfileMqttController provideInstance(VirtualProfileMqttControllerModule module) {
        return proxyProvide(module);
    }

    public static IVirtualProfileMqttController proxyProvide(VirtualProfileMqttControllerModule module) {
        // Null output fails fast here with a NullPointerException instead of reaching the profile
        // event subscription.
        return Preconditions.checkNotNull(module.provide(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public IVirtualProfileMqttController get() {
        return provideInstance(module);
    }
}
