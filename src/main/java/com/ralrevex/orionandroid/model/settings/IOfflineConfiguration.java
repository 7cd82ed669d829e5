package com.ralrevex.orionandroid.model.settings;

/**
 * Download settings of the country: the downloader's keys and backplane, the quality profiles
 * and the storage and count limits.
 */
public interface IOfflineConfiguration {
    String getBackplaneUrl();

    String getPublicKey();

    String getPrivateKey();

    String getUserId();

    int getHQProfile();

    int getMQProfile();

    int getHQAudioProfile();

    int getMQAudioProfile();

    long getMinimalHeadroom();

    long getMaximumStorage();

    int getTotalDownloads();

    int getMaximumMoviesPerDevice();

    boolean isReplayDownloadsEnabledInCountry();

    boolean isVodDownloadsEnabledInCountry();
}
