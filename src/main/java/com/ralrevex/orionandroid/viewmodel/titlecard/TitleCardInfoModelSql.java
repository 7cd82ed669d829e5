package com.ralrevex.orionandroid.viewmodel.titlecard;

import by.istin.android.xcore.db.impl.DBHelper;

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.cursors.VideosCursor;
import com.ralrevex.orionandroid.dbentities.alternativeproviders.AlternativeProviders;
import com.ralrevex.orionandroid.dbentities.cast.Cast;
import com.ralrevex.orionandroid.dbentities.category.Category;
import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.directors.Directors;
import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;
import com.ralrevex.orionandroid.dbentities.provider.Provider;
import com.ralrevex.orionandroid.dbentities.season.Season;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;

/**
 * The title card's SQL. The details queries select the columns that TitleCardDetailsModel,
 * ActionDetails, ChromeCastSupportsDetails and ThirdPartyModel read from a row; the listing
 * queries use the aliases l (listing), c (channel) and d (network recording), the media item
 * queries m (media item) and p (provider). Ids are bound as "?" arguments. WATCHLIST_ID is the
 * title that the watchlist keeps: the group, or the show of an episode or a listing; a listing's
 * PROVIDER_ID is its channel, as in its alternative providers.
 */
public final class TitleCardInfoModelSql {

    /**
     * The asset type whose streams the title card shows, read once when the class loads.
     */
    public static final VideoAssetType VIDEO_TYPE = HorizonConfig.getInstance().getVideoAssetType();

    private static final TitleCardInfoSqlProvider SQL_PROVIDER = new TitleCardInfoSqlProvider();

    private TitleCardInfoModelSql() {
    }

    /**
     * A scalar subquery for the stream URL: stream type 0 = the channel's live stream, 1 = the
     * listing's, 2 = the media item's.
     */
    public static String getVideoStreams(int streamType, VideoAssetType videoType) {
        return SQL_PROVIDER.getVideoStream(streamType, videoType);
    }

    public static String getProtection(int streamType, VideoAssetType videoType) {
        return SQL_PROVIDER.getProtection(streamType, videoType);
    }

    /**
     * The title of the media item's (m) group.
     */
    public static String getMediaGroupTitleSql() {
        return "(SELECT mg.title FROM " + MediaGroup.TABLE + " AS mg WHERE mg.real_id = m.mediaGroupId LIMIT 1)";
    }

    /**
     * The title of the listing's (l) group.
     */
    public static String getReplayMediaGroupTitleSql() {
        return "(SELECT mg.title FROM " + MediaGroup.TABLE + " AS mg WHERE mg.real_id = l.program_mediaGroupId LIMIT 1)";
    }

    /**
     * The group whose listings are the episodes of the listing (l): its root, else its own group.
     */
    public static String getListingMediaGroupId() {
        return "(CASE WHEN l.program_rootId IS NOT NULL THEN l.program_rootId ELSE l.program_mediaGroupId END)";
    }

    /**
     * The other channels that show the listing (l), comma separated, each as
     * "providerId///recordingId///listingId///channel logo///channel title".
     */
    public static String getSqlListingAlternativeProviders() {
        return "(SELECT GROUP_CONCAT(ap.providerId || '///' || IFNULL(ad.recordingId, '') || '///' || IFNULL(ap.listingId, '')"
                + " || '///' || IFNULL(ac.CHANNEL_IMAGE, '') || '///' || IFNULL(ac.station_title, ''), ',')"
                + " FROM " + DBHelper.getTableName(AlternativeProviders.class) + " AS ap"
                + " LEFT JOIN " + Listing.TABLE + " AS al ON al.id_as_string = ap.listingId"
                + " LEFT JOIN " + Channel.TABLE + " AS ac ON ac.STATION_ID_FROM_CHANNEL = al.stationId"
                + " LEFT JOIN " + DvrRecording.TABLE + " AS ad ON ad.listingId = ap.listingId"
                + " WHERE ap." + AlternativeProviders.BASE_LISTING_ID + " = l._id)";
    }

