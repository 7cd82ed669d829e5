/*
 * Stand-in for the DRM agent, whose work is done by the native DRM library (a device-side host
 * that can't be had here; see ActiveCloakNative). It gives the device's id and takes the licences
 * that the licence listener fetched; it makes no keys and decrypts nothing.
 */
package com.obteria.media;

import android.content.Context;

public class ActiveCloakAgent {

    private final Context context;
    private byte[] license;

    public ActiveCloakAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The device's id, which stays the same for one build of the device.
     */
    public String getDeviceId() throws ActiveCloakException {
        return ActiveCloakNative.buildDeviceId();
    }

    /**
     * Takes the licence server's answer to the last licence request.
     */
    public synchronized void processUrlResponse(byte[] response) throws ActiveCloakException {
        if (response == null || response.length == 0) {
            throw new ActiveCloakException(4117, "empty licence response");
        }
        license = response;
    }

    synchronized byte[] takeLicense() {
        byte[] taken = license;
        license = null;
        return taken;
    }

    Context getContext() {
        return context;
    }
}
