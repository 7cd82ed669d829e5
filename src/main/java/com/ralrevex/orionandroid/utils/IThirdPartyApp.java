package com.ralrevex.orionandroid.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.cq.Mappings;

/**
 * How content of an outside provider's app is reached: the app is installed, it is to be got from
 * the store, its stream opens on the web, or it is not available here.
 */
public interface IThirdPartyApp {

    int TYPE_WEB = 0;
    int TYPE_APP = 1;
    int TYPE_STORE = 2;
    int TYPE_TABLET_STORE = 3;
    int TYPE_NOT_AVAILABLE = 4;

    /**
     * An app named in the mappings is opened when installed (the tablet app on a tablet, when it
     * has one), else got from its store link; without either, a stream URL opens on the web.
     */
    static int getType(String appName, String streamUrl, Mappings mappings) {
        Mappings.App app = appName == null || mappings == null || mappings.getAppMap() == null
                ? null : mappings.getAppMap().get(appName);
        if (app != null) {
            boolean isLarge = HorizonConfig.getInstance().isLarge();
            String packageName = isLarge && !StringUtil.isEmpty(app.getTabletAppId()) ? app.getTabletAppId() : app.getAppId();
            if (!StringUtil.isEmpty(packageName) && isInstalled(ContextHolder.get(), packageName)) {
                return TYPE_APP;
            }
            if (isLarge && !StringUtil.isEmpty(app.getTabletAppStoreLink())) {
                return TYPE_TABLET_STORE;
            }
            if (!StringUtil.isEmpty(app.getAppStoreLink())) {
                return TYPE_STORE;
            }
        }
        return StringUtil.isEmpty(streamUrl) ? TYPE_NOT_AVAILABLE : TYPE_WEB;
    }

    static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
