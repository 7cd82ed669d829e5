/*
 * Reads one station's schedule from the local database with a single raw SQL query and turns each
 * row into an immutable EpgItem. The query returns the listing columns and, through a correlated
 * subquery, a recording state matched on the listing's string id. Rows come back in ascending
 * start time. The items are wrapped in an unmodifiable list and handed out through an anonymous
 * IEpgModel.
 */
package com.ralrevex.orionandroid.viewmodel.tvguidemodel;

import android.database.Cursor;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.xcore.impl.model.ListingShort;
import com.ralrevex.orionandroid.xcore.impl.model.NdvrRecordingState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stored listings of one station, in start order, with their recording state.
 */
public class EpgModelExecutable extends BaseExecutable<IEpgModel> {

    /**
     * The subquery's value is aliased recording_status, the name EpgItem reads it by. LIMIT 0,1
     * keeps one state when several recording rows match, and the value is null when none match.
     * The station id is the only bound parameter.
     */
    private static final String SQL = "SELECT l." + ListingShort.ID + ", l." + ListingShort.ID_AS_STRING + ", l." + ListingShort.STATION_ID
            + ", l." + ListingShort.TITLE + ", l." + ListingShort.START_TIME + ", l." + ListingShort.END_TIME
            + ", l." + ListingShort.START_TIME_AS_STRING + ", l." + ListingShort.IS_ADULT
            + ", l." + ListingShort.REPEATABLE + ", l." + ListingShort.IS_EMPTY
            + ", (SELECT r." + NdvrRecordingState.RECORDING_STATE + " FROM " + NdvrRecordingState.TABLE
            + " AS r WHERE r." + NdvrRecordingState.LISTING_ID + " = l." + ListingShort.ID_AS_STRING
            + " LIMIT 0,1) AS recording_status"
            + " FROM " + ListingShort.TABLE + " AS l WHERE l." + ListingShort.STATION_ID + " = ?"
            + " ORDER BY l." + ListingShort.START_TIME + " ASC";

    private final String stationId;

    public EpgModelExecutable(String stationId) {
        this.stationId = stationId;
    }

    @Override
    public IEpgModel execute() throws Exception {
        final List<IEpgModel.IEpgItem> items = new ArrayList<>();
        // stationId is bound to the single ? of the query on the readable connection.
        Cursor cursor = ContentProvider.readableConnection().rawQuery(SQL, new String[]{stationId});
        try {
            // When CursorUtils reports the cursor empty, no row is read and the model gets an
            // empty list. The do-while reads the first row before it moves on, so each row yields
            // exactly one item.
            if (!CursorUtils.isEmpty(cursor) && cursor.moveToFirst()) {
                do {
                    items.add(new EpgItem(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            // The cursor is closed in finally, so it is released even when building an item
            // throws.
            CursorUtils.close(cursor);
        }
        // Callers get a read-only view; any attempt to add or remove items throws
        // UnsupportedOperationException.
        final List<IEpgModel.IEpgItem> epgItems = Collections.unmodifiableList(items);
        return new IEpgModel() {
            @Override
            public List<IEpgItem> getEpgItems() {
                return epgItems;
            }
        };
    }

    /**
     * The constructor copies every column out of the cursor's current row, so the item stays
     * usable after the cursor is closed.
     */
    static final class EpgItem implements IEpgModel.IEpgItem {
        private final Long id;
        private final String idAsString;
        private final String stationId;
        private final String title;
        private final Long startTime;
        private final Long endTime;
        private final String startTimeAsString;
        private final boolean adult;
        private final boolean repeatable;
        private final boolean empty;
        private final String recordingStatus;

        EpgItem(Cursor cursor) {
            id = CursorUtils.getLong(ListingShort.ID, cursor);
            idAsString = CursorUtils.getString(ListingShort.ID_AS_STRING, cursor);
            stationId = CursorUtils.getString(ListingShort.STATION_ID, cursor);
            title = CursorUtils.getString(ListingShort.TITLE, cursor);
            // Start and end times fall back to 0L through the default argument of
            // CursorUtils.getLong.
            startTime = CursorUtils.getLong(ListingShort.START_TIME, cursor, 0L);
            endTime = CursorUtils.getLong(ListingShort.END_TIME, cursor, 0L);
            startTimeAsString = CursorUtils.getString(ListingShort.START_TIME_AS_STRING, cursor);
            adult = CursorUtils.getBoolean(ListingShort.IS_ADULT, cursor);
            repeatable = CursorUtils.getBoolean(ListingShort.REPEATABLE, cursor);
            empty = CursorUtils.getBoolean(ListingShort.IS_EMPTY, cursor);
            // Read by the alias set in SQL, because the column belongs to no ListingShort
            // constant.
            recordingStatus = CursorUtils.getString("recording_status", cursor);
        }

        @Override
        public Long getId() {
            return id;
        }

        @Override
        public String getIdAsString() {
            return idAsString;
        }

        @Override
        public String getStationId() {
            return stationId;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public Long getStartTime() {
            return startTime;
        }

        @Override
        public Long getEndTime() {
            return endTime;
        }

        @Override
        public String getStartTimeAsString() {
            return startTimeAsString;
        }

        @Override
        public boolean isAdult() {
            return adult;
        }

        @Override
        public boolean isRepeatable() {
            return repeatable;
        }

        @Override
        public boolean isEmpty() {
            return empty;
        }

        @Override
        public boolean isLoading() {
            // A gap has empty set, so it is never loading, even though it has no title. Only a
            // real listing without a title counts as loading.
            return !empty && title == null;
        }

        @Override
        public String getRecordingStatus() {
            return recordingStatus;
        }
    }
}
