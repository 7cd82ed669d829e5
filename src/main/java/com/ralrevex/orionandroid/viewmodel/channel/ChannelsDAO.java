/*
 * Builds queries over the stored channel table: a query builder for the whole line-up, raw SQL for
 * a profile's favourite channels joined on station service id, and raw SQL for the shared
 * profile's visible channels. Both raw queries select the same column list, so their cursors can
 * be read through the same CursorIndexesHolder. The holder resolves each column index once, so a
 * converter can read every row by index.
 */
package com.ralrevex.orionandroid.viewmodel.channel;

import android.database.Cursor;

import by.istin.android.xcore.ContentProvider;

import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.xcore.impl.model.VPFavoriteChannel;

/**
 * Reads the stored channels: the whole line-up, and the favourite channels of a virtual profile.
 * The rows carry the columns that ChannelItemConverter reads through CursorIndexesHolder.
 */
public final class ChannelsDAO {

    /**
     * Rows with no position go last, then by position.
     */
    private static final String ORDER = "case when position is null then 1 else 0 end, position ASC";

    /**
     * The column list shared by both raw queries. The holder looks each column up through the
     * Channel constants, so a name here that does not match its constant leaves that index at -1.
     */
    private static final String COLUMNS = "c._id, c.station_title, c.STATION_ID_FROM_CHANNEL, c.station_serviceId, "
            + "c.station_isOutOfHomeEnabled, c.CHANNEL_IMAGE, c.CHANNEL_IMAGE_STREAM_SMALL, c.CHANNEL_IMAGE_STREAM, "
            + "c.IS_CHROME_CAST_SUPPORTED_FOR_LINEAR, c.station_isStreamedViaExternalApp, "
            + "c.CHANNEL_EXTERNAL_APP_STREAM_URL, c.CHANNEL_EXTERNAL_APP_NAME, c.station_isHd, c.STATION_VIDEO, "
            + "c.replayTvEnabled, c.replayTvAvailability, c.startoverAvailability, c.replayTvVosdalAvailability, "
            + "c.visible, c.IS_STREAMABLE, c.station_is_streamable, c.IS_ENTITLED";

    /**
     * A query over the whole channels table, in line-up order; callers add their own filter.
     */
    public ContentProvider.QueryBuilder allChannels() {
        // Channels without a position come after all others: positions 3, null and 1 come back as
        // 1, 3, null.
        return ContentProvider.core().table(Channel.TABLE).order(ORDER);
    }

    /**
     * The favourite channels of the profile given as the one argument, in the profile's order.
     */
    public String getVpFavoriteChannelsSql() {
        // The inner join drops favourites whose station service id has no channel row. The single
        // placeholder is bound to the profile id by the caller rather than joined into the string.
        return "SELECT " + COLUMNS + " FROM " + Channel.TABLE + " AS c INNER JOIN " + VPFavoriteChannel.TABLE
                + " AS f ON f." + VPFavoriteChannel.STATION_SERVICE_ID + " = c." + Channel.STATION_SERVICE_ID
                + " WHERE f." + VPFavoriteChannel.PROFILE_ID + " = ? ORDER BY f." + VPFavoriteChannel.POSITION + " ASC";
    }

    /**
     * The shared profile has no favourites of its own: its list is every visible channel.
     */
    public String getVpSharedProfileChannelsSql() {
        // A null visibility counts as visible, so only rows with visible set to something other
        // than 1 are left out. The order repeats ORDER with the table alias.
        return "SELECT " + COLUMNS + " FROM " + Channel.TABLE + " AS c WHERE (c.visible IS NULL OR c.visible = 1)"
                + " ORDER BY case when c.position is null then 1 else 0 end, c.position ASC";
    }

    public CursorIndexesHolder getIndexesHolder(Cursor cursor) {
        // Build the holder once per cursor, before reading rows, since the indexes depend only on
        // the cursor's columns.
        return new CursorIndexesHolder(cursor);
    }

