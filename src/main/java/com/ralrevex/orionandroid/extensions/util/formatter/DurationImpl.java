/*
 * Keeps a duration as a sign plus six unsigned field values, built from its lexical form, from a
 * count of milliseconds or from separate fields. Every constructor ends in the private one, which
 * sets the sign to zero when all set fields are zero. Arithmetic goes through signed BigDecimal
 * arrays: signedFields turns this or any other Duration into six signed numbers with unset fields
 * as zero, add, multiply and normalizeWith work on those, and fromSigned folds the result back
 * into a new instance. Nothing changes an instance after construction.
 */
package com.ralrevex.orionandroid.extensions.util.formatter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.Duration;

/**
 * An xsd:duration, for example "PT1H30M" or "-P1Y2M3DT4H5M6.7S": a sign and six fields, each set
 * or not. Android ships no implementation of javax.xml.datatype, so the app carries this one.
 */
public class DurationImpl extends Duration {

    /**
     * Group 1 is the minus sign, groups 2 to 4 are years, months and days, groups 5 and 6 are
     * hours and minutes, and group 7 is the seconds with an optional fraction. The pattern alone
     * also accepts "P" and a trailing "T" with no time field; parse rejects both.
     */
    private static final Pattern LEXICAL = Pattern.compile(
            "(-)?P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+(?:\\.\\d+)?)S)?)?");

    /**
     * Its order fixes the index of each field in values and in every signed array.
     */
    private static final DatatypeConstants.Field[] FIELDS = {
            DatatypeConstants.YEARS, DatatypeConstants.MONTHS, DatatypeConstants.DAYS,
            DatatypeConstants.HOURS, DatatypeConstants.MINUTES, DatatypeConstants.SECONDS};

    /**
     * The four instants the XML Schema compares durations at.
     */
    private static final long[][] REFERENCE_DATES = {{1696, 9, 1}, {1697, 2, 1}, {1903, 3, 1}, {1903, 7, 1}};

    /**
     * Always -1, 0 or 1, and 0 whenever every set field is zero.
     */
    private final int signum;
    /**
     * Indexed as FIELDS; null is unset. The seconds are a BigDecimal, the others BigIntegers.
     */
    private final Number[] values;

    public DurationImpl(boolean isPositive, BigInteger years, BigInteger months, BigInteger days, BigInteger hours,
                        BigInteger minutes, BigDecimal seconds) {
        // The sign is chosen before the check, and all-zero fields give signum 0 even when
        // isPositive is false.
        this(isPositive ? 1 : -1, new Number[]{years, months, days, hours, minutes, seconds});
        for (Number value : values) {
            if (value != null && (value instanceof BigDecimal ? ((BigDecimal) value).signum() : ((BigInteger) value).signum()) < 0) {
                throw new IllegalArgumentException("A field of a duration is never negative: " + value);
            }
        }
    }

    /**
     * Days, hours, minutes and seconds (with the milliseconds) of the given length.
     */
    public DurationImpl(long durationInMilliseconds) {
        // For example, -90_061_500 gives sign -1 and 1 day, 1 hour, 1 minute and 1.500 seconds.
        this(Long.signum(durationInMilliseconds), millisToFields(Math.abs(durationInMilliseconds)));
    }

    public DurationImpl(String lexicalRepresentation) {
        // parse returns the sign and the fields in one array because a call to this(...) must be
        // the constructor's first statement.
        this(parse(lexicalRepresentation));
    }

    private DurationImpl(Object[] parsed) {
        this((Integer) parsed[0], (Number[]) parsed[1]);
    }

    private DurationImpl(int sign, Number[] values) {
        this.values = values;
        this.signum = isZero(values) ? 0 : sign;
    }

    /**
     * Years and months are set to zero rather than left unset, and days are not reduced any
     * further. Seconds keep three decimal places, so 3_723_004 ms gives 1 hour, 2 minutes and
     * 3.004 seconds.
     */
    private static Number[] millisToFields(long millis) {
        BigInteger days = BigInteger.valueOf(millis / 86_400_000L);
        BigInteger hours = BigInteger.valueOf(millis / 3_600_000L % 24);
        BigInteger minutes = BigInteger.valueOf(millis / 60_000L % 60);
        BigDecimal seconds = BigDecimal.valueOf(millis % 60_000L, 3);
        return new Number[]{BigInteger.ZERO, BigInteger.ZERO, days, hours, minutes, seconds};
    }

