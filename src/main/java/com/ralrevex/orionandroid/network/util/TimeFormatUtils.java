/*
 * Builds and caches FastDateFormat instances from the patterns given by the Koin-injected
 * IResourceDependencies. Locales come from the device configuration unless HorizonConfig disables
 * the user locale. Each getter builds its cached format on first use and returns a clone. clear
 * drops every cache so the next getter rebuilds it, and updateFormatters rebuilds all of them at
 * once. The remaining helpers turn millisecond durations into clock text or whole-hour values.
 */
package com.ralrevex.orionandroid.network.util;

import android.content.Context;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Lazy;

import org.apache.commons.lang3.time.FastDateFormat;
import org.koin.java.KoinJavaComponent;

public final class TimeFormatUtils {

    /**
     * Each of these stays null until its getter or updateFormatters first runs, and becomes null
     * again after clear.
     */
    private static FastDateFormat baseDateFormat;
    private static FastDateFormat baseTimeFormat;
    private static FastDateFormat baseDateTimeFormat;
    private static FastDateFormat baseFullDayAndMonthFormat;
    private static FastDateFormat reportingFormat;
    private static FastDateFormat modifiedHeaderFormat;

    /**
     * Koin resolves the dependency on the first getValue call, not when the class loads.
     */
    private static Lazy<IResourceDependencies> resourceDependencies = KoinJavaComponent.inject(IResourceDependencies.class);

    private static void initBaseDateFormat() {
        baseDateFormat = createBaseDateFormat(ContextHolder.get(), resourceDependencies.getValue().getDateFormat());
    }

    private static void initModifiedHeaderFormat() {
        // The English locale keeps the day and month names in this header the same whatever the
        // app locale is.
        modifiedHeaderFormat = FastDateFormat.getInstance(resourceDependencies.getValue().getDateFormatHeaderFormatter(), Locale.ENGLISH);
    }

    private static void initReportingFormat() {
        // Unlike the other formats, this one takes the default locale and time zone rather than
        // going through createBaseDateFormat.
        reportingFormat = FastDateFormat.getInstance(resourceDependencies.getValue().getReportingFormatter());
    }

    public static void clear() {
        baseDateFormat = null;
        baseTimeFormat = null;
        baseDateTimeFormat = null;
        baseFullDayAndMonthFormat = null;
        reportingFormat = null;
        modifiedHeaderFormat = null;
    }

    /**
     * A negative input is clamped to 0, and hours wrap modulo 24. For example, 3,723,000 ms gives
     * 01:02:03, and 90,000,000 ms (25 h) gives 01:00:00.
     */
    public static String convertToTime(long time) {
        if (time < 0) {
            time = 0;
        }

        long seconds = (time / 1000) % 60;
        long minutes = (time / (1000 * 60)) % 60;
        long hours = (time / (1000 * 3600)) % 24;

        return StringUtil.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public static FastDateFormat createBaseDateFormat(Context context, String format) {
        // The locale starts as the one in the resource configuration. The time zone is the default
        // at build time, so a cached format keeps it until it is rebuilt.
        Locale defaultLocale = context.getResources().getConfiguration().locale;
        HorizonConfig config = HorizonConfig.getInstance();

        if (!config.getSupportUserLocale()) {
            defaultLocale = new Locale(config.getCQ5Language(), config.getCountryCode());
        }

        return FastDateFormat.getInstance(format, TimeZone.getDefault(), defaultLocale);
    }

    public static FastDateFormat createBaseDateFormat(String format) {
        return createBaseDateFormat(ContextHolder.get(), format);
    }

    public static FastDateFormat createFastDateFormat() {
        return createBaseDateFormat(ContextHolder.get(), resourceDependencies.getValue().getFastDateFormat());
    }

    private static void initBaseTimeFormat() {
        baseTimeFormat = createBaseDateFormat(ContextHolder.get(), resourceDependencies.getValue().getTimeFormat());
    }

    private static void initBaseDateTimeFormat() {
        // The date-time pattern is the date pattern and the time pattern joined by one space.
        baseDateTimeFormat = createBaseDateFormat(ContextHolder.get(),
                resourceDependencies.getValue().getDateFormat() + " " +
                resourceDependencies.getValue().getTimeFormat());
    }

    private static void initBaseFullDayAndMonthFormat() {
        baseFullDayAndMonthFormat = createBaseDateFormat(ContextHolder.get(),
                resourceDependencies.getValue().getDateFormatFullDayAndShortMonth());
    }

    public static FastDateFormat getBaseDateFormat() {
        if (baseDateFormat == null) {
            initBaseDateFormat();
        }
        // Callers get a clone, not the cached instance itself.
        return (FastDateFormat) baseDateFormat.clone();
    }

    public static FastDateFormat getBaseDateTimeFormat() {
        if (baseDateTimeFormat == null) {
            initBaseDateTimeFormat();
        }
        return (FastDateFormat) baseDateTimeFormat.clone();
    }

    public static FastDateFormat getBaseFullDayAndMonthFormat() {
        if (baseFullDayAndMonthFormat == null) {
            initBaseFullDayAndMonthFormat();
        }
        return (FastDateFormat) baseFullDayAndMonthFormat.clone();
    }

    public static FastDateFormat getBaseReportingFormat() {
        if (reportingFormat == null) {
            initReportingFormat();
        }
        return (FastDateFormat) reportingFormat.clone();
    }

    public static FastDateFormat getBaseTimeFormat() {
        if (baseTimeFormat == null) {
            initBaseTimeFormat();
        }
        return (FastDateFormat) baseTimeFormat.clone();
    }

    public static String getModifiedHeader(Long expirationTime) {
        if (modifiedHeaderFormat == null) {
            initModifiedHeaderFormat();
        }
        // A null time is treated as 0 ms before it is formatted.
        expirationTime = expirationTime == null ? 0 : expirationTime;
        return modifiedHeaderFormat.format(new Date(expirationTime));
    }

    /**
     * The millisecond value is divided into hours and rounded up, then multiplied by 3600, so the
     * result is in seconds. For example, 5,400,000 ms (1.5 h) gives ceil 2, which returns 7200.
     */
    public static long roundToCeilInHours(long time) {
        return (long) Math.ceil((double) time / (60 * 60 * 1000)) * 60 * 60;
    }

    /**
     * This rounds down the same way. For example, 5,400,000 ms gives 3600, and -1,800,000 ms gives
     * -3600.
     */
    public static long roundToFloorInHours(long time) {
        return (long) Math.floor((double) time / (60 * 60 * 1000)) * 60 * 60;
    }

    /**
     * Every cache is replaced right away, so later getters use the current patterns, locale and
     * time zone without needing clear first.
     */
    public static void updateFormatters() {
        initBaseDateFormat();
        initBaseTimeFormat();
        initBaseDateTimeFormat();
        initBaseFullDayAndMonthFormat();
        initModifiedHeaderFormat();
        initReportingFormat();
    }
}
