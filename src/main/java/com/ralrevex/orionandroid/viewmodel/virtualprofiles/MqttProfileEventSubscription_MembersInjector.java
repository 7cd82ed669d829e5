/*
 * Sets the mqttController field of a MqttProfileEventSubscription from a provider. create wraps
 * the provider in a new injector, and injectMembers asks the provider for a controller and passes
 * it to injectMqttController.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles;

import com.ralrevex.orionandroid.mqtt.IVirtualProfileMqttController;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that sets mqttController on MqttProfileEventSubscription.
 */
public final class MqttProfileEventSubscription_MembersInjector implements MembersInjector<MqttProfileEventSubscription> {
    private final Provider<IVirtualProfileMqttController> mqttControllerProvider;

    public MqttProfileEventSubscription_MembersInjector(Provider<IVirtualProfileMqttController> mqttControllerProvider) {
        this.mqttControllerProvider = mqttControllerProvider;
    }

    public static MembersInjector<MqttProfileEventSubscription> create(Provider<IVirtualProfileMqttController> mqttControllerProvider) {
        return new MqttProfileEventSubscription_MembersInjector(mqttControllerProvider);
    }

    public static void injectMqttController(MqttProfileEventSubscription instance, IVirtualProfileMqttController mqttController) {
        instance.mqttController = mqttController;
    }

    @Override
    public void injectMembers(MqttProfileEventSubscription instance) {
        // The provider is asked again on every injection, so each instance gets whatever the
        // provider returns at that moment.
        injectMqttController(instance, mqttControllerProvider.get());
    }
}
