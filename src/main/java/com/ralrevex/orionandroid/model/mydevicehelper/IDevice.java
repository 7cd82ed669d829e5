/*
 * Models a registered device as string and numeric properties plus a client-side "current" flag.
 * Impl is the concrete form, and Gson fills it from the JSON keys named in its annotations.
 * Equality and hashing rest on the device id alone, so two instances with the same id but
 * different names or status are equal and hash alike.
 */
package com.ralrevex.orionandroid.model.mydevicehelper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public interface IDevice {
    String getCustomerDefinedName();

    void setCustomerDefinedName(String customerDefinedName);

    String getDeviceClass();

    void setDeviceClass(String deviceClass);

    String getDeviceId();

    void setDeviceId(String deviceId);

    String getDeviceName();

    void setDeviceName(String deviceName);

    String getDeviceStatus();

    void setDeviceStatus(String deviceStatus);

    boolean isCurrent();

    void setIsCurrent(boolean isCurrent);

    /**
     * Has no matching setter, so in Impl this value comes only from the "nextDeviceChange" JSON
     * key.
     */
    Long getNextDeviceChange();

    Long getRegistered();

    void setRegistered(Long registered);

    /**
     * Serializable, so the object can be passed whole; Gson maps each annotated field to the JSON
     * key given in its annotation.
     */
    public class Impl implements IDevice, Serializable {
        @Override
        public boolean equals(Object o) {
            // Accepts any IDevice, not only Impl, and compares ids only. The argument's id is
            // dereferenced, so both sides need a non-null id.
            return o instanceof IDevice && ((IDevice) o).getDeviceId().equals(mDeviceId);
        }

        @SerializedName("customerDefinedName")
        private String mCustomerDefinedName;

        @SerializedName("deviceClass")
        private String mDeviceClass;

        @SerializedName("deviceId")
        private String mDeviceId;

        @SerializedName("deviceName")
        private String mDeviceName;

        @SerializedName("deviceStatus")
        private String mDeviceStatus;

        @SerializedName("registered")
        private Long mRegistered;

        @SerializedName("nextDeviceChange")
        private Long mNextDeviceChange;

        /**
         * Transient, so Java serialization skips it and Gson skips it under default settings. It
         * is local state set through setIsCurrent and reads false after deserialization.
         */
        private transient boolean mIsCurrent;

        @Override
        public String getCustomerDefinedName() {
            return mCustomerDefinedName;
        }

        @Override
        public void setCustomerDefinedName(String customerDefinedName) {
            mCustomerDefinedName = customerDefinedName;
        }

        @Override
        public String getDeviceClass() {
            return mDeviceClass;
        }

        @Override
        public void setDeviceClass(String deviceClass) {
            mDeviceClass = deviceClass;
        }

        @Override
        public String getDeviceId() {
            return mDeviceId;
        }

        @Override
        public void setDeviceId(String deviceId) {
            mDeviceId = deviceId;
        }

        @Override
        public String getDeviceName() {
            return mDeviceName;
        }

        @Override
        public void setDeviceName(String deviceName) {
            mDeviceName = deviceName;
        }

        @Override
        public String getDeviceStatus() {
            return mDeviceStatus;
        }

        @Override
        public void setDeviceStatus(String deviceStatus) {
            mDeviceStatus = deviceStatus;
        }

        @Override
        public boolean isCurrent() {
            return mIsCurrent;
        }

        @Override
        public void setIsCurrent(boolean isCurrent) {
            mIsCurrent = isCurrent;
        }

        @Override
        public Long getNextDeviceChange() {
            return mNextDeviceChange;
        }

        @Override
        public Long getRegistered() {
            return mRegistered;
        }

        @Override
        public void setRegistered(Long registered) {
            mRegistered = registered;
        }

        @Override
        public int hashCode() {
            // Hashes the id only, matching equals so equal devices share a hash; the id must be
            // non-null when this is called.
            return getDeviceId().hashCode();
        }
    }
}
