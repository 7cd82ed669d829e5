package com.ralrevex.orionandroid;

import android.content.Context;

import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration;

/**
 * The settings that this build fixes: the "vtr" flavour's production release, for one country
 * (not universal), on the production back office, with the ExoPlayer (type 1), box streams
 * encrypted and authorized, and the root check on. The EOS box address that stands until boxes
 * are discovered comes from the resources (a system property of its name sets it); the analytics
 * keys are empty, as the analytics SDK is a stand-in. The start registers it under APP_SERVICE_KEY.
 */
public class AppConfiguration implements IConfiguration {

    private final Context context;

    public AppConfiguration(Context context) {
        this.context = context;
    }

    @Override
    public String getAppServiceKey() {
        return APP_SERVICE_KEY;
    }

    @Override
    public boolean isUniversal() {
        return false;
    }

    @Override
    public boolean isVtr() {
        return "vtr".equals(BuildConfig.FLAVOR);
    }

    @Override
    public boolean isOboEndpoint() {
        return false;
    }

    @Override
    public boolean isTestLab() {
        return false;
    }

    @Override
    public boolean isPreProduction() {
        return false;
    }

    @Override
    public int getPlayerType() {
        return 1;
    }

    @Override
    public String getDefaultEosBoxIp() {
        return System.getProperty("DEFAULT_EOS_BOX_IP", context.getString(R.string.DEFAULT_EOS_BOX_IP));
    }

    @Override
    public boolean isBoxAuthorizationNeeded() {
        return true;
    }

    @Override
    public boolean isBoxStreamEncrypted() {
        return true;
    }

    @Override
    public boolean isAlternativeProviderEnabled() {
        return false;
    }

    @Override
    public boolean isOfflineViewingForceEnabled() {
        return false;
    }

    @Override
    public boolean isRootUtilsEnabled() {
        return true;
    }

    @Override
    public boolean isStartupTime() {
        return false;
    }

    @Override
    public boolean isStartupTimeSended() {
        return false;
    }

    @Override
    public String getConvivaCustomerKey() {
        return "";
    }

    @Override
    public String getConvivaGatewayUrl() {
        return "";
    }
}
