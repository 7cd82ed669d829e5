/*
 * Gives the app a launch hook through the app service registry. Impl.get looks up the helper under
 * APP_SERVICE_KEY with ContextHolder's context. Impl.newInstance returns an anonymous
 * implementation whose onLaunch hands off to RateAppUtils.
 */
package com.ralrevex.orionandroid.tracking;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;
import com.ralrevex.orionandroid.utils.RateAppUtils;

public interface ITrackerHelper extends IAppServiceKey {
    String APP_SERVICE_KEY = "core:tracker:helper";

    final class Impl {
        public static ITrackerHelper get() {
            return AppUtils.get(ContextHolder.get(), APP_SERVICE_KEY);
        }

        public static ITrackerHelper newInstance() {
            return new ITrackerHelper() {

                @Override
                public String getAppServiceKey() {
                    // Returns the same key that Impl.get uses for its lookup.
                    return APP_SERVICE_KEY;
                }

                @Override
                public void onLaunch() {
                    // Launch handling is passed straight to RateAppUtils.
                    RateAppUtils.onLaunch();
                }
            };
        }
    }

    void onLaunch();
}
