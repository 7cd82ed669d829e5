package com.obteria.media;

/**
 * Settings of the download manager: whether downloads may use the cellular network, and how many
 * run at once (zero or less keeps the manager's current maximum).
 */
public class ActiveCloakDownloadOptions {

    private final boolean allowCellular;
    private final int maxConcurrentDownloads;

    public ActiveCloakDownloadOptions(boolean allowCellular, int maxConcurrentDownloads) {
        this.allowCellular = allowCellular;
        this.maxConcurrentDownloads = maxConcurrentDownloads;
    }

    public boolean allowDownloadOverCellular() {
        return allowCellular;
    }

    public int getMaxConcurrentDownloads() {
        return maxConcurrentDownloads;
    }
}
