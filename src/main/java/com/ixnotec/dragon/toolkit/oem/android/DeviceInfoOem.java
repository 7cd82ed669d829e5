/*
 * Answers device and app queries (carrier, active network type, app label and version, device id
 * and platform name) from an Android Context. The Context is taken out of an OemContext and kept
 * in one process-wide instance.
 */
package com.ixnotec.dragon.toolkit.oem.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ixnotec.core.platform.common.device.info.DeviceIds;
import com.ixnotec.dragon.toolkit.oem.api.util.Preconditions;
import com.ixnotec.dragon.toolkit.oem.api.DeviceInfo;
import com.ixnotec.dragon.toolkit.oem.api.OemContext;

public class DeviceInfoOem implements DeviceInfo {
    public static DeviceInfoOem instance = null;
    public Context context;

    private DeviceInfoOem(OemContext ctx) {
        Preconditions.checkNotNull("context", ctx);
        context = (Context) ctx.getNativeContext();
    }

    /**
     * Creates the shared instance on first use; once it exists, later calls return it and ignore
     * the ctx they pass.
     */
    public static DeviceInfo getInstance(OemContext ctx) {
        if (instance == null) {
            instance = new DeviceInfoOem(ctx);
        }
        return instance;
    }

    @Override
    public String getCarrierName() {
        TelephonyManager man = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return man.getNetworkOperatorName();
    }

    @Override
    public String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When there is no active network, the method returns null instead of a type name.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            return info.getTypeName();
        }

        return null;
    }

    @Override
    public String getAppVersion() {
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();

            // Flag 0 requests no extra metadata. The result is the label and versionName joined by
            // a space, so label "Notes" and version "2.1" give "Notes 2.1". Any exception, such as
            // the package not being found, yields null.
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            String appName = String.valueOf(pm.getApplicationLabel(appInfo));
            String appVersion = pm.getPackageInfo(packageName, 0).versionName;

            return appName + " " + appVersion;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getDeviceId() {
        return DeviceIds.getDeviceId(context);
    }

    @Override
    public String getPlatform() {
        return "android";
    }

}
