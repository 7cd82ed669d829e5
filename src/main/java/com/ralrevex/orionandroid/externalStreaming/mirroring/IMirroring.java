/*
 * Declares the contract for mirroring content info onto an external display: register an activity,
 * subscribe and unsubscribe route callbacks, and push info updates. Impl.get fetches the shared
 * instance via AppUtils under APP_SERVICE_KEY, while newInstance builds a new
 * MirroringManagerImpl.
 */
package com.ralrevex.orionandroid.externalStreaming.mirroring;

import android.app.Activity;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;
import com.ralrevex.orionandroid.externalStreaming.OutputInfo;

public interface IMirroring extends IAppServiceKey {

    /**
     * Key passed to AppUtils.get and returned by getAppServiceKey.
     */
    String APP_SERVICE_KEY = "mirroring:manager:key";

    void registerReceiver(Activity activity);

    void subscribe();

    void unsubscribe();

    void unregisterReceiver();

    void updateInfo(OutputInfo info);

    final class Impl {

        public static IMirroring get() {
            return (IMirroring) AppUtils.get(ContextHolder.get(), APP_SERVICE_KEY);
        }

        public static IMirroring newInstance() {
            return new MirroringManagerImpl();
        }

    }

}
