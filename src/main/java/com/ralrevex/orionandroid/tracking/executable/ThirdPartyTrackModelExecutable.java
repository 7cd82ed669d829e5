/*
 * Looks up channel and program details in the local database for third-party app tracking. execute
 * picks one of three SQL queries depending on which of serviceId and stationId are non-empty. It
 * runs the query on the readable connection and maps the first row onto a ThirdPartyTrackModel
 * through its builder. It returns null when both ids are empty or no row matches. The ids are
 * fixed at construction, so each instance always runs the same lookup.
 */
package com.ralrevex.orionandroid.tracking.executable;

import android.database.Cursor;

import androidx.annotation.Nullable;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.tracking.model.bundle.ThirdPartyTrackModel;
import com.ralrevex.orionandroid.tracking.model.thirdparty.IThirdPartyTrackModel;

public class ThirdPartyTrackModelExecutable extends BaseExecutable<IThirdPartyTrackModel> {

    /**
     * Empty strings are treated the same as null by every check in execute.
     */
    @Nullable
    private final String serviceId;
    @Nullable
    private final String stationId;
    @Nullable
    private final String programId;

    public ThirdPartyTrackModelExecutable(@Nullable final String serviceId, @Nullable final String stationId,
                                          @Nullable final String programId) {
        super();
        this.serviceId = serviceId;
        this.stationId = stationId;
        this.programId = programId;
    }

    @Override
    public IThirdPartyTrackModel execute() throws Exception {
        String sql = null;
        String[] arguments = null;

        // With both ids, the query starts from the channel table and left-joins listings by
        // station and media groups by program root id. A matching channel with no listings
        // therefore still gives a row, with null program columns.
        if (!StringUtil.isEmpty(serviceId) && !StringUtil.isEmpty(stationId)) {
            sql = "SELECT c.STATION_ID_FROM_CHANNEL, c.station_title, c.station_serviceId, c.CHANNEL_EXTERNAL_APP_NAME AS CHANNEL_EXTERNAL_APP_NAME" +
                    ", l.program_title AS program_title, l.program_id_as_string AS program_id_as_string, l.program_seriesEpisodeNumber AS program_seriesEpisodeNumber" +
                    ", l.program_seriesNumber AS program_seriesNumber, m.title AS title" +
                    " FROM " +
                    Channel.TABLE + " AS c" +
                    " LEFT OUTER JOIN " + DBHelper.getTableName(Listing.class) + " AS l" +
                    " ON c.STATION_ID_FROM_CHANNEL = l.stationId" +
                    " LEFT OUTER JOIN " + DBHelper.getTableName(MediaGroup.class) + " AS m" +
                    " ON l.program_rootId = m.real_id" +
                    " WHERE station_serviceId = ? AND STATION_ID_FROM_CHANNEL = ?" +
                    (StringUtil.isNotEmpty(programId) ? " AND program_id_as_string = ?" : "");
            // The argument count must match the placeholders: the program filter is appended only
            // for a non-empty programId. For example, service "s", station "t" and an empty
            // program give {"s","t"}.
            arguments = StringUtil.isEmpty(programId) ? new String[]{serviceId, stationId}
                    : new String[]{serviceId, stationId, programId};
        } else if (!StringUtil.isEmpty(serviceId)) {
            // With only a service id, just channel columns are selected; the program and show
            // columns read later are not part of this query.
            sql = "SELECT c.STATION_ID_FROM_CHANNEL, c.station_title, c.station_serviceId, c.CHANNEL_EXTERNAL_APP_NAME AS CHANNEL_EXTERNAL_APP_NAME"
                    + " FROM " + Channel.TABLE + " AS c"
                    + " WHERE station_serviceId = ?";

            arguments = new String[]{serviceId};
        } else if (!StringUtil.isEmpty(stationId)) {
            // With only a station id, the query starts from listings; the WHERE on the channel
            // column drops listings that have no matching channel.
            sql = "SELECT c.STATION_ID_FROM_CHANNEL, c.station_title, c.CHANNEL_EXTERNAL_APP_NAME AS CHANNEL_EXTERNAL_APP_NAME"
                    + ", l.program_title AS program_title, l.program_id_as_string AS program_id_as_string, l.program_seriesEpisodeNumber AS program_seriesEpisodeNumber" +
                    ", l.program_seriesNumber AS program_seriesNumber, m.title AS title" +
                    " FROM " + DBHelper.getTableName(Listing.class) + " AS l" +
                    " LEFT OUTER JOIN  " + Channel.TABLE + " AS c" +
                    " ON c.STATION_ID_FROM_CHANNEL = l.stationId" +
                    " LEFT OUTER JOIN " + DBHelper.getTableName(MediaGroup.class) + " AS m" +
                    " ON l.program_rootId = m.real_id " +
                    "WHERE STATION_ID_FROM_CHANNEL = ?";
            arguments = new String[]{stationId};
        }
        // sql stays null only when both ids are empty, and then no query is run.
        if (sql != null) {
            Cursor cursor = ContentProvider.readableConnection().rawQuery(sql, arguments);
            try {
                // Only the first row is used; the queries have no ORDER BY, so with several
                // matching listings the database decides which row comes first.
                if (!CursorUtils.isEmpty(cursor) && cursor.moveToFirst()) {
                    String channelId = CursorUtils.getString("STATION_ID_FROM_CHANNEL", cursor);
                    String channelName = CursorUtils.getString("station_title", cursor);
                    String programName = CursorUtils.getString("program_title", cursor);
                    // This local programId shadows the field and is read from the row, not taken
                    // from the constructor.
                    String programId = CursorUtils.getString("program_id_as_string", cursor);
                    String showName = CursorUtils.getString("title", cursor);
                    String seasonNumber = CursorUtils.getString("program_seriesNumber", cursor);
                    String episodeNumber = CursorUtils.getString("program_seriesEpisodeNumber", cursor);
                    String externalAppName = CursorUtils.getString("CHANNEL_EXTERNAL_APP_NAME", cursor);
                    return ThirdPartyTrackModel.builder()
                            .setChannelId(channelId)
                            .setChannelName(channelName)
                            .setProgramName(programName)
                            .setProgramId(programId)
                            .setShowName(showName)
                            .setSeasonNumber(seasonNumber)
                            .setEpisodeNumber(episodeNumber)
                            .setExternalAppName(externalAppName)
                            .build();
                }
            } finally {
                // Closing in finally releases the cursor whether a model is built, no row matches
                // or an exception is thrown.
                CursorUtils.close(cursor);
            }
        }
        // Reached when no query was built or the cursor had no row.
        return null;
    }
}
