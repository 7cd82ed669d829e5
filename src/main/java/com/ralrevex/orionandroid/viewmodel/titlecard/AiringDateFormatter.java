/*
 * Turns an airing's start and end times, in epoch milliseconds, into a display label plus a
 * DateType code. It classifies the start against the current server time as yesterday, earlier
 * today, now, later today, tomorrow, a later future day or some other day. It then builds text
 * from date formats and localized words supplied by IResourceDependencies, capitalizing each word.
 * The constructor fixes whether end times are appended and whether the short form is used. Every
 * four-argument formatAiringDate call overwrites the location field, which isFullDateFormat and
 * the default branch read later in the same call.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard;

import androidx.core.util.Pair;

import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.network.util.DateUtil;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class AiringDateFormatter {

    /**
     * Resolved through Koin only when getValue() is first called during formatting.
     */
    protected Lazy<IResourceDependencies> mResourceDependencies = KoinJavaComponent.inject(IResourceDependencies.class);

    private final HorizonConfig horizonConfig;
    /**
     * WITHOUT_END_DATE makes getLatestBroadcastEndTime return an empty string; the NOW branch
     * formats its end time directly and ignores this.
     */
    private int airDateFormat;
    /**
     * Defaults to DEFAULT, and each call of the four-argument formatAiringDate replaces it, so the
     * value from the last call stays on the instance.
     */
    private int location;
    /**
     * With SHORT, every branch writes only the start time in the short start format, with no day
     * word and no end time.
     */
    private int entirety;

    /**
     * These annotations are kept in source only and mark which int constants a parameter takes; at
     * runtime the values are plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AirDateFormat {
        int WITH_END_DATE = 0;
        int WITHOUT_END_DATE = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AirDateLocation {
        int DEFAULT = 0;
        int SEARCH = 1;
        int METADATA = 2;
        int EPISODE_PICKER = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AirDateEntirety {
        int FULL = 0;
        int SHORT = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DateType {
        int OTHER_DAY = 0;
        int YESTERDAY = 1;
        int EARLIER_TODAY = 2;
        int LATER_TODAY = 3;
        int NOW = 4;
        int TOMORROW = 5;
        int FUTURE = 6;
    }

    public AiringDateFormatter() {
        airDateFormat = AirDateFormat.WITH_END_DATE;
        location = AirDateLocation.DEFAULT;
        entirety = AirDateEntirety.FULL;
        horizonConfig = HorizonConfig.getInstance();
    }

    public AiringDateFormatter(@AirDateFormat int aDateFmt) {
        airDateFormat = aDateFmt;
        location = AirDateLocation.DEFAULT;
        entirety = AirDateEntirety.FULL;
        horizonConfig = HorizonConfig.getInstance();
    }

    public AiringDateFormatter(@AirDateFormat int aDateFmt, @AirDateEntirety int anEntirety) {
        airDateFormat = aDateFmt;
        location = AirDateLocation.DEFAULT;
        entirety = anEntirety;
        horizonConfig = HorizonConfig.getInstance();
    }

    private boolean isFullDateFormat() {
        // Only the episode picker on a config where isLarge() is false drops the time. For
        // example, location EPISODE_PICKER with isLarge() false gives just the day word, such as
        // the yesterday text.
        return location != AirDateLocation.EPISODE_PICKER || horizonConfig.isLarge();
    }

    public Pair<Integer, String> formatAiringDate(Long aStartTime, Long aEndTime) {
        // Both arguments must be non-null because the comparison unboxes them. The duration is the
        // millisecond difference cast to int, and an end not after the start returns null instead
        // of a pair.
        if (aEndTime > aStartTime) {
            return formatAiringDate(aStartTime, aEndTime, (int) (aEndTime - aStartTime));
        } else {
            return null;
        }
    }

    public Pair<Integer, String> formatAiringDate(Long aStartTime, Long aEndTime, Integer aDuration) {
        return formatAiringDate(aStartTime, aEndTime, aDuration, AirDateLocation.DEFAULT);
    }

    public Pair<Integer, String> formatAiringDate(Long aStartTime, Long aEndTime, Integer aDuration, @AirDateLocation int aLocation) {
        location = aLocation;
        StringBuilder baseLabel = new StringBuilder();
        // When the end is missing, or is -1 with a duration given, the end is rebuilt as start
        // plus aDuration seconds. For example, a start of 1000000 ms with a duration of 1800 gives
        // an end of 2800000 ms. This requires aDuration to be non-null when aEndTime is null.
        if (aStartTime != null && (aEndTime == null || (aEndTime == -1 && aDuration != null))) {
            Calendar cal = DateUtil.getCalendar();
            cal.setTimeInMillis(aStartTime);
            cal.add(Calendar.SECOND, aDuration);
            aEndTime = cal.getTimeInMillis();
        }
        // An unknown start, null or -1, yields OTHER_DAY with empty text before any resource is
        // touched.
        if (aStartTime == null || aStartTime == -1) {
            return new Pair<>(DateType.OTHER_DAY, "");
        }

        long toStart = aStartTime;
        long toEnd = aEndTime;
        @DateType int dateType = DateType.OTHER_DAY;
        Calendar curTime = DateUtil.getCalendar();
        // The current time comes from the server clock rather than the device. Tomorrow and
        // yesterday are found by day arithmetic on clones, so Calendar handles month and year
        // boundaries.
        curTime.setTimeInMillis(IServerTime.Impl.get().getServerTime());
        Calendar tomorrowCal = (Calendar) curTime.clone();
        tomorrowCal.add(Calendar.DATE, 1);
        Calendar yesterdayCal = (Calendar) curTime.clone();
        yesterdayCal.add(Calendar.DATE, -1);

        Calendar startTime = DateUtil.getCalendar();
        startTime.setTimeInMillis(toStart);

        // Days are matched on year plus day-of-year. For today, the current time after the end
        // gives EARLIER_TODAY; after the start but not after the end gives NOW; otherwise
        // LATER_TODAY. For example, an airing from 20:00 to 21:00 seen at 20:30 is NOW.
        if ((startTime.get(Calendar.YEAR) == curTime.get(Calendar.YEAR))
                && (startTime.get(Calendar.DAY_OF_YEAR) == curTime.get(Calendar.DAY_OF_YEAR))) {
            if (curTime.getTimeInMillis() > toEnd) {
                dateType = DateType.EARLIER_TODAY;
            } else if (curTime.getTimeInMillis() > toStart) {
                dateType = DateType.NOW;
            } else {
                dateType = DateType.LATER_TODAY;
            }

        } else if ((startTime.get(Calendar.YEAR) == tomorrowCal.get(Calendar.YEAR))
                && (startTime.get(Calendar.DAY_OF_YEAR) == tomorrowCal.get(Calendar.DAY_OF_YEAR))) {
            dateType = DateType.TOMORROW;
        } else if ((startTime.get(Calendar.YEAR) == yesterdayCal.get(Calendar.YEAR))
                && (startTime.get(Calendar.DAY_OF_YEAR) == yesterdayCal.get(Calendar.DAY_OF_YEAR))) {
            dateType = DateType.YESTERDAY;
        } else if (startTime.getTimeInMillis() > tomorrowCal.getTimeInMillis() && location != AirDateLocation.SEARCH) {
            dateType = DateType.FUTURE;
        }

        switch (dateType) {
            case DateType.YESTERDAY:
                if (entirety == AirDateEntirety.SHORT) {
                    baseLabel.append(StringUtil.capitalizeEachWord(TimeFormatUtils.createBaseDateFormat(mResourceDependencies.getValue().getDateFormatLatestBroadcastStartTimeShort()).format(aStartTime)));
                } else {
                    if (isFullDateFormat()) {
                        baseLabel.append(mResourceDependencies.getValue().getYesterday()).append(", ");
                        baseLabel.append(StringUtil.capitalizeEachWord(TimeFormatUtils.createBaseDateFormat(mResourceDependencies.getValue().getTimeFormat()).format(aStartTime)));
                        baseLabel.append(getLatestBroadcastEndTime(aEndTime));
                    } else {
                        baseLabel.append(mResourceDependencies.getValue().getYesterday());
                    }
                }
                break;

            case DateType.EARLIER_TODAY:
            case DateType.LATER_TODAY:
                formatToday(baseLabel, aStartTime, aEndTime);
                break;

            case DateType.NOW:
                if (entirety == AirDateEntirety.SHORT) {
                    baseLabel.append(StringUtil.capitalizeEachWord(TimeFormatUtils.createBaseDateFormat(mResourceDependencies.getValue().getDateFormatLatestBroadcastStartTimeShort()).format(aStartTime)));
                } else {
                    // In the full form this always shows start and end, whatever airDateFormat and
                    // isFullDateFormat say.
                    baseLabel.append(StringUtil.capitalizeEachWord(TimeFormatUtils.createBaseDateFormat(mResourceDependencies.getValue().getTimeFormat()).format(aStartTime))).append(" ");
                    baseLabel.append(StringUtil.capitalizeEachWord(TimeFormatUtils.createBaseDateFormat(mResourceDependencies.getValue().getDateFormatLatestBroadcastEndTime()).format(aEndTime)));
                }
                break;

            case DateType.TOMORROW:
                if (entirety == AirDateEntirety.SHORT) {
                    baseLabel.append(StringUtil.capitalizeEachWord(TimeFormatUtils.createBaseDateFormat(mResourceDependencies.getValue().getDateFormatLatestBroadcastStartTimeShort()).format(aStartTime)));
                } else {
                    if (isFullDateFormat()) {
                        baseLabel.append(mResourceDependencies.getValue().getTomorrow()).append(", ");
                        baseLabel.append(StringUtil.capitalizeEachWord(TimeFormatUtils.createBaseDateFormat(mResourceDependencies.getValue().getTimeFormat()).format(aStartTime)));
                        baseLabel.append(getLatestBroadcastEndTime(aEndTime));
                    } else {
                        baseLabel.append(mResourceDependencies.getValue().getTomorrow());
                    }
                }
                break;

            // Handles OTHER_DAY and FUTURE.
            default:
                if (entirety == AirDateEntirety.SHORT) {
                    baseLabel.append(StringUtil.capitalizeEachWord(TimeFormatUtils.createBaseDateFormat(mResourceDependencies.getValue().getDateFormatLatestBroadcastStartTimeShort()).format(aStartTime)));
                    break;
                }
                // The FUTURE-in-METADATA case is checked first, so it wins over isFullDateFormat;
                // otherwise the full start format or the format without time is chosen.
                String latestBroadcastFormatShort;
                // Only future airings in the metadata area drop the weekday
                if (dateType == DateType.FUTURE && location == AirDateLocation.METADATA) {
                    latestBroadcastFormatShort = mResourceDependencies.getValue().getDateFormatLatestBroadcastStartTimeNoWeekday();
                } else if (isFullDateFormat()) {
                    latestBroadcastFormatShort = mResourceDependencies.getValue().getDateFormatLatestBroadcastStartTime();
                } else {
                    latestBroadcastFormatShort = mResourceDependencies.getValue().getDateFormatLatestBroadcastStartTimeNoTime();
                }
                baseLabel.append(StringUtil.capitalizeEachWord(TimeFormatUtils
                        .createBaseDateFormat(latestBroadcastFormatShort)
                        .format(aStartTime)));
                // The end time is appended here even when the format without time was chosen,
                // unless airDateFormat is WITHOUT_END_DATE.
                baseLabel.append(getLatestBroadcastEndTime(aEndTime));
                break;
        }
        // The first element is the DateType code, so callers can style the label by category.
        return new Pair<>(dateType, baseLabel.toString());
    }

    public Pair<Integer, String> formatAiringDateForSearch(Long aStartTime, Long aEndTime, Integer aDuration) {
        // Passing SEARCH keeps later dates as OTHER_DAY, and leaves location set to SEARCH on this
        // instance after the call.
        return formatAiringDate(aStartTime, aEndTime, aDuration, AirDateLocation.SEARCH);
    }

    /**
     * Shared by EARLIER_TODAY and LATER_TODAY, and follows the same shape as the yesterday and
     * tomorrow branches using the today word. Because it is protected, a subclass can change only
     * the today text.
     */
    protected void formatToday(StringBuilder aBaseLabel, Long aStartTime, Long aEndTime) {
        if (entirety == AirDateEntirety.SHORT) {
            aBaseLabel.append(StringUtil.capitalizeEachWord(TimeFormatUtils.createBaseDateFormat(mResourceDependencies.getValue().getDateFormatLatestBroadcastStartTimeShort()).format(aStartTime)));
            return;
        }
        if (isFullDateFormat()) {
            aBaseLabel.append(mResourceDependencies.getValue().getToday()).append(", ");

            aBaseLabel.append(StringUtil.capitalizeEachWord(TimeFormatUtils.createBaseDateFormat(mResourceDependencies.getValue().getTimeFormat()).format(aStartTime)));
            aBaseLabel.append(getLatestBroadcastEndTime(aEndTime));
        } else {
            aBaseLabel.append(mResourceDependencies.getValue().getToday());
        }
    }

    /**
     * Prefixes a space so the result can be appended straight after the start text; with
     * WITHOUT_END_DATE the empty result leaves the label unchanged.
     */
    protected String getLatestBroadcastEndTime(Long aEndTime) {
        if (airDateFormat == AirDateFormat.WITHOUT_END_DATE) {
            return "";
        }
        return " " + StringUtil.capitalizeEachWord(TimeFormatUtils.createBaseDateFormat(mResourceDependencies.getValue().getDateFormatLatestBroadcastEndTime()).format(aEndTime));
    }
}