    /**
     * The column indexes of a channel cursor, resolved once; -1 for a column the cursor lacks.
     */
    public static final class CursorIndexesHolder {
        /**
         * Each field is valid only for the cursor it was built from; another cursor with different
         * columns needs its own holder.
         */
        public final int mChannelDbId;
        public final int mChannelTitle;
        public final int mStationId;
        public final int mStationServiceId;
        public final int mIsOutOfHomeEnabled;
        public final int mHomeChannelLogo;
        public final int mSmallStreamImage;
        public final int mStreamImage;
        public final int mIsChromeCastSupportedLinear;
        public final int mIsStreamedViaExternalApp;
        public final int mExternalAppStreamUrls;
        public final int mExternalAppName;
        public final int mIsStationHd;
        public final int mStationVideo;
        public final int mReplayTvEnabled;
        public final int mReplayTvAvailability;
        public final int mStartOverAvailability;
        public final int mReplayTvVosdalAvailability;
        public final int mIsVisibleChannel;
        /**
         * The two streamable indexes come from two different Channel constants, one for the
         * channel and one for the station.
         */
        public final int mIsStreamable;
        public final int mIsStreamAvailable;
        public final int mIsEntitled;

        CursorIndexesHolder(Cursor cursor) {
            // The lookups run only in the constructor, so a holder costs one name lookup per
            // column however many rows are read.
            mChannelDbId = cursor.getColumnIndex(Channel.ID);
            mChannelTitle = cursor.getColumnIndex(Channel.STATION_TITLE);
            mStationId = cursor.getColumnIndex(Channel.STATION_ID);
            mStationServiceId = cursor.getColumnIndex(Channel.STATION_SERVICE_ID);
            mIsOutOfHomeEnabled = cursor.getColumnIndex(Channel.STATION_IS_OUT_OF_HOME_ENABLED);
            mHomeChannelLogo = cursor.getColumnIndex(Channel.CHANNEL_IMAGE);
            mSmallStreamImage = cursor.getColumnIndex(Channel.CHANNEL_IMAGE_STREAM_SMALL);
            mStreamImage = cursor.getColumnIndex(Channel.CHANNEL_IMAGE_STREAM);
            mIsChromeCastSupportedLinear = cursor.getColumnIndex(Channel.IS_CHROME_CAST_SUPPORTED_FOR_LINEAR);
            mIsStreamedViaExternalApp = cursor.getColumnIndex(Channel.IS_STREAMED_VIA_EXTERNAL_APP);
            mExternalAppStreamUrls = cursor.getColumnIndex(Channel.CHANNEL_EXTERNAL_APP_STREAM_URL);
            mExternalAppName = cursor.getColumnIndex(Channel.CHANNEL_EXTERNAL_APP_NAME);
            mIsStationHd = cursor.getColumnIndex(Channel.STATION_IS_HD);
            mStationVideo = cursor.getColumnIndex(Channel.STATION_VIDEO);
            mReplayTvEnabled = cursor.getColumnIndex(Channel.STATION_REPLAY_TV_ENABLED);
            mReplayTvAvailability = cursor.getColumnIndex(Channel.STATION_REPLAY_AVAILABILITY);
            mStartOverAvailability = cursor.getColumnIndex(Channel.STATION_STARTOVER_AVAILABILITY);
            mReplayTvVosdalAvailability = cursor.getColumnIndex(Channel.STATION_REPLAY_TV_VOSDAL_AVAILABILITY);
            mIsVisibleChannel = cursor.getColumnIndex(Channel.CHANNEL_VISIBILITY);
            mIsStreamable = cursor.getColumnIndex(Channel.IS_STREAMABLE);
            mIsStreamAvailable = cursor.getColumnIndex(Channel.STATION_IS_STREAMABLE);
            mIsEntitled = cursor.getColumnIndex(Channel.IS_ENTITLED);
        }
    }
}