    /**
     * The other providers of the media item (m), in the same form, with the provider's logo and
     * title.
     */
    public static String getSqlMediaItemAlternativeProviders() {
        return "(SELECT GROUP_CONCAT(ap.providerId || '///' || '' || '///' || IFNULL(ap.listingId, '')"
                + " || '///' || IFNULL(app.PROVIDER_LOGO, '') || '///' || IFNULL(app.title, ''), ',')"
                + " FROM " + DBHelper.getTableName(AlternativeProviders.class) + " AS ap"
                + " LEFT JOIN " + Provider.TABLE + " AS app ON app.id = ap.providerId"
                + " WHERE ap." + AlternativeProviders.BASE_MEDIA_ITEM_ID + " = m._id)";
    }

    /**
     * The names of an item's cast or directors, joined with "; " in their order.
     */
    private static String people(Class<?> table, String itemColumn, String itemId) {
        return "(SELECT GROUP_CONCAT(value, '; ') FROM (SELECT pp.value FROM " + DBHelper.getTableName(table)
                + " AS pp WHERE pp." + itemColumn + " = " + itemId + " ORDER BY pp._id ASC))";
    }

    private static String currentAirTimeCondition() {
        long serverTime = IServerTime.Impl.get().getServerTime();
        return "(l.startTime < " + serverTime + " AND l.endTime > " + serverTime + ")";
    }

