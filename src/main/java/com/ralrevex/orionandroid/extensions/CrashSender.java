/*
 * Gates every Crashlytics call behind a static flag set by init: until init runs with enable true,
 * logs, events and the user identifier are silently dropped. When enabled, init starts Fabric with
 * the Crashlytics and NDK kits and tags reports with the app's signing-certificate SHA-1 and the
 * installed Google Play services version.
 */
package com.ralrevex.orionandroid.extensions;

import android.content.Context;

import androidx.core.content.pm.PackageInfoCompat;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.ralrevex.orionandroid.extensions.util.HashUtils;

import io.fabric.sdk.android.Fabric;

public final class CrashSender {

    private static boolean enabled;

    public static void init(Context context, boolean enable) {
        // The flag is set before the fingerprint lookup, so failures that HashUtils reports
        // through CrashSender.log already reach Crashlytics.
        enabled = enable;
        if (enable) {
            Fabric.with(context, new Crashlytics(), new CrashlyticsNdk());
            Crashlytics.setString("SHA", HashUtils.getCertificateSHA1Fingerprint(context));
            try {
                //noinspection deprecation
                long longVersionCode = PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo("com.google.android.gms", 0));
                Crashlytics.setLong("googlePlayServicesVersion", longVersionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void log(int priority, String tag, String msg) {
        if (enabled) {
            Crashlytics.log(priority, tag, msg);
        }
    }

    public static void log(String msg) {
        if (enabled) {
            Crashlytics.log(msg);
        }
    }

    public static void logException(Throwable throwable) {
        if (enabled) {
            Crashlytics.logException(throwable);
        }
    }

    public static void sendEvent(String eventName, String paramName, String paramValue) {
        if (enabled) {
            Answers.getInstance().logCustom(new CustomEvent(eventName)
                    .putCustomAttribute(paramName, paramValue));
        }
    }

    public static void setUserIdentifier(String userId) {
        if (enabled) {
            Crashlytics.setUserIdentifier(userId);
        }
    }

}
