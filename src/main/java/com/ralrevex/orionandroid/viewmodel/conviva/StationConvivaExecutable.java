/*
 * Finds the listing airing now on a station and hands it to ListingConvivaExecutable for the
 * analytics model. The lookup reads only the listing id and closes its cursor before the second
 * executable runs its own query.
 */
package com.ralrevex.orionandroid.viewmodel.conviva;

import android.net.Uri;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.listing.Listing;

/**
 * Live model of a station: the model of the listing that airs on it now. Null when the station
 * has no listing at this time.
 */
public class StationConvivaExecutable extends BaseConvivaExecutable<IBaseConvivaModel> {

    /**
     * A listing is current when it started at or before now and ends after now. If several
     * overlap, the latest start wins. The three ? take stationId, now and now.
     */
    private static final String SQL_CURRENT_LISTING = "SELECT " + Listing.ID_AS_STRING + " FROM " + Listing.TABLE
            + " WHERE " + Listing.STATION_ID + " = ? AND " + Listing.START_TIME + " <= ? AND " + Listing.END_TIME
            + " > ? ORDER BY " + Listing.START_TIME + " DESC LIMIT 1";

    private final String stationId;

    public StationConvivaExecutable(String stationId) {
        this.stationId = stationId;
    }

    @Override
    public IBaseConvivaModel execute() throws Exception {
        // Epoch milliseconds as a string, bound to both bounds so they compare against one
        // instant.
        String now = String.valueOf(System.currentTimeMillis());
        Uri uri = ModelContract.getSQLQueryUri(SQL_CURRENT_LISTING, ModelContract.getUri(Listing.class));
        CursorModel cursor = ContentProvider.core().uri(uri).whereArgs(stationId, now, now).cursor();
        String listingId;
        try {
            if (CursorUtils.isEmpty(cursor) || !cursor.moveToFirst()) {
                return null;
            }
            listingId = cursor.getString(Listing.ID_AS_STRING);
        } finally {
            CursorUtils.close(cursor);
        }
        // Runs after the cursor is closed, outside the try.
        return new ListingConvivaExecutable(listingId).execute();
    }

    @Override
    protected String getStreamType() {
        return "Live";
    }
}
