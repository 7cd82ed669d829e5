package com.ralrevex.orionandroid.offline;

import android.content.res.Resources;

import androidx.annotation.PluralsRes;

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;

import java.util.concurrent.TimeUnit;

/**
 * Tells how long a downloaded asset has left, by server time: in minutes under an hour, in hours
 * under a day, else in days. Each pattern takes the count and the plural unit word.
 */
public class OfflineTileTimeConverter {

    private final IServerTime serverTime;
    private final Resources resources;
    private final String minutesPattern;
    private final String hoursPattern;
    private final String daysPattern;
    private final int minutesPlural;
    private final int hoursPlural;
    private final int daysPlural;

    public OfflineTileTimeConverter(IServerTime serverTime, Resources resources,
                                    String minutesPattern, String hoursPattern, String daysPattern,
                                    @PluralsRes int minutesPlural, @PluralsRes int hoursPlural, @PluralsRes int daysPlural) {
        this.serverTime = serverTime;
        this.resources = resources;
        this.minutesPattern = minutesPattern;
        this.hoursPattern = hoursPattern;
        this.daysPattern = daysPattern;
        this.minutesPlural = minutesPlural;
        this.hoursPlural = hoursPlural;
        this.daysPlural = daysPlural;
    }

    /**
     * expiryTime is the moment the asset expires, in millis; a moment already past gives 0
     * minutes.
     */
    public String convertTimeLeft(long expiryTime) {
        long left = Math.max(0L, expiryTime - serverTime.getServerTime());
        if (left < TimeUnit.HOURS.toMillis(1)) {
            return format(minutesPattern, minutesPlural, TimeUnit.MILLISECONDS.toMinutes(left));
        } else if (left < TimeUnit.DAYS.toMillis(1)) {
            return format(hoursPattern, hoursPlural, TimeUnit.MILLISECONDS.toHours(left));
        }
        return format(daysPattern, daysPlural, TimeUnit.MILLISECONDS.toDays(left));
    }

    private String format(String pattern, int plural, long count) {
        int quantity = (int) Math.min(count, Integer.MAX_VALUE);
        return String.format(pattern, quantity, resources.getQuantityString(plural, quantity));
    }
}
