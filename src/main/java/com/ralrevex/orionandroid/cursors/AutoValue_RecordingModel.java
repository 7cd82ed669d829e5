/*
 * Builds a recording model from one database cursor row. Each property is read from the column of
 * the same name, and the thirteen values are passed in order to the superclass constructor.
 */
package com.ralrevex.orionandroid.cursors;

import android.database.Cursor;

import by.istin.android.xcore.utils.CursorUtils;

/**
 * The final form of $$AutoValue_RecordingModel, read from a cursor row whose columns carry the
 * property names; a column the row lacks reads as null.
 */
final class AutoValue_RecordingModel extends $$AutoValue_RecordingModel {

    /**
     * Every argument except statusCode is a String, so swapping two of them would still compile.
     * The order must match the superclass parameters exactly.
     */
    AutoValue_RecordingModel(String failureNoipKey, String listingId, String reason, String recordingRequestTime,
                             String smartCardId, String stationId, String stationTitle, String programId,
                             String programTitle, String status, Integer statusCode, String txId, String boxType) {
        super(failureNoipKey, listingId, reason, recordingRequestTime, smartCardId, stationId, stationTitle, programId,
                programTitle, status, statusCode, txId, boxType);
    }

    /**
     * Reads the row the cursor is on now and neither moves nor closes the cursor. The caller must
     * position it first. statusCode is the only column read through getInt, as an Integer.
     */
    static AutoValue_RecordingModel fromCursor(Cursor cursor) {
        return new AutoValue_RecordingModel(
                CursorUtils.getSafeString("failureNoipKey", cursor),
                CursorUtils.getSafeString("listingId", cursor),
                CursorUtils.getSafeString("reason", cursor),
                CursorUtils.getSafeString("recordingRequestTime", cursor),
                CursorUtils.getSafeString("smartCardId", cursor),
                CursorUtils.getSafeString("stationId", cursor),
                CursorUtils.getSafeString("stationTitle", cursor),
                CursorUtils.getSafeString("programId", cursor),
                CursorUtils.getSafeString("programTitle", cursor),
                CursorUtils.getSafeString("status", cursor),
                CursorUtils.getInt("statusCode", cursor),
                CursorUtils.getSafeString("txId", cursor),
                CursorUtils.getSafeString("boxType", cursor));
    }
}
