/*
 * Stand-in for the Conviva video analytics SDK (com.conviva.api.system), which no registry serves:
 * the platform layer the client runs on. Nothing is sent anywhere.
 */
package com.conviva.api.system;

public class SystemInterface {

    private final boolean initialized;

    public SystemInterface(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
