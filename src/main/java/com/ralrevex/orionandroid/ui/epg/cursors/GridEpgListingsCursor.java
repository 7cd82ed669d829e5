/*
 * Reads program listings for one station from the short listings table, each joined with reminder
 * presence and a recording status. Typed getters expose the columns. SQL_LISTINGS_BY_STATION is a
 * format template, and the single creator wraps any query result in this cursor.
 */
package com.ralrevex.orionandroid.ui.epg.cursors;

import android.database.Cursor;

import by.istin.android.xcore.model.CursorModel;

import com.ralrevex.orionandroid.model.ProgramReminders;
import com.ralrevex.orionandroid.xcore.impl.model.ListingShort;
import com.ralrevex.orionandroid.xcore.impl.model.NdvrRecordingState;
import com.ralrevex.orionandroid.xcore.impl.model.Recording;

public class GridEpgListingsCursor extends CursorModel {

    /**
     * Both status subqueries end in "as ", so placing one at %4$s in the template makes the
     * following word name the column status. At most one row is taken per listing.
     */
    public static final String SQL_LEGACY_RECORDING = "(SELECT r.status FROM " + Recording.TABLE + " as r "
            + "  WHERE " + "l.i = r.listingId LIMIT 0,1) as ";
    public static final String SQL_DVR = "(SELECT r.recordingState FROM " + NdvrRecordingState.TABLE + " as r "
            + "  WHERE " + "l.i = r.listingId LIMIT 0,1) as ";
    /**
     * Format arguments: 1 is the quoted station id, 2 and 3 bound the end time l.e exclusively
     * from below and above, and 4 is one of the status subqueries. Rows come out ordered by start
     * time.
     */
    public static final String SQL_LISTINGS_BY_STATION = "SELECT " +
            "l._id, " +
            "l.i, " +
            "l.t, " +
            "l.s, " +
            "l.st_id, " +
            "l.e, " +
            "l.a, " +
            "l.ie, " +
            "l.r, " +
            "l.c, " +
            "pr." + ProgramReminders.ID + " NOT NULL AS " + "HAS_REMINDER" + ", " +
            "%4$s" +
            "status " +
            "FROM " + ListingShort.TABLE + " as l " +
            "LEFT JOIN " + ProgramReminders.TABLE + " AS pr " +
            "ON pr.id_as_string = l.i " +
            "WHERE (l.st_id = \"%1$s\" AND l.e > %2$s )  AND " +
            "l.e < %3$s " +
            "ORDER BY l.st_id ASC, l.s ASC";
    public static final CursorModelCreator ALL_LISTINGS_CREATOR = new CursorModelCreator() {

        @Override
        public CursorModel create(Cursor cursor) {
            return new GridEpgListingsCursor(cursor);
        }
    };

    public GridEpgListingsCursor(Cursor cursor) {
        super(cursor);
    }

    public Long getEndTime() {
        return getLong("e");
    }

    public Long getId() {
        return getLong("_id");
    }

    public String getIdAsString() {
        return getString("i");
    }

    public Integer getIsEmpty() {
        return getInt("ie");
    }

    public String getPrimeCategoryId() {
        return getString("c");
    }

    public Integer getProgramIsAdult() {
        return getInt("a");
    }

    public String getProgramTitle() {
        return getString("t");
    }

    public String getRecordingStatus() {
        return getString("status");
    }

    public Long getStartTime() {
        return getLong("s");
    }

    public String getStationId() {
        return getString("st_id");
    }

    /**
     * True when the left join found a reminder row for the listing id.
     */
    public boolean hasReminder() {
        return getBoolean("HAS_REMINDER");
    }

    public boolean isRepeatable() {
        return getBoolean("r");
    }
}
