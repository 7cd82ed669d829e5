package com.ralrevex.orionandroid.xcore.impl.model.devices;

import java.io.Serializable;

/**
 * One allowed device action of MyDevicesResponse: its name ("add", "delete", "replace") and value.
 */
public class DeviceActionResponse implements Serializable {

    private String actionName;

    private String value;

    public String getActionName() {
        return actionName;
    }

    public String getValue() {
        return value;
    }
}
