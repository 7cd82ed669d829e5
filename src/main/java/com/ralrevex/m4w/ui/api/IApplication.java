/*
 * Application-level calls the UI relies on: looking up system services plus the create and
 * terminate lifecycle hooks.
 */
package com.ralrevex.m4w.ui.api;

public interface IApplication {
    Object getSystemService(String name);

    void onCreate();

    void onTerminate();
}
