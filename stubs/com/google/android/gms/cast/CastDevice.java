/*
 * Stand-in for Google Cast's CastDevice (com.google.android.gms.cast), which no registry serves:
 * the id and name of a receiver device.
 */
package com.google.android.gms.cast;

public class CastDevice {

    private final String deviceId;
    private final String friendlyName;

    public CastDevice(String deviceId, String friendlyName) {
        this.deviceId = deviceId;
        this.friendlyName = friendlyName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
