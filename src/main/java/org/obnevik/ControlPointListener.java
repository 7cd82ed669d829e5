package org.obnevik;

/**
 * Told of the devices that a control point finds and loses. A device is named by the address or
 * description URL it was found at.
 */
public interface ControlPointListener {
    void onDeviceAdd(String ip, String id);

    void onDeviceRemove(String ip);
}
