/*
 * Declares the four checks that decide where downloads may be offered: by country, for the user,
 * as a section and on home. Impl.get fetches whichever implementation the app services hold under
 * APP_SERVICE_KEY.
 */
package com.ralrevex.orionandroid.componentprovider.offline;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;

/**
 * Whether downloads (offline viewing) can be offered, looked up as an app service under
 * APP_SERVICE_KEY.
 */
public interface IOfflineAvailabilityController extends IAppServiceKey {

    /**
     * OfflineAvailabilityController returns this key from getAppServiceKey, and Impl.get looks the
     * service up by it.
     */
    String APP_SERVICE_KEY = "app:service:offline_availability_controller";

    final class Impl {

        /**
         * Impl only carries the static lookup and is never instantiated.
         */
        private Impl() {
        }

        public static IOfflineAvailabilityController get() {
            return AppUtils.get(ContextModule.context, APP_SERVICE_KEY);
        }
    }

    boolean isDownloadsEnabledInCountry();

    boolean isDownloadEnabledForUser();

    boolean isDownloadsSectionEnabled();

    boolean isMySavedDownloadsOnHomeEnabled();
}
