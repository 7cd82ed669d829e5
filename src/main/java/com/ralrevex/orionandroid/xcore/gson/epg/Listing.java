/*
 * Carries one programme-guide entry and copies it, together with a station id supplied by the
 * caller, into ContentValues for storage. The getters expose the same raw fields unchanged.
 */
package com.ralrevex.orionandroid.xcore.gson.epg;

import android.content.ContentValues;

import by.istin.android.xcore.utils.HashUtils;

import com.ralrevex.orionandroid.extensions.util.StringUtil;

import org.apache.commons.lang3.time.DatePrinter;

import java.io.Serializable;

public class Listing implements Serializable {

	private String i;
	private String t;
	private long s;
	private long e;
	private boolean r;
	private boolean a;
	private String c;

    public String getCategory() {
        return c;
    }
	
	/**
	 * Writes into the caller's ContentValues and returns that same object, so one instance can be
	 * reused for each row; keys already present are overwritten. s and e are stored twice, once as
	 * raw longs and once as text produced by the given DatePrinter. Both booleans are stored as 1
	 * or 0.
	 */
	public ContentValues getContentValues(String stationId, DatePrinter dateFormat, ContentValues values) {
		values.put("_id", HashUtils.generateId(i, stationId, s));
		values.put("i", i);
		values.put("t", t);
		values.put("s", s);
		values.put("stas", dateFormat.format(s));
		values.put("e", e);
		values.put("ends", dateFormat.format(e));
		values.put("a", a ? 1 : 0);
		values.put("r", r ? 1 : 0);
		values.put("ie", StringUtil.isEmpty(i) ? 1 : 0);
		values.put("st_id", stationId);
        values.put("c", c);
		return values;
	}

    public long getEndTime() {
        return e;
    }

	public String getId() {
		return i;
	}

    public long getStartTime() {
        return s;
    }

	public String getTitle() {
		return t;
	}

	public boolean isAdult() {
		return a;
	}

	public boolean isRepeatable() {
		return r;
	}

}
