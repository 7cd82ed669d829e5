package com.obteria.media;

/**
 * A value that the native library creates and fills (see ActiveCloakNative); the Java side only
 * passes it on.
 */
public class ActiveCloakSKEHeaderInfo {
}
