package com.ralrevex.orionandroid.horizonconfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaDrm;
import android.provider.Settings;
import android.util.Base64;

import by.istin.android.xcore.XCoreHelper;

import com.ralrevex.orionandroid.BuildConfig;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.util.VersionUtils;

import java.util.UUID;

/**
 * The app's configuration for this build: brand and debug flag from BuildConfig, version from the
 * installed package, screen size, hosts and CQ5 file name parts from the resources (a system
 * property of a host resource's name points it elsewhere), device ids from the platform. The start
 * creates it and registers it under HorizonConfig.SYSTEM_SERVICE_KEY (register).
 */
public class OrionHorizonConfig extends HorizonConfig {

    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    private final Context context;
    private String drmDeviceId;

    public OrionHorizonConfig(Context context) {
        super(context);
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Creates the app's config and registers it where HorizonConfig.getInstance() looks it up.
     */
    public static HorizonConfig register(Context context) {
        HorizonConfig config = new OrionHorizonConfig(context);
        XCoreHelper.get().registerAppService(config.getAppServiceKey(), config);
        return config;
    }

    /**
     * The URL of the "default" or the "alternative" (OBO) back office; null for any other name, so
     * that the caller falls back to the default one.
     */
    @Override
    public String getBackOfficeBaseUrl(String brandName) {
        if ("default".equals(brandName)) {
            return setting("BACK_OFFICE_URL_DEFAULT", R.string.BACK_OFFICE_URL_DEFAULT);
        } else if ("alternative".equals(brandName)) {
            return setting("BACK_OFFICE_URL_ALTERNATIVE", R.string.BACK_OFFICE_URL_ALTERNATIVE);
        }
        return null;
    }

    @Override
    public String getBuildConfigUrl() {
        return setting("BUILD_CONFIG_URL", R.string.BUILD_CONFIG_URL);
    }

    @Override
    public String getBrand() {
        return BuildConfig.FLAVOR;
    }

    @Override
    public Integer getBuildVersion() {
        return VersionUtils.getCurrentVersionCode(context);
    }

    @Override
    public String getCountrySuffix() {
        return context.getString(R.string.COUNTRY_SUFFIX);
    }

    /**
     * The Widevine device id (Base64) where the platform has Widevine, else the local device id; read
     * once.
     */
    @Override
    public String getDrmDeviceId() {
        if (drmDeviceId == null) {
            drmDeviceId = getLocalDeviceId();
            try {
                if (MediaDrm.isCryptoSchemeSupported(WIDEVINE_UUID)) {
                    MediaDrm mediaDrm = new MediaDrm(WIDEVINE_UUID);
                    try {
                        byte[] id = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
                        drmDeviceId = Base64.encodeToString(id, Base64.NO_WRAP);
                    } finally {
                        mediaDrm.release();
                    }
                }
            } catch (Exception e) {
                // no DRM on this device: the local device id stands
            }
        }
        return drmDeviceId;
    }

    /**
     * The platform's ANDROID_ID, or an empty string when it can't be read.
     */
    @SuppressLint("HardwareIds")
    @Override
    public String getLocalDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    @Override
    public String getPrefixCQ5() {
        return context.getString(R.string.CQ5_PREFIX);
    }

    @Override
    public String getSuffixCQ5() {
        return context.getString(R.string.CQ5_SUFFIX);
    }

    @Override
    public boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    @Override
    public boolean isLarge() {
        return context.getResources().getBoolean(R.bool.IS_LARGE);
    }

    private String setting(String name, int resId) {
        return System.getProperty(name, context.getString(resId));
    }
}
