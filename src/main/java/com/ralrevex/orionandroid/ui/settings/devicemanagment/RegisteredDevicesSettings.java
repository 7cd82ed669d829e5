package com.ralrevex.orionandroid.ui.settings.devicemanagment;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.ui.devicemanagment.adapter.DeviceAdapter;

import java.util.Collections;
import java.util.List;

/**
 * What the registered devices list may do for the account: the actions the back office allows,
 * when the next device change is possible, and who is told of a device's (de)registration.
 */
public final class RegisteredDevicesSettings {

    @Nullable
    private final Long nextDeviceChange;
    private final DeviceAdapter.IDeviceIndicatorAction deviceDeRegisteredAction;
    private final List<String> allowedActions;

    public RegisteredDevicesSettings(@Nullable Long nextDeviceChange,
                                     DeviceAdapter.IDeviceIndicatorAction deviceDeRegisteredAction,
                                     @Nullable List<String> allowedActions) {
        this.nextDeviceChange = nextDeviceChange;
        this.deviceDeRegisteredAction = deviceDeRegisteredAction;
        this.allowedActions = allowedActions == null ? Collections.emptyList() : allowedActions;
    }

    @Nullable
    public Long getNextDeviceChange() {
        return nextDeviceChange;
    }

    public DeviceAdapter.IDeviceIndicatorAction getDeviceDeRegisteredAction() {
        return deviceDeRegisteredAction;
    }

    public List<String> getAllowedActions() {
        return allowedActions;
    }
}