    private static Object[] parse(String lexical) {
        if (lexical == null) {
            throw new NullPointerException("lexicalRepresentation");
        }
        Matcher matcher = LEXICAL.matcher(lexical);
        // The two endsWith checks turn away "P", "-P", "PT" and "P1DT", which the pattern matches
        // with no field at all, or with no time field after T.
        if (!matcher.matches() || lexical.endsWith("P") || lexical.endsWith("T")) {
            throw new IllegalArgumentException("Not an xsd:duration: " + lexical);
        }
        Number[] values = new Number[6];
        for (int i = 0; i < 5; i++) {
            String group = matcher.group(i + 2);
            values[i] = group == null ? null : new BigInteger(group);
        }
        String seconds = matcher.group(7);
        values[5] = seconds == null ? null : new BigDecimal(seconds);
        // The sign travels as a boxed Integer and is cast back in the constructor that takes the
        // parsed array.
        return new Object[]{matcher.group(1) == null ? 1 : -1, values};
    }

    private static boolean isZero(Number[] values) {
        for (Number value : values) {
            if (value != null && (value instanceof BigDecimal ? ((BigDecimal) value).signum() : ((BigInteger) value).signum()) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fields are matched by identity against FIELDS; any other value, null included, throws
     * NullPointerException.
     */
    private static int index(DatatypeConstants.Field field) {
        for (int i = 0; i < FIELDS.length; i++) {
            if (FIELDS[i] == field) {
                return i;
            }
        }
        throw new NullPointerException("Unknown field " + field);
    }

    private static BigDecimal decimal(Number value) {
        if (value == null) {
            return null;
        }
        return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal((BigInteger) value);
    }

    /**
     * The fields with the sign applied; unset fields are zero.
     */
    private BigDecimal[] signedFields() {
        BigDecimal[] result = new BigDecimal[6];
        for (int i = 0; i < 6; i++) {
            BigDecimal value = decimal(values[i]);
            result[i] = value == null ? BigDecimal.ZERO : (signum < 0 ? value.negate() : value);
        }
        return result;
    }

    /**
     * A Duration of another class is read through getField and getSign.
     */
    private static BigDecimal[] signedFields(Duration duration) {
        if (duration instanceof DurationImpl) {
            return ((DurationImpl) duration).signedFields();
        }
        BigDecimal[] result = new BigDecimal[6];
        for (int i = 0; i < 6; i++) {
            BigDecimal value = decimal(duration.getField(FIELDS[i]));
            result[i] = value == null ? BigDecimal.ZERO : (duration.getSign() < 0 ? value.negate() : value);
        }
        return result;
    }

    /**
     * A duration from signed fields that all share one sign; set marks the fields to keep set.
     */
    private static DurationImpl fromSigned(BigDecimal[] fields, boolean[] set) {
        // All non-zero fields must share one sign, which becomes the result's sign; all zeros give
        // signum 0. For example, PT1H added to -PT30M sums to +1 hour and -30 minutes and throws
        // here.
        int sign = 0;
        for (BigDecimal field : fields) {
            if (field.signum() != 0) {
                if (sign != 0 && sign != field.signum()) {
                    throw new IllegalStateException("The fields of the result have mixed signs");
                }
                sign = field.signum();
            }
        }
        Number[] values = new Number[6];
        for (int i = 0; i < 6; i++) {
            // A field is kept if it was set in an input or is non-zero. toBigIntegerExact throws
            // ArithmeticException if a field other than seconds still holds a fraction.
            if (set[i] || fields[i].signum() != 0) {
                BigDecimal abs = fields[i].abs();
                values[i] = i == 5 ? abs : abs.toBigIntegerExact();
            }
        }
        return new DurationImpl(sign, values);
    }

    private boolean[] setFlags() {
        boolean[] set = new boolean[6];
        for (int i = 0; i < 6; i++) {
            set[i] = values[i] != null;
        }
        return set;
    }

    @Override
    public int getSign() {
        return signum;
    }

    @Override
    public Number getField(DatatypeConstants.Field field) {
        return values[index(field)];
    }

    @Override
    public boolean isSet(DatatypeConstants.Field field) {
        return values[index(field)] != null;
    }

    @Override
    public Duration add(Duration rhs) {
        BigDecimal[] left = signedFields();
        BigDecimal[] right = signedFields(rhs);
        BigDecimal[] sum = new BigDecimal[6];
        boolean[] set = setFlags();
        for (int i = 0; i < 6; i++) {
            // Fields add position by position with no carry, so PT50M plus PT20M gives PT70M.
            sum[i] = left[i].add(right[i]);
            set[i] |= rhs.isSet(FIELDS[i]);
        }
        return fromSigned(sum, set);
    }

    @Override
    public void addTo(Calendar calendar) {
        BigDecimal[] fields = signedFields();
        calendar.add(Calendar.YEAR, fields[0].intValue());
        calendar.add(Calendar.MONTH, fields[1].intValue());
        calendar.add(Calendar.DAY_OF_MONTH, fields[2].intValue());
        calendar.add(Calendar.HOUR_OF_DAY, fields[3].intValue());
        calendar.add(Calendar.MINUTE, fields[4].intValue());
        BigDecimal seconds = fields[5];
        calendar.add(Calendar.SECOND, seconds.intValue());
        // The part of the seconds after the point becomes milliseconds, truncated: 6.7 adds 6
        // seconds and 700 ms, and -6.7 adds -6 and -700.
        calendar.add(Calendar.MILLISECOND,
                seconds.subtract(new BigDecimal(seconds.toBigInteger())).movePointRight(3).intValue());
    }

    /**
     * A fraction left in a field is carried into the next smaller one (a year into twelve months,
     * a day into 24 hours...); months can't be carried into days, so a fraction of a month throws.
     */
    @Override
    public Duration multiply(BigDecimal factor) {
        BigDecimal[] fields = signedFields();
        BigDecimal carry = BigDecimal.ZERO;
        BigDecimal[] carryFactor = {BigDecimal.valueOf(12), null, BigDecimal.valueOf(24), BigDecimal.valueOf(60), BigDecimal.valueOf(60)};
        BigDecimal[] result = new BigDecimal[6];
        for (int i = 0; i < 6; i++) {
            BigDecimal value = fields[i].multiply(factor).add(carry);
            if (i == 5) {
                result[i] = value;
                break;
            }
            // Rounding DOWN truncates toward zero, so whole and fraction keep the value's sign.
            // For example, P1Y times 1.5 gives 1.5 years, which is 1 whole year with 0.5 carried
            // as 6 months, so P1Y6M. The seconds take the last carry unrounded.
            BigDecimal whole = value.setScale(0, RoundingMode.DOWN);
            BigDecimal fraction = value.subtract(whole);
            if (fraction.signum() != 0 && carryFactor[i] == null) {
                throw new IllegalStateException("A fraction of a month can't be carried into days");
            }
            carry = fraction.signum() == 0 ? BigDecimal.ZERO : fraction.multiply(carryFactor[i]);
            result[i] = whole;
        }
        return fromSigned(result, setFlags());
    }

    @Override
    public Duration negate() {
        // A zero duration stays zero, since -0 is 0.
        return new DurationImpl(-signum, values.clone());
    }

    /**
     * The years and months become days, counted from the given instant.
     */
    @Override
    public Duration normalizeWith(Calendar startTimeInstant) {
        // Both are copies, so the caller's calendar is left as it was.
        Calendar start = (Calendar) startTimeInstant.clone();
        Calendar end = (Calendar) startTimeInstant.clone();
        BigDecimal[] fields = signedFields();
        end.add(Calendar.YEAR, fields[0].intValue());
        end.add(Calendar.MONTH, fields[1].intValue());
        // The day count is rounded, so a 23 or 25 hour span across a daylight saving change still
        // counts as one day. From 1 January 2001, P1Y2M ends on 1 March 2002, 424 days later.
        long days = Math.round((end.getTimeInMillis() - start.getTimeInMillis()) / 86_400_000d);
        BigDecimal[] normalized = {BigDecimal.ZERO, BigDecimal.ZERO, fields[2].add(BigDecimal.valueOf(days)),
                fields[3], fields[4], fields[5]};
        boolean[] set = setFlags();
        // Days become set whenever years or months were set; years and months end up unset.
        set[2] |= set[0] || set[1];
        set[0] = false;
        set[1] = false;
        return fromSigned(normalized, set);
    }

    /**
     * Compared at the four instants of the XML Schema: INDETERMINATE when they disagree, as for one
     * month against 30 days.
     */
    @Override
    public int compare(Duration duration) {
        // INDETERMINATE starts as the marker for no result yet, since no real order has that
        // value. Each reference instant measures both durations in milliseconds. P1M against P30D
        // is EQUAL from 1 September 1696 and LESSER from 1 February 1697, so the result is
        // INDETERMINATE.
        int result = DatatypeConstants.INDETERMINATE;
        for (long[] date : REFERENCE_DATES) {
            long left = getTimeInMillis(referenceCalendar(date));
            long right = duration.getTimeInMillis(referenceCalendar(date));
            int order = Long.compare(left, right) < 0 ? DatatypeConstants.LESSER
                    : left == right ? DatatypeConstants.EQUAL : DatatypeConstants.GREATER;
            if (result != DatatypeConstants.INDETERMINATE && result != order) {
                return DatatypeConstants.INDETERMINATE;
            }
            result = order;
        }
        return result;
    }

    private static Calendar referenceCalendar(long[] date) {
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        // Calendar months count from zero, and clear() leaves the time at midnight UTC.
        calendar.set((int) date[0], (int) date[1] - 1, (int) date[2]);
        return calendar;
    }

    @Override
    public int hashCode() {
        // Durations of the same length from the first reference instant, such as PT60M and PT1H,
        // get the same hash.
        return Long.hashCode(getTimeInMillis(referenceCalendar(REFERENCE_DATES[0])));
    }
}
