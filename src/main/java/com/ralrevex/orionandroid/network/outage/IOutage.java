/*
 * Contract for an app service that checks whether an outage is active and reports its type,
 * message and start and end times. The check can run with a callback, run synchronously, or be
 * forced. isNeedToCheckOutage decides from an HTTP status code whether a check should follow.
 * Impl.get finds the registered implementation in AppUtils under APP_SERVICE_KEY, using the
 * context held by ContextHolder. The ACTION_ constants are shared action names.
 */
package com.ralrevex.orionandroid.network.outage;

import androidx.annotation.Nullable;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;

public interface IOutage extends IAppServiceKey {

    String APP_SERVICE_KEY = "outage:dialog:key";

    String ACTION_SHOW_MICROSERVICES_NOT_AVAILABLE_DIALOG = "com.ralrevex.orionandroid.ACTION_SHOW_MICROSERVICES_NOT_AVAILABLE_DIALOG";
    String ACTION_CHECK_OUTAGE = "com.ralrevex.orionandroid.ACTION_CHECK_OUTAGE";
    String ACTION_SHOW_OUTAGE_DIALOG = "com.ralrevex.orionandroid.ACTION_SHOW_OUTAGE_DIALOG";
    String ACTION_CLOSE_OUTAGE_DIALOG = "com.ralrevex.orionandroid.ACTION_CLOSE_OUTAGE_DIALOG";

    void checkOutage(@Nullable ISuccessOutageCallback callback);

    void checkOutage(boolean force, @Nullable ISuccessOutageCallback callback);

    boolean checkOutageSync();

    boolean checkOutageSync(boolean forceCheck);

    String getType();

    String getMessage();

    long getStartTime();

    long getEndTime();

    boolean isNeedToCheckOutage(int statusCode);

    interface ISuccessOutageCallback {
        void onActive();

        void onInactive();
    }

    class Impl {
        /**
         * The result is whatever AppUtils returns for APP_SERVICE_KEY, so an implementation must
         * be registered under that key before this is called.
         */
        public static IOutage get() {
            return AppUtils.get(ContextHolder.get(), APP_SERVICE_KEY);
        }
    }
}
