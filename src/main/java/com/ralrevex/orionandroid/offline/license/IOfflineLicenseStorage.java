package com.ralrevex.orionandroid.offline.license;

import com.ralrevex.orionandroid.offline.model.PreCachedAsset;

/**
 * Keeps the licences of downloaded assets.
 */
public interface IOfflineLicenseStorage {

    /**
     * Told that the licence of an asset was acquired and stored.
     */
    interface IOnLicenseAcquireSuccessListener {

        void onLicenseAcquired(PreCachedAsset preCachedAsset);
    }
}
