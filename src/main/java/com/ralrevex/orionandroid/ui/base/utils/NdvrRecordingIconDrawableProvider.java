/*
 * Maps an nDVR recording state string to a themed vector icon. The five drawables are static and
 * are created lazily in get(), each only while it is still null, so the first get() builds them
 * and later calls reuse them. getStatus reads those statics directly, so its icons exist only
 * after get() has run at least once; an instance obtained another way can return null icons.
 */
package com.ralrevex.orionandroid.ui.base.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;

public class NdvrRecordingIconDrawableProvider {

    private static Drawable recordDrawable;

    private static Drawable defaultDrawable;

    private static Drawable partiallyDrawable;

    private static Drawable failedDrawable;

    private static Drawable plannedDrawable;

    private static final NdvrRecordingIconDrawableProvider instance = new NdvrRecordingIconDrawableProvider();

    public static NdvrRecordingIconDrawableProvider get() {
        // Resources and theme are looked up on every call, but the null checks below mean each
        // drawable is created at most once while it stays set.
        Resources resources = ContextHolder.get().getResources();
        Resources.Theme theme = ContextHolder.get().getTheme();
        if (plannedDrawable == null) {
            plannedDrawable = VectorDrawableCompat.create(resources, R.drawable.ic_general_record_planned, theme);
        }
        if (recordDrawable == null) {
            recordDrawable = VectorDrawableCompat.create(resources, R.drawable.ic_general_record, theme);
        }
        if (defaultDrawable == null) {
            defaultDrawable = VectorDrawableCompat.create(resources, R.drawable.ic_general_record_default, theme);
        }
        if (partiallyDrawable == null) {
            partiallyDrawable = VectorDrawableCompat.create(resources, R.drawable.ic_general_record_partially, theme);
        }
        if (failedDrawable == null) {
            failedDrawable = VectorDrawableCompat.create(resources, R.drawable.ic_general_record_failed, theme);
        }

        return instance;
    }

    public Drawable getStatus(String status) {
        if (StringUtil.isEmpty(status)) {
            return null;
        } else {
            // RecordingState.resolveBy turns the string into a state; RECORDED uses the default
            // icon, PLANNED and BOOKING_PENDING share the planned icon, and BLACKOUT, REPLACED,
            // FAILED and QUOTA_EXCEEDED all show the failed icon, while any other state gives
            // null.
            switch (RecordingState.resolveBy(status)) {
                case RECORDED:
                    return defaultDrawable;
                case PLANNED:
                    return plannedDrawable;
                case BOOKING_PENDING:
                    return plannedDrawable;
                case ONGOING:
                    return recordDrawable;
                case PARTIALLY_RECORDED:
                    return partiallyDrawable;
                case BLACKOUT:
                case REPLACED:
                case FAILED:
                case QUOTA_EXCEEDED:
                    return failedDrawable;
                default:
                    return null;
            }
        }
    }
}
