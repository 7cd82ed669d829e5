/*
 * Serializable holder for one registered device's details. It converts to and from ContentValues
 * under the same seven keys, so it can round-trip through a row or a ContentValues bundle.
 * MyDevicesResponse calls getContentValues on each of its devices to build row values.
 */
package com.ralrevex.orionandroid.xcore.impl.model.devices;

import android.content.ContentValues;

import java.io.Serializable;

public class DeviceDetailsResponse implements Serializable {

    private String customerDefinedName;

    private String deviceClass;

    private String deviceId;

    private String deviceName;

    /**
     * The Long type (not long) lets a missing value stay null through both conversions.
     */
    private Long nextDeviceChange;

    private String deviceStatus;

    private Long registered;


    public DeviceDetailsResponse() {

    }

    /**
     * The keys read here must match those written in getContentValues, or a round trip loses
     * fields. If a key is absent or cannot be converted, getAsString and getAsLong return null and
     * the field stays null.
     */
    public DeviceDetailsResponse(ContentValues cv) {
        customerDefinedName = cv.getAsString("customerDefinedName");
        deviceClass = cv.getAsString("deviceClass");
        deviceId = cv.getAsString("deviceId");
        deviceName = cv.getAsString("deviceName");
        deviceStatus = cv.getAsString("deviceStatus");
        registered = cv.getAsLong("registered");
        nextDeviceChange = cv.getAsLong("nextDeviceChange");
    }

    /**
     * Every key is written even when its field is null, so the result always holds all seven keys.
     * Key order does not matter.
     */
    public ContentValues getContentValues() {


        ContentValues cv = new ContentValues();
        cv.put("customerDefinedName", customerDefinedName);
        cv.put("deviceStatus", deviceStatus);
        cv.put("deviceClass", deviceClass);
        cv.put("deviceName", deviceName);
        cv.put("deviceId", deviceId);
        cv.put("registered", registered);
        cv.put("nextDeviceChange", nextDeviceChange);
        return cv;
    }

    public String getCustomerDefinedName() {
        return customerDefinedName;
    }

    public String getDeviceClass() {
        return deviceClass;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public Long getNextDeviceChange() {
        return nextDeviceChange;
    }

    public Long getRegistered() {
        return registered;
    }

    public void setCustomerDefinedName(String customerDefinedName) {
        this.customerDefinedName = customerDefinedName;
    }

    public void setDeviceClass(String deviceClass) {
        this.deviceClass = deviceClass;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setNextDeviceChange(Long nextDeviceChange) {
        this.nextDeviceChange = nextDeviceChange;
    }

    public void setRegistered(Long registered) {
        this.registered = registered;
    }

}
