/*
 * Answers the app's download restriction questions from three places. Network, disk status,
 * headroom, storage cap and storage used come from the engine. Total and available space come from
 * StatFs on the app's files directory. The download limit compares the offline configuration's
 * total with the provider's unexpired assets. A flag in private shared preferences records whether
 * the user saw the wiped license notice.
 */
package com.ralrevex.orionandroid.offline.briridor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StatFs;

import com.ralrevex.orionandroid.model.settings.IOfflineConfiguration;
import com.ralrevex.orionandroid.offline.IOfflineAssetProvider;
import com.ralrevex.orionandroid.offline.IOfflineRestrictionManager;
import com.ralrevex.orionandroid.offline.preferences.OfflinePreferences;
import com.briridor.virtuososdk.client.Virtuoso;

/**
 * The download engine's own checks of the network and the disk, its storage settings, the country's
 * download count from the offline configuration, and the disk that holds the app's files.
 */
public class OfflineRestrictionManager implements IOfflineRestrictionManager {

    /**
     * Key in the "offline_restrictions" preferences file.
     */
    private static final String PREF_WIPED_LICENSE_NOTIFIED = "offline_wiped_license_notified";
    /**
     * The multiplication is done in int (1,048,576) and then widened to long.
     */
    private static final long BYTES_IN_MB = 1024 * 1024;
    private final Context context;
    private final Virtuoso virtuoso;
    private final IOfflineAssetProvider assetProvider;

    public OfflineRestrictionManager(Context context, Virtuoso virtuoso, IOfflineAssetProvider assetProvider) {
        this.context = context;
        this.virtuoso = virtuoso;
        this.assetProvider = assetProvider;
    }

    @Override
    public int getDiskNotAvailableReason() {
        // Integer division drops the fraction. With 500 MB headroom, 300.9 MB available gives 300
        // ≤ 500 and returns 0, while 800 MB returns 1.
        return getAvailableMemory() / BYTES_IN_MB <= getHeadroomInMegaBytes() ? 0 : 1;
    }

    @Override
    public long getHeadroomInMegaBytes() {
        return virtuoso.getSettings().getHeadroom();
    }

    @Override
    public long getMaxAvailableStorageInMegaBytes() {
        return virtuoso.getSettings().getMaxStorageAllowed();
    }

    @Override
    public long getTotalMemory() {
        // Both figures are in bytes, for the volume holding the files directory, read afresh on
        // each call.
        return new StatFs(context.getFilesDir().getPath()).getTotalBytes();
    }

    @Override
    public long getAvailableMemory() {
        return new StatFs(context.getFilesDir().getPath()).getAvailableBytes();
    }

    @Override
    public long getStorageUsed() {
        return virtuoso.getStorageUsed();
    }

    @Override
    public boolean isDiskStateOk() {
        return virtuoso.isDiskStatusOK();
    }

    @Override
    public boolean isNetworkStateOk() {
        return virtuoso.isNetworkStatusOK();
    }

    /** The country's total downloads (none without a configuration) against the titles not expired. */
    @Override
    public boolean maxDownloadsCountReached() {
        IOfflineConfiguration configuration = OfflinePreferences.getAppConfiguration();
        // A missing configuration, or a total of zero or less, means no limit. With a total of 5
        // and 5 unexpired titles, the limit is reached.
        return configuration != null && configuration.getTotalDownloads() > 0
                && assetProvider.getNotExpiredAssets().size() >= configuration.getTotalDownloads();
    }

    @Override
    public boolean isUserNotifiedAboutWipedLicense() {
        // False until onUserNotifiedAboutWipedLicense stores true. apply() updates memory at once
        // and writes to disk in the background.
        return preferences().getBoolean(PREF_WIPED_LICENSE_NOTIFIED, false);
    }

    @Override
    public void onUserNotifiedAboutWipedLicense() {
        preferences().edit().putBoolean(PREF_WIPED_LICENSE_NOTIFIED, true).apply();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("offline_restrictions", Context.MODE_PRIVATE);
    }
}
