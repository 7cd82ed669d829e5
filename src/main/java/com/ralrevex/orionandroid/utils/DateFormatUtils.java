/*
 * Converts between epoch milliseconds and date text. Formatting builds a fresh SimpleDateFormat in
 * US locale with the time zone applied by the server-time component, while parsing reads the text
 * as UTC through cached FastDateFormat instances and reports empty or unparseable text as null. A
 * separate helper shortens on-the-hour "HH:mm" strings for spoken descriptions.
 */
package com.ralrevex.orionandroid.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.apache.commons.lang3.time.FastDateFormat;

public final class DateFormatUtils {

	/**
	 * First digit 0-2 and minutes 00-59, so "23:59" matches and so does "29:00".
	 */
	private static final Pattern timePattern = Pattern.compile("[0-2][0-9]:[0-5][0-9]");

	@Nullable
	private static Long parseToMillis(@Nullable String date, @NonNull String pattern) {
		final Long localDateInMilliseconds;
		if (StringUtil.isNotEmpty(date)) {
			try {
				localDateInMilliseconds = FastDateFormat.getInstance(pattern, TimeZone.getTimeZone("UTC"))
						.parse(date).getTime();
			} catch (ParseException e) {
				return null;
			}
		} else {
			localDateInMilliseconds = null;
		}
		return localDateInMilliseconds;
	}

	private static String formatDate(final String dateFormat, final long localDateInMilliseconds) {
		// A new instance per call because SimpleDateFormat is not thread-safe; Locale.US keeps day
		// and month names English and digits ASCII.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.US);
		IServerTime.Impl.get().setTimeZoneForDateFormat(simpleDateFormat);
		return simpleDateFormat.format(new Date(localDateInMilliseconds));
	}

	@NonNull
	public static String getLocalDateDays(long localDateInMilliseconds) {
		return formatDate("d. MMM", localDateInMilliseconds);
	}

	@NonNull
	public static String getLocalDateDaysDetailed(long localDateInMilliseconds) {
		return formatDate("EEE d MMM", localDateInMilliseconds);
	}

	@NonNull
	public static String getLocalDateFull(long localDateInMilliseconds) {
		return formatDate("yyyy-MM-dd'T'HH:mm:ss.SSS", localDateInMilliseconds);
	}

	@NonNull
	public static String getLocalDateFullWithTimeZone(long localDateInMilliseconds) {
		return formatDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", localDateInMilliseconds);
	}

	@NonNull
	public static String getLocalDateHours(long localDateInMilliseconds) {
		return formatDate("HH:mm", localDateInMilliseconds);
	}

	@NonNull
	public static String getLocalDateMinutes(long localDateInMilliseconds) {
		return formatDate("mm", localDateInMilliseconds);
	}

	@NonNull
	public static String getLocalTime(long localDateInMilliseconds) {
		return formatDate("d. MMM, HH:mm", localDateInMilliseconds);
	}

	@Nullable
	public static Long getMillisecondsByFullPatternWithTimeZone(@Nullable String date) {
		return parseToMillis(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	}

	@Nullable
	public static Long getMillisecondsByPatternDateFull(String date) {
		return parseToMillis(date, "yyyy-MM-dd'T'hh:mm:ss.SSS");
	}

	@Nullable
	public static Long getMillisecondsByPatternWithTimeZone(@Nullable String date) {
		return parseToMillis(date, "yyyy-MM-dd'T'HH:mm:ss'Z'");
	}

	@NonNull
	public static String getTimeContentDescriptionFromHHmmFormat(@NonNull String HHmm, @Nullable String suffix) {
		boolean isHHmmFormat = HHmm.length() == 5 && timePattern.matcher(HHmm).find();

		if (isHHmmFormat) {
			return (HHmm.endsWith("00") && suffix != null) ? (HHmm.startsWith("0") ? HHmm.substring(1, 2) : HHmm
					.substring(0, 2)) + suffix : HHmm;
		}
		return HHmm;
	}
}
