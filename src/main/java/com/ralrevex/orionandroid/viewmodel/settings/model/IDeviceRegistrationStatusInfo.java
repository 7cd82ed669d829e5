package com.ralrevex.orionandroid.viewmodel.settings.model;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.mydevicehelper.IDevice;

import java.util.List;

/**
 * The customer's registered devices, how many may be registered, when the next device change is
 * allowed and which of the actions "add", "delete" and "replace" are allowed now.
 */
public interface IDeviceRegistrationStatusInfo {

    @Nullable
    Long getCurrentRegisteredDevices();

    @Nullable
    Long getMaxRegisteredDevices();

    List<IDevice> getDevicesList();

    @Nullable
    Long getNextDeviceChange();

    List<String> getAllowedActions();
}
