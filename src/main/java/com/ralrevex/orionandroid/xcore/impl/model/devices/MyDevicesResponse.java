/*
 * Serializable response describing a customer's device registrations. It holds counts, change
 * times, the device list, allowed actions, a window type and a sweep flag. getInfoAsContentValues
 * flattens the summary into one row, with the allowed actions turned into optional ACTION_*
 * columns, and passes that row to MyDevices.generateId. getDevicesAsContentValues converts each
 * device separately. Nothing in this class assigns the fields; they only have getters.
 */
package com.ralrevex.orionandroid.xcore.impl.model.devices;

import android.content.ContentValues;

import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.xcore.impl.model.MyDevices;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyDevicesResponse implements Serializable {

    private int currentRegisteredDevices;

    private int maxRegisteredDevices;

    private long lastDeviceChange;

    private long nextDeviceChange;

    private ArrayList<DeviceDetailsResponse> devices;

    private ArrayList<DeviceActionResponse> allowedActions;

    private String deviceChangeWindowType;

    /**
     * No conversion method writes this flag; it is read only through its getter.
     */
    private boolean sweepOfflineContentOnDeviceDeregister;

    public int getCurrentRegisteredDevices() {
        return currentRegisteredDevices;
    }

    public int getMaxRegisteredDevices() {
        return maxRegisteredDevices;
    }

    public long getLastDeviceChange() {
        return lastDeviceChange;
    }

    public long getNextDeviceChange() {
        return nextDeviceChange;
    }

    public ArrayList<DeviceDetailsResponse> getDevices() {
        return devices;
    }

    public ArrayList<DeviceActionResponse> getAllowedActions() {
        return allowedActions;
    }

    public String getDeviceChangeWindowType() {
        return deviceChangeWindowType;
    }

    public boolean isSweepOfflineContentOnDeviceDeregister() {
        return sweepOfflineContentOnDeviceDeregister;
    }

    /**
     * Neither the devices list nor the sweep flag goes into this row.
     */
    public ContentValues getInfoAsContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("currentRegisteredDevices", currentRegisteredDevices);
        cv.put("maxRegisteredDevices", maxRegisteredDevices);
        cv.put("lastDeviceChange", lastDeviceChange);
        cv.put("nextDeviceChange", nextDeviceChange);
        cv.put("deviceChangeWindowType", deviceChangeWindowType);
        updateAllowedActions(cv);
        // MyDevices.generateId receives the values after every column, including the ACTION_*
        // ones, has been put.
        MyDevices.generateId(cv);
        return cv;
    }
    /**
     * Returns null, not an empty list, when devices is null. An empty devices list gives an empty
     * result.
     */
    public List<ContentValues> getDevicesAsContentValues() {
        if (devices == null) {
            return null;
        }

        List<ContentValues> contentValuesList = new ArrayList<>(devices.size());
        for (DeviceDetailsResponse deviceDetailsResponse : devices) {
            contentValuesList.add(deviceDetailsResponse.getContentValues());
        }
        return contentValuesList;
    }

    private void updateAllowedActions(ContentValues cv) {
        // With no allowed actions, none of the ACTION_* columns is added.
        if (allowedActions == null) {
            return;
        }
        addAction(cv, "add", "ACTION_ADD");
        addAction(cv, "delete", "ACTION_DELETE");
        addAction(cv, "replace", "ACTION_REPLACE");
    }

    private void addAction(ContentValues cv, String key, String columnName) {
        for (DeviceActionResponse deviceActionResponse : allowedActions) {
            // Only the first action whose name matches is used. The method returns right after it,
            // even if that value was skipped, so any later duplicate is ignored.
            if (key.equals(deviceActionResponse.getActionName())) {
                String value = deviceActionResponse.getValue();
                // A value of "0" or an empty value leaves the column out. For example, actions
                // add="2" and delete="0" give ACTION_ADD="2" and no ACTION_DELETE.
                if (!"0".equals(value) && StringUtil.isNotEmpty(value)) {
                    cv.put(columnName, value);
                }
                return;
            }
        }
    }
}
