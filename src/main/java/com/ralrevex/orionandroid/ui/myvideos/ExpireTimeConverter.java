/*
 * Turns an expiry time in epoch milliseconds into display text. More than 336 hours left gives a
 * full date, more than 48 hours gives a days-left phrase, and anything else gives an hours-left
 * phrase. The localized patterns and the date format are loaded once in the constructor.
 */
package com.ralrevex.orionandroid.ui.myvideos;

import android.content.res.Resources;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;

import org.apache.commons.lang3.time.FastDateFormat;

public class ExpireTimeConverter {

    private static final int MAX_HOUR_FULL = 336;
    private static final int MAX_HOUR = 48;
    /**
     * HOUR is 3,600,000 ms and DAY is 86,400,000 ms, both within int range.
     */
    private static final int HOUR = 1000 * 60 * 60;
    private static final int DAY = HOUR * 24;

    private final String daysLeftPattern;
    private final String hoursLeftPattern;
    private final Resources resources;
    private final FastDateFormat dateFormat;

    public ExpireTimeConverter(Resources resources) {

        daysLeftPattern = resources.getString(R.string.MY_VIDEOS_DAYS_LEFT);
        hoursLeftPattern = resources.getString(R.string.MY_VIDEOS_HOURS_LEFT);
        this.resources = resources;
        dateFormat = TimeFormatUtils.getBaseFullDayAndMonthFormat();
    }

    /**
     * Negative values become 0, so an expiry already in the past reads as zero hours left.
     */
    private static int clampToInt(long val) {
        if (val > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else if (val < 0L) {
            return 0;
        } else {
            return (int) val;
        }
    }

    public String convertExpireTime(long expire) {
        // A negative expiry yields an empty string instead of a time.
        if (expire < 0) {
            return "";
        }

        long current = System.currentTimeMillis();
        long difference = expire - current;
        // Integer division truncates toward zero, e.g. 50.5 hours left gives 50, which takes the
        // days branch.
        long exactHoursLeft = difference / HOUR;

        if (exactHoursLeft > MAX_HOUR_FULL) { //2 week
            return dateFormat.format(expire);
        } else if (exactHoursLeft > MAX_HOUR) {
            // Days are truncated too, e.g. 100 hours left gives 4 days.
            int count = clampToInt(difference / DAY);
            String expiredPeriod = resources.getQuantityString(R.plurals.number_of_days, count);

            return String.format(daysLeftPattern, count, expiredPeriod);
        }

        // At 48 hours or less, including past expiries where the difference is negative, the hour
        // count is clamped to 0 or more.
        int count = clampToInt(exactHoursLeft);
        String expiredPeriod = resources.getQuantityString(R.plurals.number_of_hours, count);

        return String.format(hoursLeftPattern, count, expiredPeriod);
    }
}