    /**
     * The listing (l), its channel (c) and its network recording (d), if any.
     */
    private static String listingColumns() {
        return "SELECT l._id AS LISTING_ID, l.id_as_string AS LISTING_ID_AS_STRING, l.scCridImi AS LISTING_CRID_IMI_ID, "
                + "l.program_mediaGroupId AS MEDIA_GROUP_ID, l.program_rootId AS ROOT_ID, l.program_parentId AS PARENT_ID, "
                + "l.program_id_as_string AS PROGRAM_ID, l.program_isAdult AS IS_ADULT, "
                + "l.program_title AS TITLE, l.program_secondaryTitle AS SECONDARY_TITLE, "
                + "(CASE WHEN l.program_longDescription IS NULL THEN l.program_description ELSE l.program_longDescription END) AS DESCRIPTION, "
                + "l.program_mediaType AS MEDIA_TYPE, l.program_seriesNumber AS SERIES_NUMBER, "
                + "l.program_seriesEpisodeNumber AS SERIES_EPISODE_NUMBER, l.program_year AS YEAR_OF_PRODUCTION, "
                + "l.program_parentalRating AS AGE_RATING, "
                + VideosCursor.getSqlJoinedGenres(Category.LISTING_ID, "l._id") + ", "
                + people(Cast.class, Cast.LISTING_ID, "l._id") + " AS CAST, "
                + people(Directors.class, Directors.LISTING_ID, "l._id") + " AS DIRECTOR, "
                + "l.startTime AS START_TIME, l.endTime AS END_TIME, l.actualStartTime AS ACTUAL_START_TIME, "
                + "l.expirationDate AS EXPIRATION_DATE, l.isReplayTv AS IS_REPEATABLE, "
                + "l.replayTvAvailable AS REPLAY_TV_AVAILABLE, l.REPLAY_ENABLED_ON_MOBILE_CLIENTS AS REPLAY_ENABLED_ON_MOBILE_CLIENT, "
                + "l.BLACKOUTS AS BLACKOUTS, l.subtitleLanguages AS SUBTITLES, l.product_ids AS PRODUCT_IDS, "
                + "l.LISTING_IMAGE AS POSTER, l.LISTING_STILL_IMAGE AS STILL_IMAGE, l.LISTING_IMAGE_PORTRAIT AS IMAGE_URL_PORTRAIT, "
                + "l.LISTING_IMAGE_LAND AS IMAGE_URL_LAND, l.IMAGE_URL_LAND_PRODUCTION_STILL_URL AS IMAGE_URL_LAND_PRODUCTION_STILL_URL, "
                + "l.IMAGE_URL_SCREEN_GRAB_1 AS IMAGE_URL_SCREEN_GRAB_1, l.IMAGE_URL_BOX_ART AS IMAGE_URL_BOX_ART, "
                + "l.IMAGE_URL_STILL AS IMAGE_URL_STILL, l.BOX_COVER_IMAGE_URL AS BOX_COVER_IMAGE_URL, "
                + "l.EPISODE_POSTER_IMAGE_URL AS EPISODE_POSTER_URL, "
                + "(CASE WHEN l.duration IS NOT NULL THEN l.duration ELSE (l.endTime - l.startTime) / 1000 END) AS DURATION, "
                + "l.stationId AS STATION_ID, l.stationId AS PROVIDER_ID, c.station_serviceId AS STATION_SERVICE_ID, c.station_title AS STATION_TITLE, "
                + "c.title AS CHANNEL_TITLE, c.CHANNEL_IMAGE AS CHANNEL_IMAGE, c.CHANNEL_IMAGE_STREAM AS IMAGE_STREAM_URL, "
                + "c.visible AS visible, c.station_isHd AS IS_HD, c.station_isWifiOnlyEnabled AS WIFI_ONLY_ENABLED, "
                + "c.station_outOfCountry3GStreamingEnabled AS station_outOfCountry3GStreamingEnabled, "
                + "c.station_isOutOfHomeEnabled AS OUT_OF_HOME_ENABLED, "
                + "c.station_recordingPadding AS STATION_PRE_PADDING, c.station_recordingPostPadding AS STATION_POST_PADDING, "
                + "c.startoverEntitled AS startoverEntitled, c.replayTvEnabled AS STATION_REPLAY_TV_ENTITLED, "
                + "c.replayTvAvailability AS STATION_REPLAY_AVAILABILITY, c.replayTvVosdalAvailability AS STATION_REPLAY_TV_VOSDAL_AVAILABILITY, "
                + "c.startoverAvailability AS STATION_STARTOVER_AVAILABILITY, "
                + "c.ReplayTVDisabledOnMobileClient AS REPLAY_TV_DISABLED_ON_MOBILE_CLIENT, "
                + "c.station_is_ppv_packages_available AS STATION_IS_PPV_PACKAGES_AVAILABLE, "
                + "c.station_isStreamedViaExternalApp AS station_isStreamedViaExternalApp, "
                + "c.CHANNEL_EXTERNAL_APP_NAME AS CHANNEL_EXTERNAL_APP_NAME, c.CHANNEL_EXTERNAL_APP_STREAM_URL AS CHANNEL_EXTERNAL_APP_STREAM_URL, "
                + "c.IS_CHROME_CAST_SUPPORTED_FOR_LINEAR AS CHROME_CAST_SUPPORTED_FOR_LINEAR, "
                + "c.IS_CHROME_CAST_SUPPORTED_FOR_REPLAY AS CHROME_CAST_SUPPORTED_FOR_REPLAY, "
                + "c.IS_CHROME_CAST_SUPPORTED_FOR_STARTOVER AS CHROME_CAST_SUPPORTED_FOR_STARTOVER, "
                + "c.IS_CHROME_CAST_SUPPORTED_FOR_NDVR AS CHROME_CAST_SUPPORTED_FOR_NDVR, "
                + "d.recordingId AS NDVR_RECORDING_ID, d.LDVR_ID AS LDVR_ID, d.CPE_ID AS CPE_ID, d.recordingState AS recordingState, "
                + "d.CHANNEL_BASED_AUTHORIZATION AS CHANNEL_BASED_AUTHORIZATION, d.RESTRICTED AS RESTRICTED, d.RESOLUTION AS RESOLUTION, "
                + getListingMediaGroupId() + " AS LISTING_ROOT_MEDIAGROUP_ID, " + getListingMediaGroupId() + " AS WATCHLIST_ID, "
                + getSqlListingAlternativeProviders() + " AS ALTERNATIVE_PROVIDERS, "
                + getReplayMediaGroupTitleSql() + " AS MEDIA_GROUP_TITLE, "
                + getVideoStreams(0, VIDEO_TYPE) + " AS LIVE_VIDEO_STREAM, "
                + getVideoStreams(1, VIDEO_TYPE) + " AS VIDEO_STREAM, "
                + getProtection(0, VIDEO_TYPE) + " AS LIVE_VIDEO_PROTECTION, "
                + "(CASE WHEN " + currentAirTimeCondition() + " THEN " + getProtection(0, VIDEO_TYPE)
                + " ELSE " + getProtection(1, VIDEO_TYPE) + " END) AS VIDEO_PROTECTION "
                + "FROM " + Listing.TABLE + " AS l"
                + " LEFT JOIN " + Channel.TABLE + " AS c ON c.STATION_ID_FROM_CHANNEL = l.stationId";
    }

    /**
     * One listing by its id (one argument).
     */
    public static String getListingInfoSQL() {
        return listingColumns()
                + " LEFT JOIN " + DvrRecording.TABLE + " AS d ON d.listingId = l.id_as_string"
                + " WHERE l.id_as_string = ? LIMIT 1";
    }

