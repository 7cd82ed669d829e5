package com.briridor.virtuososdk.client;

/**
 * The device's link to the backplane server: its settings, and the requests the service sends to it.
 */
public interface IBackplane {

    IBackplaneSettings getSettings();

    int getAuthenticationStatus();

    /** The time of the last authentication, or 0. */
    long getLastAuthentication();

    /** Asks the service to register the device with the backplane whose url the settings hold. */
    void startup() throws BackplaneException;

    /** Asks the service to sync with the backplane now. */
    void sync() throws BackplaneException;

    void changeNickname(String nickname) throws BackplaneException;

    void changeDownloadEnablement(boolean enabled) throws BackplaneException;

    /** Asks the service to unregister the device from the backplane. */
    void unregister() throws BackplaneException;
}
