package com.obteria.media;

/**
 * The version of this Java library, which names the native library that ActiveCloakNative loads.
 */
public final class version {
    public static final String name = "1.0.0";

    private version() {
    }
}
