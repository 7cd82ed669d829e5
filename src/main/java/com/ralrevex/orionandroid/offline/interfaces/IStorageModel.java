package com.ralrevex.orionandroid.offline.interfaces;

/**
 * The device's storage as the downloads see it, in bytes.
 */
public interface IStorageModel {

    long getTotalMemory();

    long getAvailableMemory();

    long getDownloadMemoryUsed();
}
