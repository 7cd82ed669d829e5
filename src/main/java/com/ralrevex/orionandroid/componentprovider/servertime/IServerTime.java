package com.ralrevex.orionandroid.componentprovider.servertime;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;
import com.ralrevex.orionandroid.extensions.common.ISuccess;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The backend's clock: the device time corrected by the difference to the server time of the last
 * refresh, and the server's time zone. Looked up as an app service under APP_SERVICE_KEY.
 */
public interface IServerTime extends IAppServiceKey {

    String APP_SERVICE_KEY = "server:time:key";

    final class Impl {

        private Impl() {
        }

        public static IServerTime get() {
            return AppUtils.get(ContextModule.context, APP_SERVICE_KEY);
        }
    }

    /**
     * Asks the time service for the server time and keeps the difference to the device time.
     */
    void refreshTime(@NonNull String timeServiceUrlQuery,
                     @Nullable ISuccess<Long> timeListener,
                     @Nullable ISuccess<Exception> errorListener);

    void setTimeZoneForDateFormat(SimpleDateFormat simpleDateFormat);

    /**
     * The current server time, in milliseconds.
     */
    long getServerTime();

    long getYear();

    long getServerTimeInSeconds();

    void updateTimeZone(Calendar c);

    /**
     * Whether the time differs too much from the server time of the last refresh.
     */
    boolean isWrongTime(long toCompareTime);
}
