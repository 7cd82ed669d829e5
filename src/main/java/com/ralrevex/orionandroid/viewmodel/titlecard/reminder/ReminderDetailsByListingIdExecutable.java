/*
 * Looks up reminder data for one listing in the local database. The given listing id is first
 * turned into the raw id stored in the listing table, then ReminderDetailsQuery runs with that raw
 * id and the first row is mapped to a ReminderDetails. A failed id lookup, a null cursor or an
 * empty result each yields null instead of an exception.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.reminder;

import android.database.Cursor;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.interfaces.titlecard.ListingTimeDetails;
import com.ralrevex.orionandroid.viewmodel.player.ListingDescription;
import com.ralrevex.orionandroid.viewmodel.util.ListingIdByListingDescriptionExecutable;

public class ReminderDetailsByListingIdExecutable extends BaseExecutable<IReminderDetails> {

    private final String listingId;

    public ReminderDetailsByListingIdExecutable(String listingId) {
        this.listingId = listingId;
    }

    @Override
    public IReminderDetails execute() throws Exception {
        String rawListingId;
        try {
            // Any exception from resolving the id ends the lookup with null, so callers must
            // handle a null result.
            rawListingId = new ListingIdByListingDescriptionExecutable(new ListingDescription(listingId)).execute();
        } catch (Exception e) {
            return null;
        }
        String query = ReminderDetailsQuery.getQuery();
        // The raw id fills the query's single ? placeholder.
        Cursor cursor = ContentProvider.readableConnection().rawQuery(query, new String[]{rawListingId});
        if (cursor == null) {
            new StringBuilder().append("Reminder Details not found for listing ").append(listingId);
            return null;
        }
        IReminderDetails result = null;
        try {
            // Only the first row is read; any further rows are ignored.
            if (!CursorUtils.isEmpty(cursor) && cursor.moveToFirst()) {
                // -1 is the fallback handed to CursorUtils here and for both series numbers below.
                long end = CursorUtils.getLong("END_TIME", cursor, -1);
                long start = CursorUtils.getLong("START_TIME", cursor, -1);
                // The stored listing id is the resolved raw id, not the value passed to the
                // constructor.
                result = ReminderDetails.builder()
                        .setDatabaseListingId(CursorUtils.getLong("DATABASE_ID", cursor))
                        .setListingId(rawListingId)
                        .setProgramId(CursorUtils.getString("PROGRAM_ID", cursor))
                        .setStationId(CursorUtils.getString("STATION_ID", cursor))
                        .setStationTitle(CursorUtils.getString("STATION_TITLE", cursor))
                        .setTitle(CursorUtils.getString("TITLE", cursor))
                        .setSeriesNumber(CursorUtils.getLong("SERIES_NUMBER", cursor, -1))
                        .setSeriesEpisodeNumber(CursorUtils.getLong("SERIES_EPISODE_NUMBER", cursor, -1))
                        .setDescription(CursorUtils.getString("DESCRIPTION", cursor))
                        .setListingTimeDetails(new ListingTimeDetails(start, end))
                        .build();
            }
        } finally {
            // Runs whether or not mapping throws, so the cursor is closed on every path that
            // opened it.
            CursorUtils.close(cursor);
        }
        return result;
    }
}
