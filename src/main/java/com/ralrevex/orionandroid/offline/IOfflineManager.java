package com.ralrevex.orionandroid.offline;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;

import java.util.Observer;

/**
 * The app's side of the download engine: its queued assets, its download restrictions, and
 * updates of the engine's state. It follows the engine only while an activity is resumed.
 */
public interface IOfflineManager extends IAppServiceKey {

    String APP_SERVICE_KEY = "offline:manager:key";

    IOfflineAssetProvider getAssetProvider();

    IOfflineRestrictionManager getOfflineRestrictionManager();

    void onPause();

    void onResume();

    void subscribeEngineUpdate(Observer observer);

    void unsubscribeEngineUpdate(Observer observer);

    class Impl {
        /**
         * Returns whatever AppUtils has registered under APP_SERVICE_KEY for the held context.
         */
        public static IOfflineManager get() {
            return AppUtils.get(ContextHolder.get(), APP_SERVICE_KEY);
        }
    }
}
