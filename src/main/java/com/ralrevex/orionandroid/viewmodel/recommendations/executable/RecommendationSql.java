/*
 * Defines one SQL query that lists the recommendations stored under a given uri, resolving each to
 * a VOD media group, a TV listing, or both, ordered by stored position. Columns holds the alias
 * names the query gives its result columns, so VOD and listing values in the same row keep
 * distinct names.
 */
package com.ralrevex.orionandroid.viewmodel.recommendations.executable;

import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;
import com.ralrevex.orionandroid.dbentities.recommendationsresult.RecommendationsResult;

public interface RecommendationSql {

    /**
     * Each constant is the alias of one SELECT column. VOD aliases draw on the media group, media
     * item and that group's channel; listing aliases draw on the listing and its channel.
     */
    interface Columns {

        interface VodRecommendation {

            String MEDIA_GROUP_ID = "VOD_MEDIA_GROUP_ID";
            String TITLE = "VOD_TITLE";
            String START_TIME = "VOD_START_TIME";
            String EPISODE_COUNT = "VOD_EPISODE_COUNT";
            /**
             * Unlike its siblings this alias has no VOD_ prefix; renaming it changes the column
             * name seen in results.
             */
            String CHILD_COUNT = "CHILD_COUNT";
            String ADULT = "VOD_IS_ADULT";
            String IMAGE = "VOD_IMAGE";
            String IMAGE_PORTRAIT = "VOD_IMAGE_PORTRAIT";
            String IS_REPLAY_TV = "VOD_IS_REPLAY_TV";
            String SERIES = "VOD_SERIES";
            String DURATION = "VOD_DURATION";
            String PROVIDER = "VOD_PROVIDER";

        }

        interface ListingRecommendation {

            String LISTING_ID = "LISTING_ID";
            String TITLE = "LISTING_TITLE";
            String START_TIME = "LISTING_START_TIME";
            String MEDIA_GROUP_ID = "LISTING_MEDIA_GROUP_ID";
            String ADULT = "LISTING_IS_ADULT";
            String IMAGE = "LISTING_IMAGE";
            String IMAGE_PORTRAIT = "LISTING_IMAGE_PORTRAIT";
            String PROVIDER = "LISTING_PROVIDER";
        }

    }

    /**
     * Starts from the recommendation result rows whose uri equals the single bound argument and
     * LEFT JOINs the rest, so a row missing a media group or listing survives with nulls in those
     * columns; the WHERE then keeps only rows that found at least one of the two. The channel
     * table is joined twice, as chm via the media group's station and chl via the listing's
     * station, giving separate provider names. CHILD_COUNT takes the feature film count, else the
     * episode count, else 0: no film count and 5 episodes gives 5. SERIES is 1 whenever groupType
     * is non-null.
     */
    String SQL_QUERY = "SELECT mg.real_id AS " + Columns.VodRecommendation.MEDIA_GROUP_ID
            + "," + "mg.title AS " + Columns.VodRecommendation.TITLE
            + "," + "mg.latestBroadcastStartTime AS " + Columns.VodRecommendation.START_TIME
            + "," + "mg.currentChildMediaTypeCounts_Episode AS " + Columns.VodRecommendation.EPISODE_COUNT
            + ", " + "COALESCE  ( mg.currentChildMediaTypeCounts_FeatureFilm," + "mg.currentChildMediaTypeCounts_Episode, 0 ) AS " + Columns.VodRecommendation.CHILD_COUNT
            + "," + "mg.isAdult AS " + Columns.VodRecommendation.ADULT
            + "," + "mg.IMAGE AS " + Columns.VodRecommendation.IMAGE
            + "," + "mg.IMAGE_URL_PORTRAIT AS " + Columns.VodRecommendation.IMAGE_PORTRAIT
            + "," + "mg.isReplayTv AS " + Columns.VodRecommendation.IS_REPLAY_TV
            + "," + "mi.duration AS " + Columns.VodRecommendation.DURATION
            + "," + "CASE WHEN mg.groupType IS NOT NULL THEN 1 ELSE 0 END AS " + Columns.VodRecommendation.SERIES
            + "," + "chm.station_title AS " + Columns.VodRecommendation.PROVIDER

            + "," + "l.id_as_string AS " + Columns.ListingRecommendation.LISTING_ID
            + "," + "l.program_mediaGroupId AS " + Columns.ListingRecommendation.MEDIA_GROUP_ID
            + "," + "l.program_title AS " + Columns.ListingRecommendation.TITLE
            + "," + "l.startTime AS " + Columns.ListingRecommendation.START_TIME
            + "," + "l.program_isAdult AS " + Columns.ListingRecommendation.ADULT
            + "," + "l.LISTING_IMAGE AS " + Columns.ListingRecommendation.IMAGE
            + "," + "l.LISTING_IMAGE_PORTRAIT AS " + Columns.ListingRecommendation.IMAGE_PORTRAIT
            + "," + "chl.station_title AS " + Columns.ListingRecommendation.PROVIDER
            + " FROM " + RecommendationsResult.TABLE + " AS r"
            + " LEFT JOIN " + MediaGroup.TABLE
            + " AS mg ON r.mediaGroupId = mg._id"
            + " LEFT JOIN " + MediaItem.TABLE
            + " AS mi ON r.mediaItemId = mi._id"
            + " LEFT JOIN " + Listing.TABLE + " AS l ON r.listingId = l._id"
            + " LEFT JOIN " + Channel.TABLE + " AS chm ON mg.stationId = chm.STATION_ID_FROM_CHANNEL"
            + " LEFT JOIN " + Channel.TABLE + " AS chl ON l.stationId = chl.STATION_ID_FROM_CHANNEL"
            + " WHERE r.uri = ?"
            + " AND (mg.real_id IS NOT NULL OR l.id_as_string IS NOT NULL)"
            + " ORDER BY r.position";

}
