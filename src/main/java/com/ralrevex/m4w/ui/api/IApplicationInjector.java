package com.ralrevex.m4w.ui.api;

/**
 * Receives the module's application, which M4WContext builds around the host's context.
 */
public interface IApplicationInjector {
    void inject(IApplication application);
}
