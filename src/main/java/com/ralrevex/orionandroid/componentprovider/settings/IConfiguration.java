package com.ralrevex.orionandroid.componentprovider.settings;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;

/**
 * The settings that the build of the app fixes (flavour, environment, player, analytics keys).
 * Looked up as an app service under APP_SERVICE_KEY.
 */
public interface IConfiguration extends IAppServiceKey {

    String APP_SERVICE_KEY = "app:service:configuration";

    final class Impl {

        private Impl() {
        }

        public static IConfiguration get() {
            return AppUtils.get(ContextModule.context, APP_SERVICE_KEY);
        }
    }

    boolean isUniversal();

    boolean isVtr();

    boolean isOboEndpoint();

    boolean isTestLab();

    boolean isPreProduction();

    /**
     * 1 forces DASH, 0 forces HSS; any other value lets the device decide.
     */
    int getPlayerType();

    String getDefaultEosBoxIp();

    boolean isBoxAuthorizationNeeded();

    boolean isBoxStreamEncrypted();

    boolean isAlternativeProviderEnabled();

    boolean isOfflineViewingForceEnabled();

    boolean isRootUtilsEnabled();

    boolean isStartupTime();

    boolean isStartupTimeSended();

    String getConvivaCustomerKey();

    String getConvivaGatewayUrl();
}
