package com.briridor.virtuososdk.client.drm;

/**
 * Thrown when the device can't handle the requested DRM scheme.
 */
public class UnsupportedDrmException extends Exception {

    /** The scheme is not supported by the device. */
    public static final int REASON_UNSUPPORTED_SCHEME = 1;
    /** The DRM framework failed to instantiate the scheme. */
    public static final int REASON_INSTANTIATION_ERROR = 2;

    public final int reason;

    public UnsupportedDrmException(int reason, Exception cause) {
        super(cause);
        this.reason = reason;
    }
}
