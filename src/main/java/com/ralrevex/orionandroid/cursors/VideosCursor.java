/*
 * Wraps a Cursor row describing a video with its channel and listing details, reading columns by
 * name through the CursorModel getters. Two SQL templates, built once in static blocks, produce
 * rows of that shape: SQL_CHANNEL selects videos by channel and SQL_VIDEO_LISTING selects videos
 * by listing. Both add genre columns from the correlated subquery helpers defined here. Flag
 * getters turn integer columns into booleans, and the start and end time getters default missing
 * values to 0.
 */
package com.ralrevex.orionandroid.cursors;

import android.database.Cursor;

import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.model.CursorModel;

import com.ralrevex.orionandroid.dbentities.cast.Cast;
import com.ralrevex.orionandroid.dbentities.category.Category;
import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.directors.Directors;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.dbentities.season.Season;
import com.ralrevex.orionandroid.dbentities.video.Video;
import com.ralrevex.orionandroid.interfaces.titlecard.ILiveAssetInfo;
import com.ralrevex.orionandroid.xcore.impl.model.ondemand.Genre;

public class VideosCursor extends CursorModel implements ILiveAssetInfo {
    /**
     * Column names and aliases shared between the SQL strings and the getters. GENRES, MAIN_GENRE
     * and IMAGE must match the AS names in the queries, or the getters will not find those
     * columns.
     */
    public static final String VIDEO_ID = "video_id";
    public static final String IMAGE = "IMAGE";
    public static final String GENRES = "GENRES";
    public static final String CAST = "CAST";
    public static final String DIRECTORS = "DIRECTORS";
    public static final String MAIN_GENRE = "MAIN_GENRE";

    /**
     * Creates a new VideosCursor around each cursor it is given.
     */
    public static final CursorModelCreator CREATOR = new CursorModelCreator() {
        @Override
        public CursorModel create(Cursor cursor) {
            return new VideosCursor(cursor);
        }
    };

    public static final String SQL_CHANNEL;

    static {
        // The trailing ", " closes the genres column so the main genre follows it in the select
        // list. The trailing space after mainGenre separates it from FROM.
        String genres = getSqlJoinedGenres(Category.LISTING_ID, "l._id") + ", ";
        String mainGenre = getSqlMainGenre(Category.LISTING_ID, "l._id") + " ";

        String videoTableName = DBHelper.getTableName(Video.class);
        String channelTableName = DBHelper.getTableName(Channel.class);
        String listingTableName = DBHelper.getTableName(Listing.class);
        // Template with three positional slots, in the form used by String.format, that must be
        // filled before it runs: %1$s is the listing id_as_string, %2$s the channel_id and %3$s
        // the assetType. The listing join uses no video or channel column. Each video row
        // therefore gets the listing rows whose id_as_string equals %1$s, or null listing columns
        // when none matches.
        SQL_CHANNEL = "SELECT "
                + "c.channel_id, "
                + "c.station_isStreamedViaExternalApp, "
                + "c.CHANNEL_EXTERNAL_APP_NAME, "
                + "c.CHANNEL_EXTERNAL_APP_STREAM_URL, "
                + "v.program_id, "
                + "v.protectionKey, "
                + "v.contentLocator, "
                + "v.streamingUrl, "
                + "v.duration, "
                + "v.assetType, "
                + "c.station_title, "
                + "c.IS_CHROME_CAST_SUPPORTED_FOR_LINEAR, "
                + "c.IS_CHROME_CAST_SUPPORTED_FOR_REPLAY, "
                + "c.IS_CHROME_CAST_SUPPORTED_FOR_STARTOVER, "
                + "c.station_recordingPostPadding," +
                "c.station_recordingPadding," +
                "c.STATION_ID_FROM_CHANNEL, " +
                "c.station_serviceId, " +
                "c.CHANNEL_IMAGE, " +
                "l._id, " +
                "l.id_as_string, " +
                "l.program_id_as_string," +
                "l.endTime," +
                "l.startTime," +
                "l.actualStartTime," +
                "l.program_title, " +
                "l.replayTvAvailable, " +
                "l.program_seriesEpisodeNumber, " +
                "l.program_parentalRating, " +
                "l.program_isAdult, " +
                "l.LISTING_IMAGE as IMAGE, " +
                genres +
                mainGenre +
                " FROM " + videoTableName + " as v " +
                "LEFT JOIN " + channelTableName + " as c " +
                "ON v.channel_id = c._id " +
                "LEFT JOIN " + listingTableName + " as l " +
                "ON l.id_as_string = \"%1$s\" " +
                " WHERE " +
                " c.channel_id = \"%2$s\" AND " +
                "v.assetType = '%3$s'";
    }

    /**
     * Correlated subquery returning the season's seriesNumber as column seriesNumber. It refers to
     * m.parentId, so the outer query must alias its row source as m.
     */
    public static String getSQLJoinedSeriesNumber() {
        String seasonTable = DBHelper.getTableName(Season.class);
        return "(SELECT s.seriesNumber FROM " + seasonTable + " AS s WHERE s.id= m.parentId) AS seriesNumber";
    }

