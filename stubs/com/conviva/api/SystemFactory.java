/*
 * Stand-in for the Conviva video analytics SDK (com.conviva.api), which no registry serves:
 * joins the platform layer and its settings for the client.
 */
package com.conviva.api;

import com.conviva.api.system.SystemInterface;

public class SystemFactory {

    final SystemInterface systemInterface;
    final SystemSettings settings;

    public SystemFactory(SystemInterface systemInterface, SystemSettings settings) {
        this.systemInterface = systemInterface;
        this.settings = settings;
    }
}
