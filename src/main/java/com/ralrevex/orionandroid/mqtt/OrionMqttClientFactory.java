/*
 * Creates IMqttClient instances; the only kind built is the Paho-based client, made with the
 * context taken from ContextHolder.
 */
package com.ralrevex.orionandroid.mqtt;

import by.istin.android.xcore.ContextHolder;

public final class OrionMqttClientFactory {

    /**
     * Package-private, so callers outside this package go through getDefault.
     */
    enum ClientType {
        PAHO
    }

    public static IMqttClient getDefault(final String serverUri,
                                         final String clientId) {
        return newInstance(serverUri, clientId, ClientType.PAHO);
    }

    public static IMqttClient newInstance(final String serverUri,
                                          final String clientId,
                                          final ClientType clientType) {
        // only the Paho client is available
        if (clientType != ClientType.PAHO) {
            // PAHO is the only constant, so only a null clientType reaches this throw.
            throw new NoClassDefFoundError();
        }
        return new PahoMqttClient(ContextHolder.get(), serverUri, clientId);
    }

}
