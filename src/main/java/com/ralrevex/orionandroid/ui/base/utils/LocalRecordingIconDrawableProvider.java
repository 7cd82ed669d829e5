/*
 * Maps a local recording booking status string to one of three themed vector icons, all built once
 * when the shared instance is created.
 */
package com.ralrevex.orionandroid.ui.base.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.model.recordings.BookingStatus;

public class LocalRecordingIconDrawableProvider {

	/**
	 * Created during class initialisation, and the constructor reads ContextHolder, so
	 * ContextHolder must already hold a context the first time this class is used.
	 */
	private static final LocalRecordingIconDrawableProvider instance = new LocalRecordingIconDrawableProvider();
	private final Drawable plannedIcon;
	private final Drawable recordingIcon;
	private final Drawable partiallyRecordedIcon;

	public LocalRecordingIconDrawableProvider() {
		Resources resources = ContextHolder.get().getResources();
		Resources.Theme theme = ContextHolder.get().getTheme();
		plannedIcon = VectorDrawableCompat.create(resources, R.drawable.ic_general_record_planned_primary_metadata, theme);
		recordingIcon = VectorDrawableCompat.create(resources, R.drawable.ic_general_record_primary_metadata_status_recording, theme);
		partiallyRecordedIcon = VectorDrawableCompat.create(resources, R.drawable.ic_general_record_partially_primary_metadata, theme);
	}

	public static LocalRecordingIconDrawableProvider get() {
		return instance;
	}

	/**
	 * An empty or null status gives null; otherwise the string is resolved by
	 * BookingStatus.safeValueOf, and only RECORDED, ONGOING and PARTIALLY_RECORDED yield an icon,
	 * with any other resolved status returning null.
	 */
	public Drawable getFromStatus(String status) {
		if (TextUtils.isEmpty(status)) {
			return null;
		}
		BookingStatus st = BookingStatus.safeValueOf(status);
		switch (st) {
			case RECORDED:
				return plannedIcon;
			case ONGOING:
				return recordingIcon;
			case PARTIALLY_RECORDED:
				return partiallyRecordedIcon;
			default:
				return null;
		}
	}
}
