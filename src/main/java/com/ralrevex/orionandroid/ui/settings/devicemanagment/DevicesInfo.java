/*
 * Pairs a ContentValues of general info with a list of per-device ContentValues and returns both
 * exactly as passed to the constructor, without copying or null checks.
 */
package com.ralrevex.orionandroid.ui.settings.devicemanagment;

import android.content.ContentValues;

import com.ralrevex.orionandroid.model.mydevicehelper.IMyDevicesInfo;

import java.util.List;

final class DevicesInfo implements IMyDevicesInfo {
    private final ContentValues info;
    private final List<ContentValues> devices;

    DevicesInfo(final ContentValues info, final List<ContentValues> devices) {
        this.info = info;
        this.devices = devices;
    }

    @Override
    public final List<ContentValues> getDevices() {
        return devices;
    }

    @Override
    final public ContentValues getInfo() {
        return info;
    }

}
