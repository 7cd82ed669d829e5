/*
 * Keeps each XML Schema date and time field as an int, FIELD_UNDEFINED when unset. Two fields
 * differ: the year is split into a low part in year and the multiple of a billion above it in eon,
 * and the fraction of a second is a BigDecimal, null when unset. The string constructor tries one
 * pattern per type, fills the fields through setDate, setTime and setZone, and then calls isValid;
 * the setters and the other constructors check nothing. getXMLSchemaType reads which fields are
 * set and decides both the text toXMLFormat writes and whether isValid passes. normalize and add
 * go through toGregorianCalendar and back through the GregorianCalendar constructor, using a
 * purely Gregorian calendar with no switch to Julian dates.
 */
package com.ralrevex.orionandroid.extensions.util.formatter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

/**
 * The XML Schema date and time types (dateTime, date, time, gYearMonth, gYear, gMonthDay, gDay,
 * gMonth): each field set or FIELD_UNDEFINED, the time zone in minutes from UTC. Android ships no
 * implementation of javax.xml.datatype, so the app carries this one.
 */
public class XMLGregorianCalendarImpl extends XMLGregorianCalendar {

    private static final int UNDEFINED = DatatypeConstants.FIELD_UNDEFINED;
    private static final BigInteger BILLION = BigInteger.valueOf(1_000_000_000L);
    /**
     * The zone group is optional: either Z or a sign followed by hours and minutes.
     */
    private static final String ZONE = "(Z|[+-]\\d{2}:\\d{2})?";
    /**
     * At least four digits with an optional minus. The digits aren't limited in number, so setDate
     * reads them as a BigInteger.
     */
    private static final String YEAR = "(-?\\d{4,})";
    /**
     * Four groups: hours, minutes, seconds, and the fraction together with its dot.
     */
    private static final String TIME = "(\\d{2}):(\\d{2}):(\\d{2})(\\.\\d+)?";
    /**
     * Groups: 1 is the year, 2 the month, 3 the day, 4 to 7 the time and 8 the zone.
     */
    private static final Pattern DATE_TIME = Pattern.compile(YEAR + "-(\\d{2})-(\\d{2})T" + TIME + ZONE);
    private static final Pattern DATE = Pattern.compile(YEAR + "-(\\d{2})-(\\d{2})" + ZONE);
    private static final Pattern TIME_ONLY = Pattern.compile(TIME + ZONE);
    /**
     * Every pattern must match the whole text, which is what tells the types apart:
     * "2004-05-10:00" fails DATE but matches here as May 2004 with zone -10:00.
     */
    private static final Pattern YEAR_MONTH = Pattern.compile(YEAR + "-(\\d{2})" + ZONE);
    private static final Pattern YEAR_ONLY = Pattern.compile(YEAR + ZONE);
    private static final Pattern MONTH_DAY = Pattern.compile("--(\\d{2})-(\\d{2})" + ZONE);
    private static final Pattern DAY_ONLY = Pattern.compile("---(\\d{2})" + ZONE);
    /**
     * Accepts "--05" as well as "--05--".
     */
    private static final Pattern MONTH_ONLY = Pattern.compile("--(\\d{2})(?:--)?" + ZONE);

    /**
     * Null unless the year reaches a billion in size; then it holds the part of the year that is a
     * multiple of a billion.
     */
    private BigInteger eon;
    private int year = UNDEFINED;
    private int month = UNDEFINED;
    private int day = UNDEFINED;
    private int timezone = UNDEFINED;
    private int hour = UNDEFINED;
    private int minute = UNDEFINED;
    private int second = UNDEFINED;
    /**
     * Null when unset; otherwise a value such as 0.5 for half a second.
     */
    private BigDecimal fractionalSecond;

    public XMLGregorianCalendarImpl() {
    }

