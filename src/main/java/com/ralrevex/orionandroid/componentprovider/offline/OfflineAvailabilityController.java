package com.ralrevex.orionandroid.componentprovider.offline;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;

/**
 * Downloads are offered where the country's configuration enables offline viewing (or the build
 * forces it), and to a customer only once logged in.
 */
public class OfflineAvailabilityController implements IOfflineAvailabilityController {

    @Override
    public String getAppServiceKey() {
        return APP_SERVICE_KEY;
    }

    @Override
    public boolean isDownloadsEnabledInCountry() {
        return HorizonConfig.getInstance().isOfflineViewingEnabled();
    }

    @Override
    public boolean isDownloadEnabledForUser() {
        return isDownloadsEnabledInCountry() && HorizonConfig.getInstance().isLoggedIn();
    }

    @Override
    public boolean isDownloadsSectionEnabled() {
        return isDownloadsEnabledInCountry();
    }

    /**
     * The saved items on home show the downloads only to a customer who may download.
     */
    @Override
    public boolean isMySavedDownloadsOnHomeEnabled() {
        return isDownloadEnabledForUser();
    }
}
