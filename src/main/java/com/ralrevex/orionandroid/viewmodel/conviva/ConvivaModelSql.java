package com.ralrevex.orionandroid.viewmodel.conviva;

import com.ralrevex.orionandroid.dbentities.category.Category;
import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;
import com.ralrevex.orionandroid.xcore.impl.model.ListingShort;

/**
 * The queries that the Conviva executables run, each with one argument: the listing id or the
 * media item id. Column names are the ones that the executables read; ASSET_NAME and CONTENT_ID
 * are read by BaseConvivaExecutable.
 */
final class ConvivaModelSql {

    private static final String STATION_COLUMNS = "c." + Channel.STATION_ID + ", c." + Channel.STATION_TITLE
            + ", c." + Channel.STATION_SERVICE_ID;

    private static final String LISTING_INFO = "SELECT l." + Listing.ID_AS_STRING + ", l." + Listing.PROGRAM_TITLE
            + ", l." + Listing.PROGRAM_SECONDARY_TITLE + ", l." + Listing.PROGRAM_SERIES_EPISODE_NUMBER
            + ", l." + Listing.PROGRAM_SERIES_NUMBER + ", l." + Listing.PROGRAM_PARENTAL_RATING
            + ", l." + Listing.PROGRAM_IS_ADULT + " AS IS_ADULT, l." + Listing.PROGRAM_PRIME_CATEGORY_ID + " AS GENRE"
            + ", l." + Listing.PROGRAM_TITLE + " AS ASSET_NAME, l." + Listing.LISTING_CRID_IMI_ID + " AS CONTENT_ID, "
            + STATION_COLUMNS
            + " FROM " + Listing.TABLE + " AS l LEFT JOIN " + Channel.TABLE + " AS c ON c." + Channel.STATION_ID
            + " = l." + Listing.STATION_ID + " WHERE l." + Listing.ID_AS_STRING + " = ?";

    private ConvivaModelSql() {
    }

    static String getSqlListingInfoByListingId() {
        return LISTING_INFO;
    }

    /**
     * A replay is a past listing, so it is read by listing id like a live one.
     */
    static String getSqlReplayInfo() {
        return LISTING_INFO;
    }

    static String getSqlShortListingInfo() {
        return "SELECT ls." + ListingShort.ID_AS_STRING + ", ls." + ListingShort.TITLE + ", ls." + ListingShort.IS_ADULT
                + " AS IS_ADULT, ls." + ListingShort.TITLE + " AS ASSET_NAME, ls." + ListingShort.ID_AS_STRING
                + " AS CONTENT_ID, " + STATION_COLUMNS
                + " FROM " + ListingShort.TABLE + " AS ls LEFT JOIN " + Channel.TABLE + " AS c ON c." + Channel.STATION_ID
                + " = ls." + ListingShort.STATION_ID + " WHERE ls." + ListingShort.ID_AS_STRING + " = ?";
    }

    static String getSqlMediaItemInfo() {
        return "SELECT m." + MediaItem.SECONDARY_TITLE + ", m." + MediaItem.SERIES_EPISODE_NUMBER + ", m." + MediaItem.SERIES_NUMBER
                + ", m." + MediaItem.PROVIDER_ID + ", m." + MediaItem.CONTENTPROVIDER_ID + ", m." + MediaItem.ROOT_ID
                + ", m." + MediaItem.MEDIA_GROUP_ID + ", m." + MediaItem.MEDIA_TYPE + ", m." + MediaItem.AVAILABLE_DATE
                + ", m." + MediaItem.VOD_TYPE + ", m." + MediaItem.PARENTAL_RATING + ", m." + MediaItem.IS_ADULT + " AS IS_ADULT"
                // the categories are a table of their own (an entity list of the media item): its first one's title
                + ", (SELECT c." + Category.TITLE + " FROM " + Category.TABLE + " AS c WHERE c." + Category.MEDIA_ITEM_ID
                + " = m._id ORDER BY c." + Category.POSITION + " LIMIT 1) AS GENRE, m." + MediaItem.TITLE + " AS ASSET_NAME, m." + MediaItem.REAL_ID
                + " AS CONTENT_ID FROM " + MediaItem.TABLE + " AS m WHERE m." + MediaItem.REAL_ID + " = ?";
    }
}