    public XMLGregorianCalendarImpl(String lexicalRepresentation) {
        // Surrounding whitespace is dropped, and a null argument throws NullPointerException here.
        String lexical = lexicalRepresentation.trim();
        Matcher m;
        if ((m = DATE_TIME.matcher(lexical)).matches()) {
            setDate(m.group(1), m.group(2), m.group(3));
            setTime(m, 4);
            setZone(m.group(8));
        } else if ((m = DATE.matcher(lexical)).matches()) {
            setDate(m.group(1), m.group(2), m.group(3));
            setZone(m.group(4));
        } else if ((m = TIME_ONLY.matcher(lexical)).matches()) {
            setTime(m, 1);
            setZone(m.group(5));
        } else if ((m = YEAR_MONTH.matcher(lexical)).matches()) {
            setDate(m.group(1), m.group(2), null);
            setZone(m.group(3));
        } else if ((m = YEAR_ONLY.matcher(lexical)).matches()) {
            setDate(m.group(1), null, null);
            setZone(m.group(2));
        } else if ((m = MONTH_DAY.matcher(lexical)).matches()) {
            setDate(null, m.group(1), m.group(2));
            setZone(m.group(3));
        } else if ((m = DAY_ONLY.matcher(lexical)).matches()) {
            setDate(null, null, m.group(1));
            setZone(m.group(2));
        } else if ((m = MONTH_ONLY.matcher(lexical)).matches()) {
            setDate(null, m.group(1), null);
            setZone(m.group(2));
        } else {
            throw new IllegalArgumentException("Not an XML Schema date or time: " + lexicalRepresentation);
        }
        // The patterns check only the shape of the text. So "2004-13-01" parses and is refused
        // here for its month, and "0000" is refused for year zero.
        if (!isValid()) {
            throw new IllegalArgumentException("Not a valid XML Schema date or time: " + lexicalRepresentation);
        }
    }

    public XMLGregorianCalendarImpl(BigInteger year, int month, int day, int hour, int minute, int second,
                                    BigDecimal fractionalSecond, int timezone) {
        setYear(year);
        setMonth(month);
        setDay(day);
        setTime(hour, minute, second, fractionalSecond);
        setTimezone(timezone);
    }

