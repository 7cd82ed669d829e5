/*
 * Tracks app launches and install age to decide whether to show the rate-app prompt. onLaunch
 * increments a persisted counter. needShowRateAppDialog compares that counter, and the time since
 * the APK was last modified, against thresholds from the CQ5 JcrContent config, taking "now" from
 * server time. A true result also marks the prompt as voted, so it is reported at most once.
 */
package com.ralrevex.orionandroid.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import by.istin.android.xcore.preference.PreferenceHelper;

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.cq5.CQ5;
import com.ralrevex.orionandroid.model.cq5.JcrContent;

import java.io.File;

public final class RateAppUtils {
    private static final String PREFERENCE_LAUNCH_COUNTER = "PREFERENCE_LAUNCH_COUNTER-preference_launch_counter";
    private static final String PREFERENCE_RATE_VOTED = "PREFERENCE_RATE_VOTED-preference_rate_voted";

    private RateAppUtils() {
    }

    /**
     * @return last modified date of the APK file (time of installation)
     */
    public static long getFirstInstallTime(Context context) {
        // Returns 0 for a null context, a missing PackageManager or an unknown package name.
        if (context == null) {
            return 0;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return 0;
            }

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            return new File(applicationInfo.sourceDir).lastModified();
        } catch (PackageManager.NameNotFoundException ignore) {
            //ignore
        }

        return 0;
    }

    public static int getLaunchCount() {
        return PreferenceHelper.getInt(PREFERENCE_LAUNCH_COUNTER, 0);
    }

    public static boolean needShowRateAppDialog(Context context) {
        if (PreferenceHelper.getBoolean(PREFERENCE_RATE_VOTED, false)) {
            return false;
        }

        CQ5 cq5 = HorizonConfig.getInstance().getCq5();
        if (cq5 == null) {
            return false;
        }

        JcrContent jcr = cq5.getJcrContent();
        if (jcr == null) {
            return false;
        }

        final int daysUntilReminder = jcr.getDaysUntilReminder();
        final int launchesUntilReminder = jcr.getLaunchesUntilReminder();
        final int distinctLaunchesUntilPrompt = jcr.getDistinctLaunchesUntilPrompt();

        // Two routes lead to true. Take daysUntilReminder 3, launchesUntilReminder 5 and
        // distinctLaunchesUntilPrompt 10: the result is true after 5 launches once 3 × 86,400,000
        // = 259,200,000 ms have passed since install, or after 10 launches regardless of time. A
        // distinctLaunchesUntilPrompt of 0 or less closes both routes.
        if ((daysUntilReminder > 0 && distinctLaunchesUntilPrompt > 0 && getLaunchCount() >= launchesUntilReminder
                && (IServerTime.Impl.get().getServerTime() - getFirstInstallTime(context) >= (daysUntilReminder * 86_400_000L) /* 24 * 60 * 60 * 1000 */))
                || (distinctLaunchesUntilPrompt > 0 && getLaunchCount() >= distinctLaunchesUntilPrompt)) {
            // The prompt is marked voted before returning, so later calls return false even if the
            // caller never shows the dialog.
            PreferenceHelper.set(PREFERENCE_RATE_VOTED, true);
            return true;
        }

        return false;
    }

    public static void onLaunch() {
        int count = getLaunchCount();
        // Pre-increment stores count plus one, so the first launch stores 1.
        PreferenceHelper.set(PREFERENCE_LAUNCH_COUNTER, ++count);
    }
}
