/*
 * Listeners are registered with ICompanionDeviceController.addSessionSubscriber and removed with
 * removeSessionListener. Each callback gets the device model concerned, and a failed connection
 * also gets an error code.
 */
package com.ralrevex.orionandroid.companion;

import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionDeviceModel;

/**
 * The companion device's session: connecting, connected, failed and disconnected.
 */
public interface ICompanionDeviceSessionListener {

    void onConnecting(ICompanionDeviceModel device);

    void onConnected(ICompanionDeviceModel device);

    void onConnectionFailed(ICompanionDeviceModel device, int errorCode);

    void onDisconnected(ICompanionDeviceModel device);
}
