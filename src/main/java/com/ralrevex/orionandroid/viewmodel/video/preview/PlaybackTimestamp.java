/*
 * Parses an "HH:MM:SS.mmm" timestamp string into hour, minute, second and millisecond parts and
 * converts it to a single count in one TimeUnit. The preview code builds one of these for each
 * time bound and compares them in milliseconds through isInRange.
 */
package com.ralrevex.orionandroid.viewmodel.video.preview;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaybackTimestamp {

    /**
     * Inclusive on both ends and compared in milliseconds; e.g. 62500 is in range for bounds
     * 00:01:00.000 and 00:01:02.500.
     */
    public static boolean isInRange(Long pPosition, PlaybackTimestamp pLowerPlaybackTimestamp, PlaybackTimestamp pUpperPlaybackTimestamp) {
        return pPosition >= pLowerPlaybackTimestamp.convert(TimeUnit.MILLISECONDS) && pPosition <= pUpperPlaybackTimestamp.convert(TimeUnit.MILLISECONDS);
    }

    private Long hours;
    private Long minutes;
    private Long seconds;
    private Long millis;

    /**
     * The pattern only gates parsing; the fields are then cut from fixed positions 0-2, 3-5, 6-8
     * and 9-12, e.g. "01:02:03.004" gives 1, 2, 3 and 4. If the text holds no match, every field
     * stays null.
     */
    PlaybackTimestamp(String pTimestamp) {
        final Pattern pattern = Pattern.compile("([01]?[0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9]\\.[0-9][0-9][0-9]");
        final Matcher matcher = pattern.matcher(pTimestamp);
        if (matcher.find()) {
            this.hours = Long.parseLong(pTimestamp.substring(0, 2));
            this.minutes = Long.parseLong(pTimestamp.substring(3, 5));
            this.seconds = Long.parseLong(pTimestamp.substring(6, 8));
            this.millis = Long.parseLong(pTimestamp.substring(9, 12));
        }
    }

    public Long convert(TimeUnit pTimeUnit) {
        Long result = 0L;
        // The millisecond result sums all parts: 00:01:02.500 gives 500 + 2000 + 60000 = 62500.
        if (TimeUnit.MILLISECONDS == pTimeUnit) {
            result += millis;
            result += TimeUnit.SECONDS.toMillis(seconds);
            result += TimeUnit.MINUTES.toMillis(minutes);
            result += TimeUnit.HOURS.toMillis(hours);
        } else if (TimeUnit.SECONDS == pTimeUnit) {
            // The seconds result floors the millisecond part, so 00:01:02.500 gives 0 + 2 + 60 =
            // 62.
            result += TimeUnit.MILLISECONDS.toSeconds(millis);
            result += seconds;
            result += TimeUnit.MINUTES.toSeconds(minutes);
            result += TimeUnit.HOURS.toSeconds(hours);
        } else if (TimeUnit.MINUTES == pTimeUnit) {
            result += TimeUnit.MILLISECONDS.toMinutes(seconds);
            result += TimeUnit.SECONDS.toMinutes(seconds);
            result += minutes;
            result += TimeUnit.HOURS.toMinutes(hours);
        } else if (TimeUnit.HOURS == pTimeUnit) {
            result += TimeUnit.MILLISECONDS.toHours(seconds);
            result += TimeUnit.SECONDS.toHours(seconds);
            result += TimeUnit.MINUTES.toHours(minutes);
            result += hours;
        } else {
            // Any unit other than milliseconds, seconds, minutes or hours, such as days, is
            // rejected.
            throw new IllegalArgumentException("Unsupported TimeUnit");
        }
        return result;
    }

    public Long getHours() {
        return hours;
    }

    public Long getMillis() {
        return millis;
    }

    public Long getMinutes() {
        return minutes;
    }

    public Long getSeconds() {
        return seconds;
    }

}
