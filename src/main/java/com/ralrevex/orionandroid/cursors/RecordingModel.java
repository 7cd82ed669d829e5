/*
 * Turns the rows of a database Cursor into RecordingModel values, either one model or an
 * unmodifiable list. Columns are read through AutoValue_RecordingModel.fromCursor, with an
 * all-null model from the builder as the fallback.
 */
package com.ralrevex.orionandroid.cursors;

import android.database.Cursor;

import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.viewmodel.recording.IRecordingModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Value model for a recording, created from a cursor row or through builder().
 */
// Its AutoValue classes stand beside it as source, with the cursor reading that the processor does not write; the processor is not run on it.
public abstract class RecordingModel implements IRecordingModel {

    /**
     * Reads only the first row. When CursorUtils.isNotEmpty rejects the cursor or moveToFirst
     * fails, it returns an empty model rather than null. The cursor is left on its first row and
     * is not closed here.
     */
    public static RecordingModel create(Cursor cursor) {
        if (CursorUtils.isNotEmpty(cursor) && cursor.moveToFirst()) {
            return AutoValue_RecordingModel.fromCursor(cursor);
        }
        return builder().build();
    }

    /**
     * Walks every row from the first and adds one model per row in cursor order. An empty cursor
     * gives an empty list, and callers cannot modify the result. The cursor ends past its last row
     * and stays open.
     */
    public static List<IRecordingModel> createList(Cursor cursor) {
        List<IRecordingModel> models = new ArrayList<>();
        if (CursorUtils.isNotEmpty(cursor) && cursor.moveToFirst()) {
            do {
                models.add(AutoValue_RecordingModel.fromCursor(cursor));
            } while (cursor.moveToNext());
        }
        return Collections.unmodifiableList(models);
    }

    public static Builder builder() {
        return new $$AutoValue_RecordingModel.Builder();
    }

    public abstract static class Builder {
        abstract public Builder failureNoipKey(String failureNoipKey);
        abstract public Builder listingId(String listingId);
        abstract public Builder reason(String reason);
        abstract public Builder recordingRequestTime(String requestTime);
        abstract public Builder smartCardId(String smartCardId);
        abstract public Builder stationId(String stationId);
        abstract public Builder stationTitle(String stationTitle);
        abstract public Builder programId(String programId);
        abstract public Builder programTitle(String programTitle);
        abstract public Builder status(String status);
        abstract public Builder statusCode(Integer statusCode);
        abstract public Builder txId(String txId);
        abstract public Builder boxType(String boxType);

        abstract public RecordingModel build();
    }

}
