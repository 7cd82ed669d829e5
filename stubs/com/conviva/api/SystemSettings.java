/*
 * Stand-in for the Conviva video analytics SDK (com.conviva.api), which no registry serves:
 * the platform settings.
 */
package com.conviva.api;

public class SystemSettings {

    public boolean allowUncaughtExceptions = true;
}
