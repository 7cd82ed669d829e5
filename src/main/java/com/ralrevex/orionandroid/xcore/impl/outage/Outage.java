/*
 * Decides whether an outage or maintenance window is active and schedules broadcasts for its start
 * and end. A check first applies an enable test and the check-once option. It then answers from
 * values cached in preferences if the last stored result is at most a minute old by server time.
 * Otherwise it requests a country-specific URL and reads the window's type, message, start and end
 * from response headers. It schedules alarms when the window changed and has not ended, then
 * stores the new values. The asynchronous variant runs the same check on a short-lived thread and
 * reports through a callback.
 */
package com.ralrevex.orionandroid.xcore.impl.outage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import by.istin.android.xcore.preference.PreferenceHelper;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.VersionUtils;
import com.ralrevex.orionandroid.network.okhttp.IHttp;
import com.ralrevex.orionandroid.network.outage.IOutage;
import com.ralrevex.orionandroid.utils.UiUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Lazy;

import okhttp3.Request;
import okhttp3.Response;

import org.koin.java.KoinJavaComponent;

public class Outage implements IOutage {

    private static final String OUTAGE_START_TIME = "outage_start_time";
    private static final String OUTAGE_END_TIME = "outage_end_time";
    private static final String OUTAGE_TYPE = "outage_type";
    private static final String OUTAGE_MESSAGE = "outage_message";
    private static final String OUTAGE_CALL_TIME = "outage_call_time";
    /**
     * Cache lifetime of 60,000 milliseconds, so network checks happen at most once a minute unless
     * forced.
     */
    private static final long CALL_EXPIRATION = 60 * 1000;

    /**
     * Response headers that carry the window; start and end are read as whole seconds and
     * multiplied by 1000.
     */
    private static final String META_START_TIME = "X-Amz-Meta-Outagestart";
    private static final String META_END_TIME = "X-Amz-Meta-Outageend";
    private static final String META_TYPE = "X-Amz-Meta-Outagetype";
    private static final String META_MESSAGE = "X-Amz-Meta-Outagemessage";

    private final Context mContext;
    private final boolean mCheckOnce;
    private final String mBaseOutageUrl;
    /**
     * Set on the first check that passes the enable test, even if that check later returns early.
     * With mCheckOnce, it blocks every later check, forced or not.
     */
    private boolean mAlreadyChecked;

    private final Lazy<IHttp> mHttp = KoinJavaComponent.inject(IHttp.class);

    public Outage(Context context, boolean checkOnce, String baseOutageUrl) {
        mContext = context;
        mCheckOnce = checkOnce;
        mBaseOutageUrl = baseOutageUrl;

    }

    @Override
    public void checkOutage(@Nullable final ISuccessOutageCallback callback) {
        checkOutage(false, callback);
    }

