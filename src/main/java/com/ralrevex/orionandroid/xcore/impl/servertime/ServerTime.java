/*
 * Estimates the server clock as the device clock plus a stored difference. refreshTime fetches a
 * time response through the Core pipeline. On a valid response, updateTime saves the difference,
 * the raw server timestamp and the GMT offset to preferences, sets the process default time zone
 * and runs the formatter-refresh runnable. The getters fall back to those preferences while the
 * in-memory values are zero or default, so the estimate survives a restart. isWrongTime checks
 * against the last raw server timestamp, not the running estimate.
 */
package com.ralrevex.orionandroid.xcore.impl.servertime;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import by.istin.android.xcore.Core;
import by.istin.android.xcore.preference.PreferenceHelper;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;
import com.ralrevex.orionandroid.xcore.gson.response.TimeResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class ServerTime implements IServerTime {

    /**
     * 7200000 ms is two hours, the largest gap isWrongTime accepts.
     */
    static final long DEFAULT_WRONG_TIME_DIFFERENCE = 7200000L;

    /**
     * getOffset treats this value like an empty one and reloads the stored offset.
     */
    private static final String DEFAULT_OFFSET = "+0000";

    private Context mContext;
    /**
     * Server time minus device time in milliseconds; zero means not yet loaded, so getServerTime
     * reads preferences again.
     */
    private long mTimeDifference;
    /**
     * Runs after each successful update; the test constructor lets tests pass their own.
     */
    private Runnable mUpdateFormattersRunnable;
    private String mOffset;

    public ServerTime(Context context) {
        this(context, new Runnable() {
            @Override
            public void run() {
                TimeFormatUtils.updateFormatters();
            }
        });
    }

    @VisibleForTesting
    ServerTime(Context context, Runnable runnable) {
        mContext = context;
        mUpdateFormattersRunnable = runnable;
    }

    /**
     * The server timestamp saved by the last successful update, or 0 if none was saved.
     */
    private long getRealServerTime() {
        return PreferenceHelper.getLong("pref_key_service_time", 0L);
    }

    @Override
    public String getAppServiceKey() {
        return "server:time:key";
    }

    @Override
    public void refreshTime(@NonNull String timeServiceUrlQuery,
                            @Nullable final ISuccess<Long> timeListener,
                            @Nullable final ISuccess<Exception> errorListener) {
        DataSourceRequest request = new DataSourceRequest(Api.Settings.getTimeURI(timeServiceUrlQuery));
        // Forces a fresh fetch rather than reusing an earlier result for the same request.
        request.setForceUpdateData(true);
        request.setCacheable(true);
        request.setCacheExpiration(1L);
        Core.with(mContext)
                .setDataSourceRequest(request)
                .setProcessorKey("xcore:TimeProcessor:array:processor")
                .setDataSourceKey("xcore:okhttpdatasource")
                .setDataSourceServiceListener(new Core.SimpleDataSourceServiceListener() {

                    @Override
                    public void onDone(Bundle resultData) {
                        // May be null when the processor produced no result; isValidResponse
                        // handles that.
                        TimeResponse timeResponse = resultData.getParcelable("xcore:result_key");
                        boolean isValidResponse = isValidResponse(timeResponse);
                        if (isValidResponse) {
                            updateTime(timeResponse);
                        }
                        if (timeListener != null) {
                            // An invalid response reaches the time listener as null instead of
                            // going to the error listener.
                            timeListener.success(isValidResponse ? getServerTime() : null);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (errorListener != null) {
                            // Without an error listener, a time listener still hears back, with
                            // null.
                            errorListener.success(e);
                        } else {
                            if (timeListener != null) {
                                timeListener.success(null);
                            }
                        }
                    }
                })
                .execute();
    }

    @Override
    public void setTimeZoneForDateFormat(SimpleDateFormat simpleDateFormat) {
        // An offset such as "+0100" gives the zone "GMT+0100".
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT" + getOffset()));
    }

    /**
     * An update needs a non-empty offset and both times; any one missing rejects the whole
     * response.
     */
    private boolean isValidResponse(@Nullable final TimeResponse timeResponse) {
        return timeResponse != null
                && !StringUtil.isEmpty(timeResponse.getOffset())
                && timeResponse.getDeviceTime() != null
                && timeResponse.getTimestamp() != null;
    }

    private void updateTime(final TimeResponse timeResponse) {
        String offset = timeResponse.getOffset();
        Long timestamp = timeResponse.getTimestamp();
        Long deviceTime = timeResponse.getDeviceTime();
        // For example, timestamp 1000500 and deviceTime 1000000 give 500, so getServerTime returns
        // the current device time plus 500.
        mTimeDifference = timestamp - deviceTime;
        PreferenceHelper.set("pref_key_service_time_difference", mTimeDifference);
        PreferenceHelper.set("pref_key_service_time", timestamp.longValue());
        PreferenceHelper.set("pref_key_service_time_offset", offset);
        mOffset = offset;
        // Sets the default zone for the whole process, so Calendar.getInstance and formatters
        // without their own zone follow the server offset.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + mOffset));
        mUpdateFormattersRunnable.run();
    }


    /**
     * Package-private so tests can supply a fixed clock.
     */
    long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public String getOffset() {
        // Reloads from preferences while unset or still "+0000", so a stored real offset replaces
        // the default.
        if (StringUtil.isEmpty(mOffset) || DEFAULT_OFFSET.equals(mOffset)) {
            mOffset = PreferenceHelper.getString("pref_key_service_time_offset", DEFAULT_OFFSET);
        }
        return mOffset;
    }

    @Override
    public long getServerTime() {
        // A true zero difference also sends each call back to preferences, which return the same
        // 0.
        if (mTimeDifference == 0) {
            mTimeDifference = PreferenceHelper.getLong("pref_key_service_time_difference", 0L);
        }
        return getCurrentTime() + mTimeDifference;
    }

    @Override
    public long getYear() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance uses the default zone, which updateTime sets to the server offset.
        calendar.setTimeInMillis(getServerTime());
        return calendar.get(Calendar.YEAR);
    }

    @Override
    public long getServerTimeInSeconds() {
        return TimeUnit.MILLISECONDS.toSeconds(getServerTime());
    }

    @Override
    public void updateTimeZone(Calendar c) {
        c.setTimeZone(TimeZone.getTimeZone("GMT" + getOffset()));
    }

    @Override
    public boolean isWrongTime(long toCompareTime) {
        // For example, a stored 10000000 against 17300000 differs by 7300000, above 7200000, so
        // true; a difference of exactly 7200000 gives false. With nothing stored, the comparison
        // is against 0.
        return Math.abs(toCompareTime - getRealServerTime()) > DEFAULT_WRONG_TIME_DIFFERENCE;
    }
}
