package com.ralrevex.orionandroid.offline;

/**
 * Whether a download may start now: the network, the disk and the download count, and the
 * storage figures behind the disk check (bytes, or megabytes where the name says so).
 */
public interface IOfflineRestrictionManager {

    /**
     * Why the disk check fails: 0 when the minimum free headroom is reached, otherwise the maximum
     * storage for downloads.
     */
    int getDiskNotAvailableReason();

    long getHeadroomInMegaBytes();

    long getMaxAvailableStorageInMegaBytes();

    long getTotalMemory();

    long getAvailableMemory();

    long getStorageUsed();

    boolean isDiskStateOk();

    boolean isNetworkStateOk();

    boolean maxDownloadsCountReached();

    boolean isUserNotifiedAboutWipedLicense();

    void onUserNotifiedAboutWipedLicense();
}