    @Override
    public void checkOutage(final boolean forceChecking, @Nullable final ISuccessOutageCallback callback) {
        // Each call creates a new single-thread executor; shutdown lets the submitted task finish
        // and then ends the thread. The callback therefore runs on that background thread. With a
        // null callback, the check still runs for its side effects of storing values and
        // scheduling alarms.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            if (checkOutageSync(forceChecking)) {
                if (callback != null) {
                    callback.onActive();
                }
            } else if (callback != null) {
                callback.onInactive();
            }
        });
        executor.shutdown();
    }

    @Override
    public boolean checkOutageSync() {
        return checkOutageSync(false);
    }

    @Override
    public boolean checkOutageSync(final boolean forceChecking) {
        // && binds tighter than ||, so this returns false when checking is disabled, or when a
        // check-once instance has already run.
        if (!VersionUtils.isOutageCheckEnabled() || mCheckOnce && mAlreadyChecked) {
            return false;
        }
        mAlreadyChecked = true;
        long serverTime = IServerTime.Impl.get().getServerTime();

        // Example: a stored call at 1,000,000 ms and a server time of 1,050,000 ms give 50,000 ≤
        // 60,000, so the stored window is used. The call time is stored only after a usable
        // response, so failed requests leave the cache age unchanged.
        if (!forceChecking && serverTime - getLastCallTime() <= CALL_EXPIRATION) {
            return getStartTime() < serverTime && getEndTime() > serverTime &&
                    (StringUtil.isEquals(Type.OUTAGE, getType()) || StringUtil.isEquals(Type.MAINTENANCE, getType()));
        }

        String country = HorizonConfig.getInstance().getCountryCode();
        // Without a country code there is no URL to query, so the outage is treated as inactive.
        if (StringUtil.isEmpty(country)) {
            return false;
        }
        String baseOutageUrl = mBaseOutageUrl + "/" + country.toLowerCase();

        Request request = new Request.Builder()
                .url(baseOutageUrl)
                .build();
        Response response;

        try {
            // An IOException from the request returns false, and nothing is stored.
            response = mHttp.getValue().newCall(new DataSourceRequest(baseOutageUrl), request, true);
        } catch (IOException e) {
            getClass().getSimpleName();

            return false;
        }

        // The body is never read, so the response is closed at once; its status and headers stay
        // available on the Response object below.
        if (response != null) {
            response.close();
        }

        boolean isActiveOutage = false;

        // A null or unsuccessful response yields false without touching the stored values.
        if (response != null && response.isSuccessful()) {
            String type = response.header(META_TYPE);
            String message = response.header(META_MESSAGE);

            // A missing type, or a missing start or end time, also returns false before anything
            // is stored.
            if (StringUtil.isEmpty(type)) {
                return false;
            }

            String startTime = response.header(META_START_TIME);
            String endTime = response.header(META_END_TIME);

            if (StringUtil.isEmpty(startTime) || StringUtil.isEmpty(endTime)) {
                return false;
            }

            // The headers hold seconds: for example, a start header of 1700 becomes 1,700,000 ms,
            // which is then compared with serverTime.
            long startTimeLong = Long.parseLong(startTime) * 1000;
            long endTimeLong = Long.parseLong(endTime) * 1000;

            // Alarms are rescheduled only when some stored value differs and the window has not
            // yet ended. On the first run, the stored start of 0 differs from any real start, so
            // alarms are set.
            if (isNeedToUpdateTimer(startTimeLong, endTimeLong, type, message) && endTimeLong > serverTime) {
                updateTimer(calculateDialogTime(startTimeLong, serverTime), calculateDialogTime(endTimeLong, serverTime));
            }

            // Like the cached path, the fresh result also requires the type to be outage or maintenance.
            isActiveOutage = startTimeLong < serverTime && endTimeLong > serverTime &&
                    (StringUtil.isEquals(Type.OUTAGE, type) || StringUtil.isEquals(Type.MAINTENANCE, type));

            // Stored even when the window is inactive, which refreshes the one-minute cache with
            // serverTime as the call time.
            storeMeta(startTimeLong, endTimeLong, type, message, serverTime);
        }
        return isActiveOutage;
    }

    @Override
    public String getAppServiceKey() {
        return "outage:dialog:key";
    }

    @Override
    public boolean isNeedToCheckOutage(int httpCode) {
        // Integer division keeps the hundreds digit: 503 / 100 is 5, so any 5xx code asks for a
        // check, while 499 gives 4 and does not.
        return httpCode / 100 == 5;
    }

    /**
     * Converts a moment given in server time into device time,
     * compensating for the offset between the server clock and the device clock.
     */
    private long calculateDialogTime(long targetTime, long serverTime) {
        // Example: with the server 10,000 ms ahead (serverTime 1,500,000, device 1,490,000), a
        // target of 2,000,000 becomes 1,990,000. That is the device clock value that the RTC
        // alarms below are set with.
        return targetTime - (serverTime - System.currentTimeMillis());
    }

    private boolean isNeedToUpdateTimer(long startTimeLong, long endTimeLong, String type, String message) {
        // Any change in start, end, type or message counts; the stored type is read with an empty
        // default and the message with a null default.
        return startTimeLong != getStartTime() || endTimeLong != getEndTime() || !StringUtil.isEquals(type, getType()) || !StringUtil.isEquals(message, getMessage());
    }

    private void storeMeta(long startTimeLong, long endTimeLong, String type, String message, long currentTime) {
        setStartTime(startTimeLong);
        setEndTime(endTimeLong);
        setType(type);
        setMessage(message);
        setLastCallTime(currentTime);
    }

    private void updateTimer(long startTimeLong, long endTimeLong) {
        AlarmManager am = AppUtils.get(mContext, Context.ALARM_SERVICE);
        Intent intent = new Intent("com.ralrevex.orionandroid.ACTION_CHECK_OUTAGE");
        Intent intentClose = new Intent("com.ralrevex.orionandroid.ACTION_CLOSE_OUTAGE_DIALOG");
        // Both use request code 0 with distinct actions, so cancelling these PendingIntents
        // removes alarms from an earlier call before new ones are set.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        PendingIntent closeIntent = PendingIntent.getBroadcast(mContext, 0, intentClose, 0);
        am.cancel(alarmIntent);
        am.cancel(closeIntent);
        // From Marshmallow, setExactAndAllowWhileIdle also fires during Doze. From KitKat,
        // setExact is needed because plain set may be batched. Before KitKat, set is exact.
        if (UiUtil.hasM()) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, startTimeLong, alarmIntent);
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, endTimeLong, closeIntent);

        } else if (UiUtil.hasKitKat()) {
            am.setExact(AlarmManager.RTC_WAKEUP, startTimeLong, alarmIntent);
            am.setExact(AlarmManager.RTC_WAKEUP, endTimeLong, closeIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, startTimeLong, alarmIntent);
            am.set(AlarmManager.RTC_WAKEUP, endTimeLong, closeIntent);
        }
    }

    @Override
    public long getStartTime() {
        // All values live in preferences under fixed keys, so every instance shares them; times
        // that were never set read as 0.
        return PreferenceHelper.getLong(OUTAGE_START_TIME, 0);
    }

    public void setStartTime(long startTime) {
        PreferenceHelper.set(OUTAGE_START_TIME, startTime);
    }

    @Override
    public long getEndTime() {
        return PreferenceHelper.getLong(OUTAGE_END_TIME, 0);
    }

    public void setEndTime(long endTime) {
        PreferenceHelper.set(OUTAGE_END_TIME, endTime);
    }

    @Override
    public String getType() {
        return PreferenceHelper.getString(OUTAGE_TYPE, "");
    }

    public void setType(String type) {
        PreferenceHelper.set(OUTAGE_TYPE, type);
    }

    @Override
    public String getMessage() {
        return PreferenceHelper.getString(OUTAGE_MESSAGE, null);
    }

    public void setMessage(String message) {
        PreferenceHelper.set(OUTAGE_MESSAGE, message);
    }

    /**
     * Server time of the last stored response, the reference point for the one-minute cache.
     */
    public long getLastCallTime() {
        return PreferenceHelper.getLong(OUTAGE_CALL_TIME, 0);
    }

    public void setLastCallTime(long callTime) {
        PreferenceHelper.set(OUTAGE_CALL_TIME, callTime);
    }
}
