/*
 * Receives device registration status and pushes it into the device management view on the main
 * thread. onResult posts all of its work to a main-looper handler. That work updates the
 * registered and maximum device counts and marks the entry equal to the helper's current device
 * for Build.MODEL as current. It then gives the list to the view with a RegisteredDevicesSettings
 * built from the same status info. The indicator action given at construction is passed through to
 * those settings unchanged.
 */
package com.ralrevex.orionandroid.ui.settings.devicemanagment;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ralrevex.orionandroid.componentprovider.mydeviceshelper.IMyDevicesHelper;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.model.mydevicehelper.IDevice;
import com.ralrevex.orionandroid.ui.devicemanagment.DeviceManagementView;
import com.ralrevex.orionandroid.ui.devicemanagment.adapter.DeviceAdapter;
import com.ralrevex.orionandroid.viewmodel.settings.model.IDeviceRegistrationStatusInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

final class DeviceStatusUpdater implements IUpdate<IDeviceRegistrationStatusInfo> {
    /**
     * Bound to the main looper, so the view updates in onResult run on the UI thread whichever
     * thread delivers the result.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    final DeviceManagementView deviceView;
    final Lazy<IMyDevicesHelper> deviceHelper;
    final DeviceAdapter.IDeviceIndicatorAction indicatorAction;

    DeviceStatusUpdater(DeviceManagementView deviceView, final Lazy<IMyDevicesHelper> deviceHelper,
                        DeviceAdapter.IDeviceIndicatorAction action) {
        this.deviceView = deviceView;
        this.indicatorAction = action;
        this.deviceHelper = deviceHelper;
    }

    @Override
    final public void onError(Throwable error) {
    }

    @Override
    final public void onResult(final IDeviceRegistrationStatusInfo info) {
        handler.post(() -> {
            deviceView.setMaxRegisteredDevice(info.getCurrentRegisteredDevices(), info.getMaxRegisteredDevices());
            // Copied so that the index replacement below changes only this local list, not the
            // list held by info.
            List<IDevice> devices = new ArrayList<>(info.getDevicesList());
            // indexOf relies on IDevice equality and gives -1 when no entry matches; in that case
            // no device is flagged as current.
            int indexOfCurrentDevice = devices.indexOf(deviceHelper.getValue().getCurrentDevice(Build.MODEL, false));
            if (indexOfCurrentDevice >= 0) {
                IDevice.Impl device = (IDevice.Impl) devices.get(indexOfCurrentDevice);
                device.setIsCurrent(true);
                devices.set(indexOfCurrentDevice, device);
            }
            // The registration service builds every device as an IDevice.Impl.
            List<IDevice.Impl> deviceImpls = new ArrayList<>();
            for (IDevice device : devices) {
                deviceImpls.add((IDevice.Impl) device);
            }
            deviceView.setRegisteredDeviceList(deviceImpls,
                    new RegisteredDevicesSettings(info.getNextDeviceChange(), indicatorAction, info.getAllowedActions()));
        });
    }

}
