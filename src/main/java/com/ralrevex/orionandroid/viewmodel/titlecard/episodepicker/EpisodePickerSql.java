/*
 * Assembles SQL text for the episode picker: a season list for a media group, an episode list from
 * on-demand media items, and an episode list from broadcast listings. The season and media item
 * queries are built once when the class loads. The listing query is built per instance and embeds
 * the server time read at construction, so an instance judges live and replay status against that
 * moment. Callers get the seasons query from the static getter and the two episode queries from
 * getQuery, then bind each query's single ? parameter.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker;

import androidx.annotation.NonNull;

import by.istin.android.xcore.db.impl.DBHelper;

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;
import com.ralrevex.orionandroid.dbentities.provider.Provider;
import com.ralrevex.orionandroid.dbentities.season.Season;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;
import com.ralrevex.orionandroid.model.cq5.JcrContent;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardInfoModelSql;
import com.ralrevex.orionandroid.xcore.impl.model.Recording;

final class EpisodePickerSql {

    /**
     * Read once at class load. It is declared before the static block, which uses it for the
     * stream and protection columns.
     */
    private static final VideoAssetType videoAssetType = HorizonConfig.getInstance().getVideoAssetType();
    /**
     * Takes a media group id as its one parameter and returns that group's seasons in ascending
     * series number, with each season's id under the alias parentId.
     */
    private static final String seasonsQuery = "SELECT s.seriesNumber AS seasonsNumber," +
            "s.id AS parentId " +
            "FROM " + DBHelper.getTableName(Season.class) + " AS s " +
            " WHERE s.realMediaGroupId = ? " +
            "ORDER BY s.seriesNumber ASC";

    private static final String mediaItemQuery;
    /**
     * Held per instance because its text embeds the server time read in the constructor. It still
     * holds the %1$d placeholder until getQuery fills it.
     */
    private final String listingQuery;

    static {
        // Subquery reading a media group's image, used below as the last poster fallback.
        String mediaGroupImageQuery = "(SELECT mg.IMAGE FROM " + MediaGroup.TABLE + " as mg " + " WHERE mg.real_id = " + "mediaGroupId)";
        // Takes a parent id as its one parameter and lists media items by series number, then
        // episode number. POSTER prefers the screenshot, then the still, then the group image,
        // while STILL_IMAGE prefers the still over the screenshot. SYNOPSIS falls back to the
        // short description when the long one is null. The provider join is outer, so items
        // without a provider still appear, with null provider columns.
        mediaItemQuery = "SELECT " +
                "m.real_id AS MEDIAITEM_ID_AS_STRING, " +
                "m.mediaGroupId AS MEDIA_GROUP_ID, " +
                "m.isAdult AS IS_ADULT, " +
                "m.secondaryTitle AS SECONDARY_TITLE, " +
                "m.title AS TITLE, " +
                "( CASE WHEN m.MEDIA_ITEM_SCREENSHOT " + "IS NOT NULL THEN m.MEDIA_ITEM_SCREENSHOT ELSE (" +
                "CASE WHEN m.MEDIA_ITEM_STILL_IMAGE IS NOT NULL THEN m.MEDIA_ITEM_STILL_IMAGE ELSE " +
                mediaGroupImageQuery + " END) END) AS POSTER," +
                "m.IMAGE_PORTRAIT AS IMAGE_URL_PORTRAIT, " +
                "m.IMAGE_LAND AS IMAGE_URL_LAND, " +
                "m.IMAGE_URL_LAND_PRODUCTION_STILL_URL AS IMAGE_URL_LAND_PRODUCTION_STILL_URL, " +
                "m.IMAGE_URL_SCREEN_GRAB_1 AS IMAGE_URL_SCREEN_GRAB_1, " +
                "m.IMAGE_URL_BOX_ART AS IMAGE_URL_BOX_ART, " +
                "m.IMAGE_URL_STILL AS IMAGE_URL_STILL, " +
                "CASE WHEN " +
                "m.MEDIA_ITEM_STILL_IMAGE" +
                " IS NOT NULL THEN " +
                "m.MEDIA_ITEM_STILL_IMAGE" +
                " ELSE " +
                "m.MEDIA_ITEM_SCREENSHOT" +
                " END AS " +
                "STILL_IMAGE" + ", " +
                "m.seriesNumber AS SERIES_NUMBER, " +
                episodeNumberClause("m.seriesEpisodeNumber") + " AS SERIES_EPISODE_NUMBER, " +
                "m.duration AS DURATION, " +
                "( CASE WHEN longDescription IS NULL THEN m.description ELSE m.longDescription END ) AS SYNOPSIS," +
                "m.mediaType AS MEDIA_TYPE, " +
                "m.isBlurredImage AS IS_BLURRED_IMAGE, " +
                "m.providerId AS STATION_ID, " +
                "p.IS_CHROME_CAST_SUPPORTED_FOR_VOD AS CHROME_CAST_SUPPORTED_FOR_VOD," + TitleCardInfoModelSql.getSqlMediaItemAlternativeProviders() + " AS ALTERNATIVE_PROVIDERS, " +
                TitleCardInfoModelSql.getVideoStreams(2, videoAssetType) + " AS VIDEO_STREAM," +
                TitleCardInfoModelSql.getProtection(2, videoAssetType) + " AS VIDEO_PROTECTION," +
                TitleCardInfoModelSql.getMediaGroupTitleSql() + " AS MEDIA_GROUP_TITLE " +
                "FROM " +
                MediaItem.TABLE + " AS m " +
                " LEFT OUTER JOIN " +
                Provider.TABLE + " AS p ON m.providerId = p.id WHERE m.parentId = ? ORDER BY m.seriesNumber ASC, m.seriesEpisodeNumber ASC";
    }

    /**
     * Builds the listing query, which takes a media group id and returns listings ordered by start
     * time. Recordings and DVR rows are left-joined, so a listing with several matches would give
     * several rows, and GROUP BY on the listing id folds them into one. HAS_REPLAY holds only for
     * replay listings that started by the construction-time server time, and only when the flag
     * filled in later is 1. DURATION uses the stored duration, else end minus start divided by
     * 1000, so a span of 1800000 gives 1800.
     */
    EpisodePickerSql() {
        String episodeNumberClause = episodeNumberClause("l.program_seriesEpisodeNumber");
        // While the listing is airing, the channel's blur flag applies; otherwise the listing's
        // own flag does.
        String isBlurredImageSQL = ("CASE WHEN " + currentAirTimeCondition() + " THEN c.isBlurredImage ELSE l.isBlurredImage END");
        // %1$d is filled with the replay-enabled flag in getQuery
        listingQuery = "SELECT l.id_as_string AS LISTING_ID_AS_STRING, " +
                "l.scCridImi AS LISTING_CRID_IMI_ID, " +
                "l.program_mediaGroupId AS MEDIA_GROUP_ID, " +
                "l.program_id_as_string AS PROGRAM_ID, " +
                "l.program_isAdult AS IS_ADULT, " +
                "c.station_isStreamedViaExternalApp AS station_isStreamedViaExternalApp, " +
                "c.CHANNEL_EXTERNAL_APP_NAME AS CHANNEL_EXTERNAL_APP_NAME, " +
                "c.CHANNEL_EXTERNAL_APP_STREAM_URL AS CHANNEL_EXTERNAL_APP_STREAM_URL, " +
                "c.channel_id AS CHANNEL_ID, " +
                "c.station_serviceId AS STATION_SERVICE_ID, " +
                "c.CHANNEL_IMAGE_STREAM AS IMAGE_STREAM_URL, " +
                "l.startTime AS START_TIME, " +
                "l.replayTvAvailable AS REPLAY_TV_AVAILABLE," +
                "l.endTime AS END_TIME, " +
                "l.program_seriesNumber AS SERIES_NUMBER, " +
                "r.status AS RECORDING_STATUS, " +
                "c.IS_CHROME_CAST_SUPPORTED_FOR_LINEAR AS CHROME_CAST_SUPPORTED_FOR_LINEAR," +
                "c.IS_CHROME_CAST_SUPPORTED_FOR_REPLAY AS CHROME_CAST_SUPPORTED_FOR_REPLAY," +
                "c.IS_CHROME_CAST_SUPPORTED_FOR_STARTOVER AS CHROME_CAST_SUPPORTED_FOR_STARTOVER," +
                "c.startoverEntitled AS STARTOVER_ENTITLED," +
                "c.replayTvEnabled AS STATION_REPLAY_TV_ENTITLED," +
                "c.replayTvAvailability AS STATION_REPLAY_AVAILABILITY," +
                "c.replayTvVosdalAvailability AS STATION_REPLAY_TV_VOSDAL_AVAILABILITY," +
                "c.startoverAvailability AS STATION_STARTOVER_AVAILABILITY," +
                episodeNumberClause + " AS SERIES_EPISODE_NUMBER, " +
                "l.LISTING_STILL_IMAGE AS STILL_IMAGE, " +
                "l.LISTING_IMAGE AS POSTER, " +
                "l.LISTING_IMAGE_PORTRAIT AS IMAGE_URL_PORTRAIT, " +
                "l.LISTING_IMAGE_LAND AS IMAGE_URL_LAND, " +
                "l.IMAGE_URL_LAND_PRODUCTION_STILL_URL AS IMAGE_URL_LAND_PRODUCTION_STILL_URL, " +
                "l.IMAGE_URL_SCREEN_GRAB_1 AS IMAGE_URL_SCREEN_GRAB_1, " +
                "l.IMAGE_URL_BOX_ART AS IMAGE_URL_BOX_ART, " +
                "l.IMAGE_URL_STILL AS IMAGE_URL_STILL, " +
                isBlurredImageSQL + " AS IS_BLURRED_IMAGE, " +
                TitleCardInfoModelSql.getListingMediaGroupId() + " AS LISTING_ROOT_MEDIAGROUP_ID, " +
                TitleCardInfoModelSql.getSqlListingAlternativeProviders() + " AS ALTERNATIVE_PROVIDERS, " +
                "( CASE WHEN program_longDescription IS NULL THEN l.program_description ELSE l.program_longDescription END ) AS SYNOPSIS," +
                "l.program_secondaryTitle AS SECONDARY_TITLE, " +
                "l.program_title AS TITLE, " +
                "l.program_mediaType AS MEDIA_TYPE, " +
                "l.stationId AS STATION_ID, " +
                "l.isReplayTv AND (l.startTime <=  " + IServerTime.Impl.get().getServerTime() + ") AND %1$d" + " AS HAS_REPLAY, " +
                "l.program_seriesNumber IS NULL " + " AS IS_TV_SHOW, " +
                currentAirTimeCondition() +
                " AS IS_LIVE, CASE WHEN l.duration IS NOT NULL THEN l.duration ELSE (l.endTime - l.startTime) / 1000 END AS DURATION, " +
                "ndvr.recordingId AS NDVR_RECORDING_ID, " +
                "ndvr.LDVR_ID AS LDVR_ID, " +
                "ndvr.CPE_ID AS CPE_ID, " +
                "ndvr.CHANNEL_BASED_AUTHORIZATION AS CHANNEL_BASED_AUTHORIZATION, " +
                "ndvr.RESTRICTED AS RESTRICTED, " +
                "ndvr.RESOLUTION AS RESOLUTION, " +
                "ndvr.recordingState, " +
                "c.station_recordingPostPadding AS STATION_POST_PADDING," +
                TitleCardInfoModelSql.getVideoStreams(0, videoAssetType) + "LIVE_VIDEO_STREAM , " +
                TitleCardInfoModelSql.getVideoStreams(1, videoAssetType) + "VIDEO_STREAM " +
                ", " +
                " CASE WHEN " + currentAirTimeCondition() + " THEN " + TitleCardInfoModelSql.getProtection(0, videoAssetType) + " ELSE " + TitleCardInfoModelSql.getProtection(1, videoAssetType) + " END as VIDEO_PROTECTION," +
                TitleCardInfoModelSql.getReplayMediaGroupTitleSql() + " AS MEDIA_GROUP_TITLE " +
                "FROM " +
                DBHelper.getTableName(Listing.class) + " AS l " +
                " LEFT JOIN " +
                DBHelper.getTableName(Channel.class) + " AS c ON c.STATION_ID_FROM_CHANNEL = l.stationId" +
                " LEFT JOIN " + Recording.TABLE + " AS r ON r.listingId = l.id_as_string" +
                " LEFT JOIN " + DvrRecording.TABLE + " AS ndvr ON ndvr.listingId = l.id_as_string" +
                " WHERE l.program_mediaGroupId = ? GROUP BY l.id_as_string ORDER BY l.startTime ASC";
    }

    /**
     * Static because the seasons query depends on neither server time nor instance state.
     */
    static String getSeasonsQuery() {
        return seasonsQuery;
    }

    /**
     * Wraps a column so that 0, and any number above the configured episode threshold, become
     * null. Without jcr content the condition is the constant 1, so only zero is dropped. With a
     * threshold of 50, 12 stays 12, while 0 and 60 become null. The threshold is read on each
     * call.
     */
    @NonNull
    private static String episodeNumberClause(String columnName) {
        String aliasCondition;
        JcrContent jcrContent = HorizonConfig.getInstance().getCq5().getJcrContent();
        aliasCondition = jcrContent == null ? "1" : columnName + " <= " + jcrContent.getEpisodeNumberThreshold();
        return "CASE WHEN " + aliasCondition
                + " AND " + columnName + " != 0 THEN " + columnName + " ELSE null END";
    }

    /**
     * True only when a listing has both times set and the server time lies strictly between them.
     * With start 1000 and end 2000, a server time of 1500 passes, but 1000 or 2000 does not.
     */
    private static String currentAirTimeCondition() {
        // Read on every call and written into the SQL as a literal, so the condition does not move
        // with the clock once the query text is built.
        long serverTime = IServerTime.Impl.get().getServerTime();
        return "l.startTime IS NOT NULL AND l.endTime IS NOT NULL AND (l.startTime < " + serverTime
                + " AND l.endTime > " + serverTime + " )";
    }

    // 0 selects the media item query, 1 the listing query
    final String getQuery(int dataType) {
        switch (dataType) {
            case 0:
                return mediaItemQuery;

            case 1:
                // Fills %1$d with 1 or 0 from the replay setting at each call, so a change in that
                // setting takes effect without a new instance.
                return StringUtil.format(listingQuery,
                        HorizonConfig.getInstance().isReplayEnabled() ? 1 : 0);

            // Any other value yields an empty string rather than an exception.
            default:
                return "";
        }
    }
}
