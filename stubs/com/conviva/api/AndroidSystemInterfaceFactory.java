/*
 * Stand-in for the Conviva video analytics SDK (com.conviva.api), which no registry serves:
 * builds the platform layer for Android. Nothing is sent anywhere.
 */
package com.conviva.api;

import android.content.Context;

import com.conviva.api.system.SystemInterface;

public final class AndroidSystemInterfaceFactory {

    private AndroidSystemInterfaceFactory() {
    }

    /** The layer is initialized when a context is given. */
    public static SystemInterface buildSecure(Context context) {
        return new SystemInterface(context != null);
    }
}