    /**
     * Correlated subquery that joins the cast values linked to the outer row into one column named
     * CAST, ordered by position and separated by ", ". fieldName is the cast column and
     * listingField is the outer expression it is compared with. No matching rows give null, since
     * GROUP_CONCAT over nothing is null.
     */
    public static String getSqlJoinedCast(final String fieldName, final String listingField) {
        String table = DBHelper.getTableName(Cast.class);
        return "(SELECT GROUP_CONCAT(value, ', ') FROM (" +
                "SELECT c.value FROM " +
                table + " as c WHERE c." + fieldName + " = " + listingField + " " +
                "ORDER BY c.position ASC" +
                ") AS value" +
                ") AS " + CAST;
    }

    /**
     * Same shape as the cast helper but without ORDER BY, so director names come in whatever order
     * the query yields, as column DIRECTORS.
     */
    public static String getSqlJoinedDirectors(final String fieldName, final String listingField) {
        String table = DBHelper.getTableName(Directors.class);
        return "(SELECT GROUP_CONCAT(value, ', ') FROM (" +
                "SELECT c.value FROM " + table + " as c " +
                "WHERE c." + fieldName + " = " + listingField +
                ") AS value" +
                ") AS " + DIRECTORS;
    }

    /**
     * Joins the category titles for the outer row into GENRES. For example, Drama at position 0
     * and Comedy at position 1 give "Drama, Comedy".
     */
    public static String getSqlJoinedGenres(final String categoryFieldName, final String listingField) {
        String categoryTable = DBHelper.getTableName(Category.class);
        return "(SELECT GROUP_CONCAT(title, ', ') FROM (" +
                "SELECT c.title FROM " +
                categoryTable + " as c WHERE c." + categoryFieldName + " = " + listingField + " " +
                "ORDER BY c.position ASC" +
                ") AS title" +
                ") AS " + GENRES;
    }

    /**
     * Picks the title of a category whose genre has level 0, matched on genre.id =
     * category.real_id. LIMIT 0,1 keeps it a single value for the select list, and the result is
     * null when no level-0 genre matches.
     */
    public static String getSqlMainGenre(final String categoryFieldName, final String listingField) {
        String genreTable = DBHelper.getTableName(Genre.class);
        String categoryTable = DBHelper.getTableName(Category.class);
        return "(SELECT category.title " +
                "FROM " +
                genreTable + " AS genre " +
                "INNER JOIN " +
                categoryTable + " AS category " +
                "ON " +
                "genre.id = category.real_id " +
                "WHERE " +
                "category." + categoryFieldName + " = " + listingField + " AND " +
                "genre.level = 0 " +
                "LIMIT 0,1" +
                ") AS " + MAIN_GENRE;
    }

    /**
     * Built like SQL_CHANNEL but starting from the listing: the video's listing_id selects the
     * listing, and the listing's stationId selects the channel. %1$s filters on the listing
     * id_as_string and %2$s on assetType. This query does not select contentLocator or
     * CHANNEL_IMAGE.
     */
    public static final String SQL_VIDEO_LISTING;

    static {
        String genres = getSqlJoinedGenres(Category.LISTING_ID, "l._id") + ", ";
        String mainGenre = getSqlMainGenre(Category.LISTING_ID, "l._id") + " ";

        String videoTableName = DBHelper.getTableName(Video.class);

        String listingTableName = DBHelper.getTableName(Listing.class);
        String channelTableName = DBHelper.getTableName(Channel.class);
        SQL_VIDEO_LISTING = "SELECT "
                + "c.channel_id, "
                + "c.station_isStreamedViaExternalApp, "
                + "c.CHANNEL_EXTERNAL_APP_NAME, "
                + "c.CHANNEL_EXTERNAL_APP_STREAM_URL, "
                + "v.program_id, "
                + "v.protectionKey, "
                + "v.streamingUrl, "
                + "v.duration, "
                + "v.assetType, "
                + "c.station_title, "
                + "c.IS_CHROME_CAST_SUPPORTED_FOR_LINEAR, "
                + "c.IS_CHROME_CAST_SUPPORTED_FOR_REPLAY, "
                + "c.IS_CHROME_CAST_SUPPORTED_FOR_STARTOVER, "
                + "c.station_recordingPostPadding," +
                "c.station_recordingPadding," +
                "c.STATION_ID_FROM_CHANNEL, " +
                "c.station_serviceId, " +
                "l._id, " +
                "l.id_as_string, " +
                "l.program_id_as_string," +
                "l.endTime," +
                "l.startTime," +
                "l.actualStartTime," +
                "l.program_title, " +
                "l.replayTvAvailable, " +
                "l.program_seriesEpisodeNumber, " +
                "l.program_parentalRating, " +
                "l.program_isAdult, " +
                "l.LISTING_IMAGE as IMAGE, " +
                genres +
                mainGenre +
                " FROM " +
                videoTableName + " AS v " +
                "LEFT JOIN " +
                listingTableName + " AS l " +
                "ON " +
                "v.listing_id = l._id" +
                " LEFT OUTER JOIN " +
                channelTableName + " AS c " +
                "ON " +
                "l.stationId = c.STATION_ID_FROM_CHANNEL " +
                "WHERE " +
                "l.id_as_string = \"%1$s\" AND " +
                "v.assetType = '%2$s'";
    }

