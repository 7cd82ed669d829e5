package com.ralrevex.orionandroid.network.login;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;

import okhttp3.Response;

/**
 * Asks the user for the terms opt-in when the back office says it is missing.
 */
public interface IOptInManager extends IAppServiceKey {

    String APP_SERVICE_KEY = "opt_in:manager:key";

    void processOptIn();

    void processOptInHeader(Response response, DataSourceRequest request);

    class Impl {
        /**
         * Returns whatever AppUtils has registered under APP_SERVICE_KEY for the held context.
         */
        public static IOptInManager get() {
            return AppUtils.get(ContextHolder.get(), APP_SERVICE_KEY);
        }
    }
}
