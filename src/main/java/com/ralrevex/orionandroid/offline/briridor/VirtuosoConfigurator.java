/*
 * Pushes the app's offline settings into the Virtuoso settings object in one chained call that
 * ends with save().
 */
package com.ralrevex.orionandroid.offline.briridor;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.settings.IOfflineConfiguration;
import com.ralrevex.orionandroid.offline.preferences.OfflinePreferences;
import com.briridor.virtuososdk.client.Virtuoso;

public class VirtuosoConfigurator {
    private final Virtuoso virtuoso;
    private final HorizonConfig horizonConfig;

    public VirtuosoConfigurator(Virtuoso virtuoso, HorizonConfig horizonConfig) {
        this.virtuoso = virtuoso;
        this.horizonConfig = horizonConfig;
    }

    /**
     * With no configuration, max storage becomes -1 and headroom 512. The cellular quota is -1
     * when the user allows mobile downloads and 0 otherwise, and the permission flag follows
     * HorizonConfig's DPS setting.
     */
    public void apply(@Nullable IOfflineConfiguration configuration) {
        virtuoso.getSettings()
                .setMaxStorageAllowed(configuration != null ? configuration.getMaximumStorage() : -1L)
                .setHeadroom(configuration != null ? configuration.getMinimalHeadroom() : 512L)
                .setCellularDataQuota(OfflinePreferences.isMobileDownloadingAllowByUser() ? -1L : 0L)
                .setAlwaysRequestPermission(horizonConfig.shouldUseDpsDependency())
                .save();
    }
}
