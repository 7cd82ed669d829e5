/*
 * Wraps a database cursor over channel rows selected by the SQL strings built here, and exposes
 * each column through a typed getter. A creator binds an optional station id to each new cursor.
 * Loading in the background then works out whether any channels exist and, when a station id is
 * bound, the row index of the first channel with that station. Both queries embed a subquery with
 * one ? placeholder, so callers must pass the profile id as the query argument.
 */
package com.ralrevex.orionandroid.ui.epg.cursors;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.ContentUtils;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.SqlQuery;
import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.xcore.impl.model.VirtualProfile;

import java.util.List;

public final class ChannelsCursor extends CursorModel {
    /**
     * Binds no station id, so loading skips the station search and leaves stationPosition at 0.
     */
    public static final CursorModelCreator CREATOR = create(null);

    private final String stationId;
    private boolean entitledChannelsExist;
    /**
     * Row index of the first channel matching stationId; it stays 0 when nothing matches.
     */
    private int stationPosition;

    private ChannelsCursor(final Cursor cursor, String stationId) {
        super(cursor);
        this.stationId = stationId;
    }

    /**
     * Scalar subquery with one bound argument; it gives the same FAVORITE_CHANNELS value on every
     * channel row for that profile.
     */
    private static String getFavoriteChannelsQuery() {
        return "SELECT FAVORITE_CHANNELS FROM " +
                VirtualProfile.TABLE + " WHERE " +
                "profile_id = ?";
    }

    /**
     * Returns a WHERE condition. "1" is always true in SQL and keeps every row, while the default
     * treats a null visible column as visible and drops any other value, such as 0.
     */
    private static String getVisibilityFilter(boolean includeHidden) {
        if (includeHidden) {
            return "1";
        }
        return " (c.visible IS NULL " +
                "OR c.visible = 1 )";
    }

    // escapes single quotes so the text stays inside the SQL string literal
    private static String escapeSqlLiteral(String text) {
        return text == null ? null : text.replace("'", "''");
    }

    /**
     * Each returned creator builds cursors tied to externalId, which becomes the station searched
     * for while loading.
     */
    public static CursorModelCreator create(final String externalId) {
        return new CursorModelCreator() {

            @Override
            public CursorModel create(Cursor cursor) {
                return new ChannelsCursor(cursor, externalId);
            }
        };
    }

    /**
     * Orders channels by position, with rows lacking a position last: positions 3, null and 1 come
     * out as 1, 3, null.
     */
    public static String getSql(boolean includeHidden) {
        return "SELECT " +
                "c._id, " +
                "c.channel_id, " +
                "c.STATION_ID_FROM_CHANNEL, " +
                "c.station_title, " +
                "c.station_serviceId, " +
                "c.position, " +
                "c.visible, " +
                "c.station_isOutOfHomeEnabled, " +
                "c.station_isWifiOnlyEnabled, " +
                "c.station_is_streamable, " +
                "c.station_isStreamedViaExternalApp," +
                "c.replayTvEnabled, " +
                "c.replayTvAvailability, " +
                "c.startoverAvailability, " +
                "c.replayTvVosdalAvailability, " +
                "c.IS_STREAMABLE, " +
                "c.IS_ENTITLED, " +
                "c.CHANNEL_IMAGE AS url, " +
                " ( " + getFavoriteChannelsQuery() + " ) AS FAVORITE_CHANNELS " +
                "FROM " + Channel.TABLE + " as c " +
                " WHERE " +
                getVisibilityFilter(includeHidden) + " " +
                "ORDER BY " +
                "case when c.position is null then 1 else 0 end, " + "c.position ASC";
    }

    /**
     * Matches channels whose title contains text anywhere, ignoring case, and adds the
     * SqlQuery.VIDEO_STREAMS column that getSql lacks. Unlike getSql it sorts by channel number,
     * still putting rows without a position last.
     */
    public static String getSqlTitleFilter(String text, boolean includeHidden) {
        return "SELECT " +
                "c.channel_id, " +
                "c._id , " +
                "c.STATION_ID_FROM_CHANNEL, " +
                "c.station_title, " +
                "c.station_is_streamable, " +
                "c.station_serviceId, " +
                "c.station_isStreamedViaExternalApp," +
                "c.replayTvEnabled, " +
                "c.replayTvAvailability, " +
                "c.startoverAvailability, " +
                "c.station_isOutOfHomeEnabled, " +
                "c.station_isWifiOnlyEnabled, " +
                "c.replayTvVosdalAvailability, " +
                "c.IS_STREAMABLE, " +
                "c.IS_ENTITLED, " +
                SqlQuery.VIDEO_STREAMS + ", " +
                "c.CHANNEL_IMAGE AS url, " +
                " ( " + getFavoriteChannelsQuery() + " ) AS FAVORITE_CHANNELS " +
                "FROM " + Channel.TABLE + " as c " +
                " WHERE " +
                "c.station_title LIKE '%" + escapeSqlLiteral(text) + "%'" + " COLLATE NOCASE AND " +
                getVisibilityFilter(includeHidden) + " " +
                "ORDER BY " +
                "case when c.position is null then 1 else 0 end, " + "c.channelNumber ASC";
    }

    @Override
    public void doInBackground(Context context) {
        super.doInBackground(context);
        // A non-empty cursor reports entitled channels as existing. Otherwise the flag is true
        // only if any Channel entity is stored.
        int size = CursorUtils.getSize(this);
        if (size != 0) {
            entitledChannelsExist = true;
        } else {
            List<ContentValues> allContentValues = ContentUtils.getEntities(context, Channel.class, null);
            // A null result from the lookup is treated like an empty list.
            entitledChannelsExist = allContentValues != null && !allContentValues.isEmpty();
        }
        // Scans from the first row and stops at the first station match, so the cursor is left on
        // that row, or past the end when none matches.
        if (!StringUtil.isEmpty(stationId) && moveToFirst()) {
            do {
                if (StringUtil.isEquals(stationId, getStationId())) {
                    stationPosition = getPosition();
                    break;
                }
            } while (moveToNext());
        }
    }

    public Long getDatabaseId() {
        return getAsLong("_id");
    }

    public String getId() {
        return getString("channel_id");
    }

    public String getImageUrl() {
        return getString("url");
    }

    public long getReplayTvAvailability() {
        return getLong("replayTvAvailability");
    }

    public boolean getReplayTvEnabled() {
        return getBoolean("replayTvEnabled");
    }

    public long getStartOverAvailability() {
        return getLong("startoverAvailability");
    }

    public String getStationId() {
        return getString("STATION_ID_FROM_CHANNEL");
    }

    public Long getStationReplayTvVosdalAvailability() {
        return getLong("replayTvVosdalAvailability");
    }

    public String getStationServiceId() {
        return getString("station_serviceId");
    }

    public String getStationTitle() {
        return getSafeString("station_title");
    }

    public boolean hasEntitledChannels() {
        return entitledChannelsExist;
    }

    /**
     * A missing or zero video_id counts as no stream.
     */
    public boolean hasStream() {
        Long videoId = getLong("video_id");
        return videoId != null &&
                videoId != 0;
    }

    public boolean isEntitled() {
        return getBoolean("IS_ENTITLED");
    }

    public boolean isOutOfHomeEnabled() {
        return getAsBoolean("station_isOutOfHomeEnabled");
    }

    public boolean isStreamAvailable() {
        return getBoolean("station_is_streamable");
    }

    public boolean isStreamable() {
        return getBoolean("IS_STREAMABLE");
    }

    public boolean isThirdPartyAppStreamable() {
        return getBoolean("station_isStreamedViaExternalApp");
    }
}