    public VideosCursor(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Long getActualStartTime() {
        // Reads through getAsLong like getStartTime and getEndTime, but passes null through
        // instead of defaulting to 0.
        return getAsLong("actualStartTime");
    }

    public String getAssetType() {
        return getString("assetType");
    }

    public String getChannelId() {
        return getString("channel_id");
    }

    public String getContentLocator() {
        return getString("contentLocator");
    }

    public Double getDuration() {
        return getDouble("duration");
    }

    @Override
    public Long getEndTime() {
        // A missing endTime, as when the listing join found no row, becomes 0.
        Long endTime = getAsLong("endTime");
        return endTime == null ? 0 : endTime;
    }

    public String getExternalAppName() {
        return getString("CHANNEL_EXTERNAL_APP_NAME");
    }

    public String getExternalAppStreamUrl() {
        return getString("CHANNEL_EXTERNAL_APP_STREAM_URL");
    }

    public String getGenres() {
        return getString(GENRES);
    }

    public boolean getIsCanReplay() {
        // Only the value 1 counts as true; null, 0 or any other number gives false. The integer
        // flags below follow the same rule.
        Integer replayTvAvailable = getInt("replayTvAvailable");
        return replayTvAvailable != null && replayTvAvailable == 1;
    }

    /**
     * Reads the same endTime column as getEndTime, but through getLong and without the 0 default.
     */
    public Long getListingEndTime() {
        return getLong("endTime");
    }

    public String getListingId() {
        return getString("id_as_string");
    }

    /**
     * The listing's local row id from l._id; getListingId returns its string id_as_string instead.
     */
    public Long getListingIdInDB() {
        return getLong("_id");
    }

    public Long getListingStartTime() {
        return getLong("startTime");
    }

    public String getMainGenre() {
        return getString(MAIN_GENRE);
    }

    public String getParentalRating() {
        return getString("program_parentalRating");
    }

    public String getPoster() {
        return getString(IMAGE);
    }

    /**
     * Reads the listing's program_id_as_string, not the video's program_id column that both
     * queries also select.
     */
    public String getProgramId() {
        return getString("program_id_as_string");
    }

    public String getProgramTitle() {
        return getString("program_title");
    }

    public String getProtectionKey() {
        return getString("protectionKey");
    }

    public String getSeriesEpisodeNumber() {
        return getString("program_seriesEpisodeNumber");
    }

    @Override
    public Long getStartTime() {
        Long startTime = getAsLong("startTime");
        return startTime == null ? 0 : startTime;
    }

    public String getStationId() {
        return getString("STATION_ID_FROM_CHANNEL");
    }

    public String getStationServiceId() {
        return getString("station_serviceId");
    }

    public String getStationTitle() {
        return getString("station_title");
    }

    /**
     * Difference of the defaulted times; for example, start 1000 and end 4600 give 3600. With a
     * missing end, the result is 0 minus the start.
     */
    public long getTotalDuration() {
        return getEndTime() - getStartTime();
    }

    public String getUrl() {
        return getString("streamingUrl");
    }

    public boolean isAdult() {
        Integer isAdult = getInt("program_isAdult");
        return isAdult != null && isAdult == 1;
    }

    public boolean isChromecastSupportedForLinear() {
        Integer isChromeCastSupportedForLinear = getInt("IS_CHROME_CAST_SUPPORTED_FOR_LINEAR");
        return isChromeCastSupportedForLinear != null && isChromeCastSupportedForLinear == 1;
    }

    public boolean isChromecastSupportedForReplay() {
        Integer isChromeCastSupportedForReplay = getInt("IS_CHROME_CAST_SUPPORTED_FOR_REPLAY");
        return isChromeCastSupportedForReplay != null && isChromeCastSupportedForReplay == 1;
    }

    public boolean isChromecastSupportedForStartover() {
        Integer isChromeCastSupportedForStartover = getInt("IS_CHROME_CAST_SUPPORTED_FOR_STARTOVER");
        return isChromeCastSupportedForStartover != null && isChromeCastSupportedForStartover == 1;
    }

    public boolean isStreamedViaExternalApp() {
        Integer isStreamedViaExternalApp = getInt("station_isStreamedViaExternalApp");
        return isStreamedViaExternalApp != null && isStreamedViaExternalApp == 1;
    }

}
