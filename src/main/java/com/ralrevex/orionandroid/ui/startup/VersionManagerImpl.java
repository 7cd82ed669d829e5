package com.ralrevex.orionandroid.ui.startup;

import android.content.Context;
import android.content.pm.PackageManager;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.preference.PreferenceHelper;

/**
 * Compares the installed app's version code with the one stored at the last start. A start with
 * none stored is a new installation; any other stored value is an older (or newer) version.
 */
public class VersionManagerImpl implements IVersionManager {

    static final String APP_VERSION_CODE = "APP_VERSION_CODE";

    @Override
    public boolean isNewInstallation() {
        return PreferenceHelper.getLong(APP_VERSION_CODE, -1L) == -1L;
    }

    @Override
    public boolean isNewVersionOfApp() {
        return PreferenceHelper.getLong(APP_VERSION_CODE, -1L) != getCurrentVersionCode();
    }

    @Override
    public void updateAppVersion() {
        PreferenceHelper.set(APP_VERSION_CODE, getCurrentVersionCode());
    }

    /**
     * The stored version becomes the current one, so the next start is no upgrade, then the launch
     * goes on.
     */
    @Override
    public void upgrade(Runnable launchRunnable) {
        updateAppVersion();
        launchRunnable.run();
    }

    @SuppressWarnings("deprecation")
    private static long getCurrentVersionCode() {
        Context context = ContextHolder.get();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }
}
