/*
 * Stand-in for the Conviva video analytics SDK (com.conviva.api), which no registry serves:
 * the client's account settings. The stand-in sends nothing, so the gateway is never called.
 */
package com.conviva.api;

public class ClientSettings {

    public final String customerKey;
    public String gatewayUrl;

    public ClientSettings(String customerKey) {
        this.customerKey = customerKey;
    }
}
