package com.ralrevex.orionandroid.model.date;

import android.content.Context;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.network.util.DateUtil;

import java.util.Calendar;

/**
 * Names a day relative to the server's today.
 */
public final class DateHelper {

    private DateHelper() {
    }

    /**
     * "Today", "Tomorrow" or "Yesterday" when the date falls on one of those days in the server's
     * time zone, else null, so that callers fall back to a full date.
     */
    public static String getCommonDate(Context context, long date) {
        Calendar day = DateUtil.getCurrentCalendar();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, -1);
        // Steps through yesterday, today and tomorrow by calendar days, so a day that is not 24
        // hours long is still one day.
        int[] names = {R.string.YESTERDAY, R.string.METADATA_DATE_TODAY, R.string.TOMORROW};
        for (int name : names) {
            long start = day.getTimeInMillis();
            day.add(Calendar.DAY_OF_MONTH, 1);
            if (date >= start && date < day.getTimeInMillis()) {
                return context.getString(name);
            }
        }
        return null;
    }
}