    /**
     * The listing's row for its action menu (one argument: the listing id), with its channel's logo.
     */
    public static String getActionMenuListingInfoSQL() {
        return getListingInfoSQL().replace(" FROM " + Listing.TABLE + " AS l LEFT JOIN ", ", c.CHANNEL_IMAGE AS LOGO"
                + " FROM " + Listing.TABLE + " AS l LEFT JOIN ");
    }

    /**
     * One network recording by its recording id (one argument), with its listing and channel. The
     * recording's own listing id, titles, times and station stand where its listing isn't stored.
     */
    public static String getNdvrInfoSql() {
        return listingColumns().replace(" FROM " + Listing.TABLE + " AS l LEFT JOIN ",
                " FROM " + DvrRecording.TABLE + " AS d LEFT JOIN " + Listing.TABLE
                        + " AS l ON l.id_as_string = d.listingId LEFT JOIN ")
                .replace("l.id_as_string AS", "COALESCE(l.id_as_string, d.listingId) AS")
                .replace("l.program_title AS", "COALESCE(l.program_title, d.title) AS")
                .replace("l.program_secondaryTitle AS", "COALESCE(l.program_secondaryTitle, d.episodeTitle) AS")
                .replace("(CASE WHEN l.program_longDescription", "(CASE WHEN l._id IS NULL THEN d.synopsis WHEN l.program_longDescription")
                .replace("l.startTime AS", "COALESCE(l.startTime, d.startTime) AS")
                .replace("l.endTime AS", "COALESCE(l.endTime, d.endTime) AS")
                .replace("THEN l.duration ELSE", "THEN l.duration WHEN l._id IS NULL THEN d.duration ELSE")
                .replace("l.stationId AS", "COALESCE(l.stationId, d.stationId) AS")
                .replace("= l.stationId", "= COALESCE(l.stationId, d.stationId)")
                + " WHERE d.recordingId = ? LIMIT 1";
    }

    /**
     * A listing (first argument) with the network recording of it (second argument, the same
     * listing id), if there is one.
     */
    public static String getNdvrInfoSqlByListingId() {
        return listingColumns()
                + " LEFT JOIN " + DvrRecording.TABLE + " AS d ON d.listingId = ?"
                + " WHERE l.id_as_string = ? LIMIT 1";
    }

    /**
     * One media group by its id (one argument), with its provider (p).
     */
    public static String getMediaGroupInfoSQL() {
        return "SELECT mg.real_id AS MEDIA_GROUP_ID, mg.real_id AS WATCHLIST_ID, mg.rootId AS ROOT_ID, mg.parentId AS PARENT_ID, "
                + "mg.title AS TITLE, mg.title AS MEDIA_GROUP_TITLE, mg.isAdult AS IS_ADULT, "
                + "(CASE WHEN mg.longDescription IS NULL THEN mg.description ELSE mg.longDescription END) AS DESCRIPTION, "
                + "mg.year AS YEAR_OF_PRODUCTION, mg.groupParentalRating AS AGE_RATING, mg.duration AS DURATION, "
                + "mg.seriesNumber AS SERIES_NUMBER, mg.expirationDate AS EXPIRATION_DATE, "
                + "COALESCE(mg.latestBroadcastStartTime, mg.earliestBroadcastStartTime) AS START_TIME, mg.stationId AS STATION_ID, "
                + "mg.currentChildMediaTypeCounts_Episode AS SERIES_AMOUNT, "
                + "mg.currentTvodProductIds AS TVOD_PRODUCT_IDS, mg.currentProductIds AS PRODUCT_IDS, "
                + "mg.IMAGE AS POSTER, mg.IMAGE_LAND AS IMAGE_URL_LAND, mg.IMAGE_URL_PORTRAIT AS IMAGE_URL_PORTRAIT, "
                + "mg.MEDIA_GROUP_STILL_IMAGE AS STILL_IMAGE, "
                + VideosCursor.getSqlJoinedGenres(Category.MEDIA_GROUP_ID, "mg._id") + ", "
                + "mg.providerId AS PROVIDER_ID, p.title AS CHANNEL_TITLE, p.PROVIDER_LOGO AS CHANNEL_IMAGE, "
                + "p.IS_CHROME_CAST_SUPPORTED_FOR_VOD AS CHROME_CAST_SUPPORTED_FOR_VOD, "
                + people(Cast.class, Cast.MEDIA_GROUP_ID, "mg._id") + " AS CAST, "
                + people(Directors.class, Directors.MEDIA_GROUP_ID, "mg._id") + " AS DIRECTOR "
                + "FROM " + MediaGroup.TABLE + " AS mg"
                + " LEFT OUTER JOIN " + Provider.TABLE + " AS p ON p.id = mg.providerId"
                + " WHERE mg.real_id = ? ORDER BY mg._id DESC LIMIT 1";
    }

