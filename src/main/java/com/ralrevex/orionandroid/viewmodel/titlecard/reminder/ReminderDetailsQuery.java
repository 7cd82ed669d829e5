/*
 * Holds the one SQL statement that ReminderDetailsByListingIdExecutable runs to read a listing
 * together with its channel's title.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.reminder;

import by.istin.android.xcore.db.impl.DBHelper;

import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.listing.Listing;

final class ReminderDetailsQuery {

    /**
     * The LEFT JOIN keeps a listing with no matching channel row, leaving STATION_TITLE null;
     * DESCRIPTION takes the long description and falls back to the short one when it is null. The
     * aliases are the column names the executable reads, so renaming one breaks that read.
     */
    private static final String query = "SELECT " +
            "l._id AS DATABASE_ID , " +
            "l.stationId AS STATION_ID , " +
            "l.title AS TITLE , " +
            "COALESCE ( l.program_longDescription, l.program_description ) AS DESCRIPTION , " +
            "l.startTime AS START_TIME , " +
            "l.endTime AS END_TIME , " +
            "l.program_id_as_string AS PROGRAM_ID , " +
            "l.program_seriesNumber AS SERIES_NUMBER , " +
            "l.program_seriesEpisodeNumber AS SERIES_EPISODE_NUMBER , " +
            "c.station_title AS STATION_TITLE , " +
            "COALESCE ( c.STATION_ID_FROM_CHANNEL, l.stationId ) AS STATION_ID FROM " +
            Listing.TABLE + " AS l  LEFT JOIN " +
            DBHelper.getTableName(Channel.class) + " AS c " +
            " ON c.STATION_ID_FROM_CHANNEL = l.stationId " +
            "WHERE l.id_as_string = ?";

    static String getQuery() {
        return query;
    }
}
