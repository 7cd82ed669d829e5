package com.briridor.virtuososdk.client.drm;

import java.util.UUID;

/**
 * The DRM system ids that the engine knows.
 */
public final class UUIDS {

    /** Widevine's system id. */
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    private UUIDS() {
    }
}
