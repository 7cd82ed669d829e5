package com.obteria.media;

/**
 * Why the agent asks its listener to send a request.
 */
public enum ActiveCloakSendUrlRequestReason {
    LicenseAcquisition
}
