package com.ralrevex.orionandroid.componentprovider.tracking;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;

/**
 * Customer data that the analytics report, looked up as an app service under APP_SERVICE_KEY.
 */
public interface IAppDataProvider extends IAppServiceKey {

    String APP_SERVICE_KEY = "app:service:app_data_provider";

    final class Impl {

        private Impl() {
        }

        public static IAppDataProvider get() {
            return AppUtils.get(ContextModule.context, APP_SERVICE_KEY);
        }
    }

    /**
     * The customer's segment; only segments up to the configured maximum are reported.
     */
    int getVisitorSegment();
}