    /**
     * A media item (m), its provider (p) and the channel (c) of its listing, if any.
     */
    private static String vodColumns() {
        return "SELECT m._id AS DATABASE_ID, m.real_id AS MEDIAITEM_ID_AS_STRING, m.mediaGroupId AS MEDIA_GROUP_ID, "
                + "m.parentId AS PARENT_ID, m.rootId AS ROOT_ID, m.rootId AS WATCHLIST_ID, m.relatedId AS RELATED_ID, m.listingId AS LISTING_ID_AS_STRING, "
                + "mg.groupType AS GROUP_TYPE, mg.title AS MEDIA_GROUP_TITLE, m.isAdult AS IS_ADULT, "
                + "m.title AS TITLE, m.secondaryTitle AS SECONDARY_TITLE, "
                + "(CASE WHEN m.longDescription IS NULL THEN m.description ELSE m.longDescription END) AS DESCRIPTION, "
                + "m.mediaType AS MEDIA_TYPE, m.vod_type AS CURRENT_VOD_TYPE, m.seriesNumber AS SERIES_NUMBER, "
                + "m.seriesEpisodeNumber AS SERIES_EPISODE_NUMBER, m.year AS YEAR_OF_PRODUCTION, m.studio AS STUDIO_NAME, "
                + "m.parentalRating AS AGE_RATING, m.duration AS DURATION, "
                + VideosCursor.getSqlJoinedGenres(Category.MEDIA_ITEM_ID, "m._id") + ", "
                + people(Cast.class, Cast.MEDIA_ITEM_ID, "m._id") + " AS CAST, "
                + people(Directors.class, Directors.MEDIA_ITEM_ID, "m._id") + " AS DIRECTOR, "
                + "m.expirationDate AS EXPIRATION_DATE, m.subtitleLanguages AS SUBTITLES, "
                + "COALESCE(m.latestBroadcastStartTime, m.airDate) AS START_TIME, m.latestBroadcastEndTime AS END_TIME, "
                + "IFNULL(m.currentTvodCount, 0) AS TVOD_PRODUCT_COUNT, m.currentTvodProductIds AS TVOD_PRODUCT_IDS, "
                + "m.currentProductIds AS PRODUCT_IDS, m.maxDownloadsPerAsset AS MAX_DOWNLOADS_PER_ASSET, "
                + "(CASE WHEN m.MEDIA_ITEM_SCREENSHOT IS NOT NULL THEN m.MEDIA_ITEM_SCREENSHOT ELSE m.MEDIA_ITEM_STILL_IMAGE END) AS POSTER, "
                + "(CASE WHEN m.MEDIA_ITEM_STILL_IMAGE IS NOT NULL THEN m.MEDIA_ITEM_STILL_IMAGE ELSE m.MEDIA_ITEM_SCREENSHOT END) AS STILL_IMAGE, "
                + "m.IMAGE_PORTRAIT AS IMAGE_URL_PORTRAIT, m.IMAGE_LAND AS IMAGE_URL_LAND, "
                + "m.IMAGE_URL_LAND_PRODUCTION_STILL_URL AS IMAGE_URL_LAND_PRODUCTION_STILL_URL, "
                + "m.IMAGE_URL_SCREEN_GRAB_1 AS IMAGE_URL_SCREEN_GRAB_1, m.IMAGE_URL_BOX_ART AS IMAGE_URL_BOX_ART, "
                + "m.IMAGE_URL_STILL AS IMAGE_URL_STILL, m.BOX_COVER_IMAGE_URL AS BOX_COVER_IMAGE_URL, "
                + "m.EPISODE_POSTER_IMAGE_URL AS EPISODE_POSTER_URL, "
                + "m.providerId AS PROVIDER_ID, p.title AS CHANNEL_TITLE, p.PROVIDER_LOGO AS CHANNEL_IMAGE, "
                + "p.outOfCountry3GStreamingEnabled AS station_outOfCountry3GStreamingEnabled, "
                + "p.IS_CHROME_CAST_SUPPORTED_FOR_VOD AS CHROME_CAST_SUPPORTED_FOR_VOD, "
                + getSqlMediaItemAlternativeProviders() + " AS ALTERNATIVE_PROVIDERS, "
                + "m.isReplayTv AS REPLAY_TV_AVAILABLE, c.station_serviceId AS STATION_SERVICE_ID, "
                + "c.startoverEntitled AS startoverEntitled, c.replayTvEnabled AS STATION_REPLAY_TV_ENTITLED, "
                + "c.startoverAvailability AS STATION_STARTOVER_AVAILABILITY, "
                + "c.ReplayTVDisabledOnMobileClient AS REPLAY_TV_DISABLED_ON_MOBILE_CLIENT, "
                + "c.station_is_ppv_packages_available AS STATION_IS_PPV_PACKAGES_AVAILABLE, "
                + "c.station_isStreamedViaExternalApp AS station_isStreamedViaExternalApp, "
                + "c.CHANNEL_EXTERNAL_APP_NAME AS CHANNEL_EXTERNAL_APP_NAME, c.CHANNEL_EXTERNAL_APP_STREAM_URL AS CHANNEL_EXTERNAL_APP_STREAM_URL, "
                // a media item has no listing's blackouts, crid or live stream, nor a recording's restrictions
                + "NULL AS BLACKOUTS, NULL AS LISTING_CRID_IMI_ID, NULL AS LIVE_VIDEO_STREAM, "
                + "NULL AS CHANNEL_BASED_AUTHORIZATION, NULL AS RESTRICTED, NULL AS RESOLUTION, "
                + getVideoStreams(2, VIDEO_TYPE) + " AS VIDEO_STREAM, "
                + getProtection(2, VIDEO_TYPE) + " AS VIDEO_PROTECTION "
                + "FROM " + MediaItem.TABLE + " AS m"
                + " LEFT JOIN " + MediaGroup.TABLE + " AS mg ON mg.real_id = m.mediaGroupId"
                + " LEFT OUTER JOIN " + Provider.TABLE + " AS p ON p.id = m.providerId"
                + " LEFT JOIN " + Channel.TABLE + " AS c ON c.STATION_ID_FROM_CHANNEL = m.stationId";
    }

