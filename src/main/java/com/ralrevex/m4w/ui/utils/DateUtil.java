/*
 * Turns a timestamp string into a short localized "time ago" label by choosing the largest whole
 * unit that has elapsed; getVideoDateFormater puts a dot separator before that label.
 */
package com.ralrevex.m4w.ui.utils;

import android.content.Context;

import com.ralrevex.m4w.ui.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String addedDate(String date, Context context) {
        if (StringUtil.isEmpty(date)) {
            return "";
        }
        // The pattern comes from a string resource. Text that fails to parse is only logged, and
        // the method then returns an empty result.
        DateFormat formatter = new SimpleDateFormat(context.getResources().getString(R.string.FREQUENCY_DATE_FORMAT));
		Date currentDate = null;
		try {
			currentDate = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        Date now = new Date();

        if (currentDate == null) {
            return "";
        }
        // diff is elapsed minutes, and each later variable holds the next larger unit than its
        // name: 90 minutes gives minutes 1, which is shown with the hour label.
        long diff = (now.getTime() - currentDate.getTime()) / 60000;
        long minutes = diff / 60;
        long hours = minutes / 24;
        long days = hours / 7;
        long months = hours / 30;
        long years = hours / 365;

        String formatString = context.getString(R.string.DIC_MFW_VIDEO_TIME_AGO);
        if (years > 0) {
            return StringUtil.format(formatString, years, context.getString(R.string.DIC_MFW_YEARS_SHORT));
        } else if (months > 0) {
            // 360 to 364 days give months 12 while years is still 0, so this case shows one year.
            if (months == 12) {
                return StringUtil.format(formatString, 1, context.getString(R.string.DIC_MFW_YEARS_SHORT));
            }
            return StringUtil.format(formatString, months, context.getString(R.string.DIC_MFW_MONTHS_SHORT));
        } else if (days > 0) {
            return StringUtil.format(formatString, days, context.getString(R.string.DIC_MFW_WEEKS_SHORT));
        } else if (hours > 0) {
            return StringUtil.format(formatString, hours, context.getString(R.string.DIC_MFW_DAYS_SHORT));
        } else if (minutes > 0) {
            return StringUtil.format(formatString, minutes, context.getString(R.string.DIC_MFW_HOURS_SHORT));
        } else if (diff > 0) {
            return StringUtil.format(formatString, diff, context.getString(R.string.DIC_MFW_MINUTES_SHORT));
        } else {
            return "now";
        }
    }
    public static String getVideoDateFormater(String date, Context context) {
        String formattedTime = addedDate(date, context);
        if (!(StringUtil.isEmpty(formattedTime))) {
            // An empty label, from empty or unparseable input, gets no separator.
            return " \u00B7 " + formattedTime;
        } else {
            return "";
        }
    }

}