    /**
     * Every field of the calendar, its zone offset included.
     */
    public XMLGregorianCalendarImpl(GregorianCalendar cal) {
        int calendarYear = cal.get(Calendar.YEAR);
        // A BC year n becomes 1 - n, so 1 BC is year 0 and 2 BC is -1; toGregorianCalendar maps
        // back the same way.
        setYear(cal.get(Calendar.ERA) == GregorianCalendar.BC ? 1 - calendarYear : calendarYear);
        setMonth(cal.get(Calendar.MONTH) + 1);
        setDay(cal.get(Calendar.DAY_OF_MONTH));
        setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), cal.get(Calendar.MILLISECOND));
        // The raw offset plus the daylight saving offset, in milliseconds, divided into minutes:
        // one hour plus one hour of summer time gives 120.
        setTimezone((cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / 60_000);
    }

    /**
     * A dateTime; FIELD_UNDEFINED leaves a field (the milliseconds, the zone...) unset.
     */
    public static XMLGregorianCalendar createDateTime(int year, int month, int day, int hour, int minute, int second,
                                                      int millisecond, int timezone) {
        XMLGregorianCalendarImpl calendar = new XMLGregorianCalendarImpl();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setTime(hour, minute, second);
        // Through setMillisecond, 250 becomes 0.250 seconds, and FIELD_UNDEFINED leaves the
        // fraction null.
        calendar.setMillisecond(millisecond);
        calendar.setTimezone(timezone);
        return calendar;
    }

    private void setDate(String yearText, String monthText, String dayText) {
        // A null text leaves its field unset. Years go through BigInteger so that a sign and any
        // number of digits are kept.
        if (yearText != null) {
            setYear(new BigInteger(yearText));
        }
        if (monthText != null) {
            setMonth(Integer.parseInt(monthText));
        }
        if (dayText != null) {
            setDay(Integer.parseInt(dayText));
        }
    }

    private void setTime(Matcher m, int first) {
        // The fraction group holds its dot, so "0" is put in front of it: ".5" becomes 0.5.
        setTime(Integer.parseInt(m.group(first)), Integer.parseInt(m.group(first + 1)), Integer.parseInt(m.group(first + 2)),
                m.group(first + 3) == null ? null : new BigDecimal("0" + m.group(first + 3)));
    }

    private void setZone(String zone) {
        if (zone == null) {
            return;
        }
        if ("Z".equals(zone)) {
            setTimezone(0);
        } else {
            // Hours and minutes are read from fixed positions: "+05:30" gives 330 and "-05:30"
            // gives -330. Z is 0, and a missing zone leaves the field unset.
            int minutes = Integer.parseInt(zone.substring(1, 3)) * 60 + Integer.parseInt(zone.substring(4, 6));
            setTimezone(zone.charAt(0) == '-' ? -minutes : minutes);
        }
    }

    @Override
    public void clear() {
        eon = null;
        year = UNDEFINED;
        month = UNDEFINED;
        day = UNDEFINED;
        timezone = UNDEFINED;
        hour = UNDEFINED;
        minute = UNDEFINED;
        second = UNDEFINED;
        fractionalSecond = null;
    }

    @Override
    public void reset() {
        clear();
    }

    @Override
    public void setYear(BigInteger year) {
        if (year == null) {
            this.eon = null;
            this.year = UNDEFINED;
            return;
        }
        // remainder truncates toward zero, so the low part keeps the year's sign. 2_000_000_005
        // gives year 5 and eon 2_000_000_000, and -1_000_000_003 gives -3 and -1_000_000_000. A
        // year under a billion in size leaves eon null.
        BigInteger low = year.remainder(BILLION);
        this.year = low.intValue();
        BigInteger high = year.subtract(low);
        this.eon = high.signum() == 0 ? null : high;
    }

    @Override
    public void setYear(int year) {
        // Any earlier eon is dropped.
        this.eon = null;
        this.year = year;
    }

    @Override
    public void setMonth(int month) {
        this.month = month;
    }

    @Override
    public void setDay(int day) {
        this.day = day;
    }

    @Override
    public void setTimezone(int offset) {
        this.timezone = offset;
    }

    @Override
    public void setHour(int hour) {
        this.hour = hour;
    }

    @Override
    public void setMinute(int minute) {
        this.minute = minute;
    }

    @Override
    public void setSecond(int second) {
        this.second = second;
    }

    @Override
    public void setMillisecond(int millisecond) {
        // 5 ms becomes 0.005, with scale 3.
        fractionalSecond = millisecond == UNDEFINED ? null : BigDecimal.valueOf(millisecond, 3);
    }

    @Override
    public void setFractionalSecond(BigDecimal fractional) {
        fractionalSecond = fractional;
    }

    @Override
    public BigInteger getEon() {
        return eon;
    }

    @Override
    public int getYear() {
        return year;
    }

    @Override
    public BigInteger getEonAndYear() {
        // Null when the year is unset; otherwise eon plus year.
        if (year == UNDEFINED) {
            return null;
        }
        BigInteger value = BigInteger.valueOf(year);
        return eon == null ? value : eon.add(value);
    }

    @Override
    public int getMonth() {
        return month;
    }

    @Override
    public int getDay() {
        return day;
    }

    @Override
    public int getTimezone() {
        return timezone;
    }

    @Override
    public int getHour() {
        return hour;
    }

    @Override
    public int getMinute() {
        return minute;
    }

    @Override
    public int getSecond() {
        return second;
    }

    @Override
    public BigDecimal getFractionalSecond() {
        return fractionalSecond;
    }

    /**
     * Two calendars with zones compare as instants; otherwise field by field, INDETERMINATE when a
     * field is set in one only.
     */
    @Override
    public int compare(XMLGregorianCalendar other) {
        XMLGregorianCalendar left = this;
        XMLGregorianCalendar right = other;
        // Two zoned values compare in UTC after normalize: 10:00:00+02:00 against 08:30:00Z
        // becomes 08:00 against 08:30, which is LESSER. One zoned value and one unzoned value give
        // INDETERMINATE; two unzoned values compare as written.
        if (timezone != UNDEFINED && other.getTimezone() != UNDEFINED) {
            left = normalize();
            right = other.normalize();
        } else if ((timezone == UNDEFINED) != (other.getTimezone() == UNDEFINED)) {
            return DatatypeConstants.INDETERMINATE;
        }
        int result = compareField(left.getEonAndYear(), right.getEonAndYear());
        int[][] fields = {{left.getMonth(), right.getMonth()}, {left.getDay(), right.getDay()},
                {left.getHour(), right.getHour()}, {left.getMinute(), right.getMinute()}, {left.getSecond(), right.getSecond()}};
        // Fields are taken in order from the year down, and the first result other than EQUAL,
        // INDETERMINATE included, ends the loop.
        for (int i = 0; i < fields.length && result == DatatypeConstants.EQUAL; i++) {
            result = compareField(fields[i][0], fields[i][1]);
        }
        if (result == DatatypeConstants.EQUAL) {
            // An unset fraction counts as zero, so 10:00:00 and 10:00:00.0 compare EQUAL.
            BigDecimal leftFraction = left.getFractionalSecond() == null ? BigDecimal.ZERO : left.getFractionalSecond();
            BigDecimal rightFraction = right.getFractionalSecond() == null ? BigDecimal.ZERO : right.getFractionalSecond();
            result = order(leftFraction.compareTo(rightFraction));
        }
        return result;
    }

    /**
     * Both unset is EQUAL; unset on one side only is INDETERMINATE.
     */
    private static int compareField(int left, int right) {
        if (left == right) {
            return DatatypeConstants.EQUAL;
        }
        if (left == UNDEFINED || right == UNDEFINED) {
            return DatatypeConstants.INDETERMINATE;
        }
        return order(Integer.compare(left, right));
    }

    private static int compareField(BigInteger left, BigInteger right) {
        if (left == null || right == null) {
            return left == right ? DatatypeConstants.EQUAL : DatatypeConstants.INDETERMINATE;
        }
        return order(left.compareTo(right));
    }

    /**
     * Maps any negative, zero or positive comparison to LESSER, EQUAL or GREATER.
     */
    private static int order(int comparison) {
        return comparison < 0 ? DatatypeConstants.LESSER : comparison == 0 ? DatatypeConstants.EQUAL : DatatypeConstants.GREATER;
    }

    /**
     * The same instant in UTC; a calendar without a zone is returned as a copy.
     */
    @Override
    public XMLGregorianCalendar normalize() {
        XMLGregorianCalendarImpl copy = (XMLGregorianCalendarImpl) clone();
        if (timezone == UNDEFINED || timezone == 0) {
            return copy;
        }
        // With a full date and time, the shift goes through milliseconds, so the date changes too
        // when the time crosses midnight. The new instance reads zone 0 from the UTC calendar.
        // Eon, second and fraction are copied back from this value, the fraction in full rather
        // than at the calendar's millisecond precision.
        if (year != UNDEFINED && month != UNDEFINED && day != UNDEFINED && hour != UNDEFINED && minute != UNDEFINED) {
            GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            utc.setGregorianChange(new Date(Long.MIN_VALUE));
            utc.setTimeInMillis(toGregorianCalendar().getTimeInMillis());
            XMLGregorianCalendarImpl normalized = new XMLGregorianCalendarImpl(utc);
            normalized.eon = eon;
            normalized.second = second;
            normalized.fractionalSecond = fractionalSecond;
            return normalized;
        }
        // A date alone is taken as midnight in its zone. So 2004-05-10+02:00 is 22:00 on 9 May in
        // UTC, and the date becomes 2004-05-09Z.
        if (year != UNDEFINED && month != UNDEFINED && day != UNDEFINED && hour == UNDEFINED && minute == UNDEFINED) {
            GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            utc.setGregorianChange(new Date(Long.MIN_VALUE));
            utc.setTimeInMillis(toGregorianCalendar().getTimeInMillis());
            XMLGregorianCalendarImpl shifted = new XMLGregorianCalendarImpl(utc);
            copy.year = shifted.year;
            copy.month = shifted.month;
            copy.day = shifted.day;
        }
        if (hour != UNDEFINED && minute != UNDEFINED) {
            // floorMod wraps the time around the day: 01:30+05:00 gives 90 - 300 = -210, which is
            // 1230 minutes, so 20:30Z. No date field changes here.
            int minutes = Math.floorMod(hour * 60 + minute - timezone, 24 * 60);
            copy.hour = minutes / 60;
            copy.minute = minutes % 60;
        }
        copy.timezone = 0;
        return copy;
    }

    @Override
    public String toXMLFormat() {
        QName type = getXMLSchemaType();
        StringBuilder text = new StringBuilder();
        if (type == DatatypeConstants.DATETIME || type == DatatypeConstants.DATE
                || type == DatatypeConstants.GYEARMONTH || type == DatatypeConstants.GYEAR) {
            // Every type in this branch needs the year, so getEonAndYear isn't null. The sign is
            // written apart from the digits, which are padded to four, so year -45 gives "-0045".
            BigInteger fullYear = getEonAndYear();
            if (fullYear.signum() < 0) {
                text.append('-');
            }
            text.append(pad(fullYear.abs().toString(), 4));
            if (type != DatatypeConstants.GYEAR) {
                text.append('-').append(pad(month));
            }
            if (type == DatatypeConstants.DATETIME || type == DatatypeConstants.DATE) {
                text.append('-').append(pad(day));
            }
            if (type == DatatypeConstants.DATETIME) {
                text.append('T');
            }
        } else if (type == DatatypeConstants.GMONTHDAY) {
            text.append("--").append(pad(month)).append('-').append(pad(day));
        } else if (type == DatatypeConstants.GMONTH) {
            text.append("--").append(pad(month));
        } else if (type == DatatypeConstants.GDAY) {
            text.append("---").append(pad(day));
        }
        if (type == DatatypeConstants.DATETIME || type == DatatypeConstants.TIME) {
            text.append(pad(hour)).append(':').append(pad(minute)).append(':').append(pad(second));
            if (fractionalSecond != null && fractionalSecond.signum() != 0) {
                // Trailing zeros are removed and only the part from the dot is written: 0.500
                // gives ".5". A zero fraction writes nothing.
                String fraction = fractionalSecond.stripTrailingZeros().toPlainString();
                text.append(fraction.substring(fraction.indexOf('.')));
            }
        }
        // Zone 0 is written as Z, and other zones as a sign with hours and minutes: -330 gives
        // "-05:30".
        if (timezone == 0) {
            text.append('Z');
        } else if (timezone != UNDEFINED) {
            int minutes = Math.abs(timezone);
            text.append(timezone < 0 ? '-' : '+').append(pad(minutes / 60)).append(':').append(pad(minutes % 60));
        }
        return text.toString();
    }

    private static String pad(int value) {
        return pad(String.valueOf(value), 2);
    }

    /**
     * Only adds zeros on the left; longer text is kept whole, so year 12345 stays five digits.
     */
    private static String pad(String digits, int length) {
        StringBuilder text = new StringBuilder(digits);
        while (text.length() < length) {
            text.insert(0, '0');
        }
        return text.toString();
    }

    /**
     * The type that the set fields make; the zone and the fraction of a second don't count.
     */
    @Override
    public QName getXMLSchemaType() {
        boolean y = year != UNDEFINED;
        boolean mo = month != UNDEFINED;
        boolean d = day != UNDEFINED;
        // Time counts only with hour, minute and second all set, and no-time only with all three
        // unset. A mix of set and unset matches neither and throws below.
        boolean time = hour != UNDEFINED && minute != UNDEFINED && second != UNDEFINED;
        boolean noTime = hour == UNDEFINED && minute == UNDEFINED && second == UNDEFINED;
        if (y && mo && d && time) {
            return DatatypeConstants.DATETIME;
        }
        if (time && !y && !mo && !d) {
            return DatatypeConstants.TIME;
        }
        if (noTime) {
            if (y && mo && d) {
                return DatatypeConstants.DATE;
            } else if (y && mo) {
                return DatatypeConstants.GYEARMONTH;
            } else if (y && !d) {
                return DatatypeConstants.GYEAR;
            } else if (!y && mo && d) {
                return DatatypeConstants.GMONTHDAY;
            } else if (!y && mo) {
                return DatatypeConstants.GMONTH;
            } else if (!y && d) {
                return DatatypeConstants.GDAY;
            }
        }
        throw new IllegalStateException("These fields make no XML Schema type");
    }

    @Override
    public boolean isValid() {
        try {
            getXMLSchemaType();
        } catch (IllegalStateException e) {
            return false;
        }
        // Hour may be 24 and second may be 60. The day is checked only against 1 to 31, not
        // against the month's length. The zone may be at most 14 hours, 840 minutes, either way.
        // Year zero counts only together with an eon.
        return (month == UNDEFINED || (month >= 1 && month <= 12))
                && (day == UNDEFINED || (day >= 1 && day <= 31))
                && (hour == UNDEFINED || (hour >= 0 && hour <= 24))
                && (minute == UNDEFINED || (minute >= 0 && minute <= 59))
                && (second == UNDEFINED || (second >= 0 && second <= 60))
                && (timezone == UNDEFINED || Math.abs(timezone) <= 14 * 60)
                && !(year == 0 && eon == null);
    }

    /**
     * Added through a GregorianCalendar; the fields set before stay the ones set after.
     */
    @Override
    public void add(Duration duration) {
        // Fields left unset take the epoch defaults of toGregorianCalendar, so a time alone is
        // added on 1 January 1970. For example, 2004-01-31 plus a DurationImpl of P1M gives
        // 2004-02-29, since Calendar.add keeps the day inside the month.
        GregorianCalendar calendar = toGregorianCalendar();
        duration.addTo(calendar);
        XMLGregorianCalendarImpl sum = new XMLGregorianCalendarImpl(calendar);
        if (year != UNDEFINED) {
            // setYear(int) drops any eon, and the zone is left as it was.
            setYear(sum.year);
        }
        if (month != UNDEFINED) {
            month = sum.month;
        }
        if (day != UNDEFINED) {
            day = sum.day;
        }
        if (hour != UNDEFINED) {
            hour = sum.hour;
        }
        if (minute != UNDEFINED) {
            minute = sum.minute;
        }
        if (second != UNDEFINED) {
            second = sum.second;
        }
        if (fractionalSecond != null) {
            // The fraction comes back as the calendar holds it, in milliseconds.
            fractionalSecond = sum.fractionalSecond;
        }
    }

    @Override
    public GregorianCalendar toGregorianCalendar() {
        return toGregorianCalendar(null, null, null);
    }

    /**
     * Fields left unset here come from defaults, when given, else from the epoch day at midnight.
     */
    @Override
    public GregorianCalendar toGregorianCalendar(TimeZone zone, Locale locale, XMLGregorianCalendar defaults) {
        // An explicit zone wins, then this value's own zone, then the defaults' zone when this
        // value has none. With no zone anywhere, the device's default zone is used.
        TimeZone timeZone = zone != null ? zone
                : timezone != UNDEFINED || defaults == null ? getTimeZone(UNDEFINED)
                : defaults.getTimeZone(UNDEFINED);
        GregorianCalendar calendar = locale == null ? new GregorianCalendar(timeZone) : new GregorianCalendar(timeZone, locale);
        // clear() empties the calendar first. The earliest possible Gregorian change date then
        // makes every date, old ones included, Gregorian.
        calendar.clear();
        calendar.setGregorianChange(new Date(Long.MIN_VALUE));
        // Each field comes from this value, else from defaults, else from 1970-01-01T00:00:00.000.
        int fullYear = pick(year, defaults == null ? UNDEFINED : defaults.getYear(), 1970);
        if (eon != null) {
            fullYear = eon.add(BigInteger.valueOf(fullYear)).intValue();
        }
        // Year 0 is 1 BC and -1 is 2 BC.
        if (fullYear <= 0) {
            calendar.set(Calendar.ERA, GregorianCalendar.BC);
            calendar.set(Calendar.YEAR, 1 - fullYear);
        } else {
            calendar.set(Calendar.YEAR, fullYear);
        }
        // Calendar months count from zero.
        calendar.set(Calendar.MONTH, pick(month, defaults == null ? UNDEFINED : defaults.getMonth(), 1) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, pick(day, defaults == null ? UNDEFINED : defaults.getDay(), 1));
        calendar.set(Calendar.HOUR_OF_DAY, pick(hour, defaults == null ? UNDEFINED : defaults.getHour(), 0));
        calendar.set(Calendar.MINUTE, pick(minute, defaults == null ? UNDEFINED : defaults.getMinute(), 0));
        calendar.set(Calendar.SECOND, pick(second, defaults == null ? UNDEFINED : defaults.getSecond(), 0));
        BigDecimal fraction = fractionalSecond != null ? fractionalSecond : defaults == null ? null : defaults.getFractionalSecond();
        // The fraction is cut to milliseconds: 0.1239 gives 123.
        calendar.set(Calendar.MILLISECOND, fraction == null ? 0 : fraction.movePointRight(3).intValue());
        return calendar;
    }

    private static int pick(int value, int fallback, int last) {
        return value != UNDEFINED ? value : fallback != UNDEFINED ? fallback : last;
    }

    @Override
    public TimeZone getTimeZone(int defaultZoneoffset) {
        int offset = timezone != UNDEFINED ? timezone : defaultZoneoffset;
        if (offset == UNDEFINED) {
            return TimeZone.getDefault();
        }
        int minutes = Math.abs(offset);
        // An offset of -330 becomes the custom zone id "GMT-05:30"; Locale.US keeps the digits
        // ASCII.
        return TimeZone.getTimeZone(String.format(Locale.US, "GMT%c%02d:%02d", offset < 0 ? '-' : '+', minutes / 60, minutes % 60));
    }

    @Override
    public Object clone() {
        // A field-by-field copy. eon and fractionalSecond can be shared because BigInteger and
        // BigDecimal are immutable.
        XMLGregorianCalendarImpl copy = new XMLGregorianCalendarImpl();
        copy.eon = eon;
        copy.year = year;
        copy.month = month;
        copy.day = day;
        copy.timezone = timezone;
        copy.hour = hour;
        copy.minute = minute;
        copy.second = second;
        copy.fractionalSecond = fractionalSecond;
        return copy;
    }
}