    /**
     * The newest stored row of a media item; its id is bound twice. At most limit rows.
     */
    public static String getVodInfoSQL(int limit) {
        return vodColumns() + " WHERE m.real_id = ? AND m._id = (SELECT MAX(_id) FROM " + MediaItem.TABLE
                + " WHERE real_id = ?) LIMIT " + limit;
    }

    /**
     * The first on-demand episode of a series after an episode number. Arguments: "" (no listing),
     * the series' media group id, the episode number.
     */
    public static String getNextVodEpisodeSQL() {
        return vodColumns() + " WHERE IFNULL(m.listingId, '') = ? AND m.mediaGroupId = ? AND m.seriesEpisodeNumber > ?"
                + " ORDER BY m.seriesEpisodeNumber ASC LIMIT 1";
    }

    /**
     * The last on-demand episode of a series up to an episode number; arguments as for the next.
     */
    public static String getPreviousVodEpisodeSQL() {
        return vodColumns() + " WHERE IFNULL(m.listingId, '') = ? AND m.mediaGroupId = ? AND m.seriesEpisodeNumber <= ?"
                + " ORDER BY m.seriesEpisodeNumber DESC LIMIT 1";
    }

    /**
     * The id of the season after a season of a series. Arguments: the series' media group id,
     * the season id.
     */
    public static String getNextSeriesSeasonIdSQL() {
        return seasonSql(">", "ASC");
    }

    public static String getPreviousSeriesSeasonIdSQL() {
        return seasonSql("<", "DESC");
    }

    private static String seasonSql(String comparison, String order) {
        String table = DBHelper.getTableName(Season.class);
        return "SELECT s.id AS id FROM " + table + " AS s WHERE s.realMediaGroupId = ?1 AND s.seriesNumber " + comparison
                + " (SELECT cs.seriesNumber FROM " + table + " AS cs WHERE cs.id = ?2 AND cs.realMediaGroupId = ?1)"
                + " ORDER BY s.seriesNumber " + order + " LIMIT 1";
    }
}
