/*
 * A parcelable backplane device that pairs each setting (destination path, battery threshold, cell
 * quota, headroom and maximum storage) with an overridden value, a setter and a reset.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import android.os.Parcelable;

import com.briridor.virtuososdk.client.IBackplaneDevice;

/**
 * A backplane device with the settings stored for it, and the values that override them.
 */
public interface IBackplaneDeviceData extends Parcelable {

    IBackplaneDevice device();

    String destinationPath();

    String overriddenDestinationPath();

    double batteryThreshold();

    double overriddenBatteryThreshold();

    long cellQuota();

    long overriddenCellQuota();

    long headroom();

    long overriddenHeadroom();

    long maxstorage();

    long overriddenMaxstorage();

    void setDestinationPath(String path);

    /**
     * Unlike the other resets, this one takes a path argument.
     */
    void resetDestinationPath(String destinationPath);

    void setBatteryThreshold(double batteryLevel);

    void resetBatteryThreshold();

    void setCellQuota(long quota);

    void resetCellQuota();

    void setHeadroom(long headroom);

    void resetHeadroom();

    void setMaxStorage(long mad);

    void resetMaxStorage();
}
