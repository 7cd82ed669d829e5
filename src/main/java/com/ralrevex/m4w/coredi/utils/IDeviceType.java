package com.ralrevex.m4w.coredi.utils;

/**
 * Tells the layouts whether the device is a large one (a tablet).
 */
public interface IDeviceType {

    boolean isLarge();
}
