/*
 * Computes time bounds for replay. The current server time is rounded up through DateUtil and
 * shifted forward or backward by hour counts from HorizonConfig. A separate start time comes from
 * the current calendar, truncated to the whole minute.
 */
package com.ralrevex.orionandroid.utils;

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.network.util.DateUtil;

import java.util.Calendar;

public final class ReplayUtils {
    private static long getForwardOffset() {
        // Hours become milliseconds; for example, 2 hours gives 7,200,000.
        return HorizonConfig.getInstance().getHoursForward() * 3600000L;
    }

    private static long getBackwardOffset() {
        return HorizonConfig.getInstance().getHoursBackward() * 3600000L;
    }

    public static Long getStartTime() {
        // Unlike the other methods, this reads DateUtil's current calendar rather than
        // IServerTime.
        Calendar calendar = DateUtil.getCurrentCalendar();

        // Zeroing seconds and milliseconds floors the time to the start of the minute, so
        // 10:15:42.300 becomes 10:15:00.000.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    public static Long getUpRoundedBackward() {
        return getUpRoundedCurrentTime() - getBackwardOffset();
    }

    public static Long getUpRoundedBySecondsBackward() {
        return getUpRoundedBySecondsCurrentTime() - getBackwardOffset();
    }

    public static Long getUpRoundedBySecondsCurrentTime() {
        return DateUtil.roundUpToSeconds(IServerTime.Impl.get().getServerTime());
    }

    public static Long getUpRoundedBySecondsForward() {
        return getUpRoundedBySecondsCurrentTime() + getForwardOffset();
    }

    public static Long getUpRoundedCurrentTime() {
        return DateUtil.roundUpTo(60, IServerTime.Impl.get().getServerTime());
    }

    public static Long getUpRoundedForward() {
        return getUpRoundedCurrentTime() + getForwardOffset();
    }
}
