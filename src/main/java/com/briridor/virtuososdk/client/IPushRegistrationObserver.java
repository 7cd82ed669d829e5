package com.briridor.virtuososdk.client;

/**
 * Told whether push registration is available.
 */
public interface IPushRegistrationObserver {

    void onServiceAvailabilityResponse(int pushService, int errorCode);
}
