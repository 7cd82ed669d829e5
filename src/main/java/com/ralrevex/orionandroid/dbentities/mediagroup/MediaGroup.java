/*
 * Defines the media group database entity as static column-name constants whose annotations map
 * JSON keys to columns and send arrays and images through transformers into strings. Before each
 * item of a fetched list is stored, onBeforeListUpdate fills in several columns. It sets an _id
 * hashed from the item's id and request parameters, and an absolute list position. It also copies
 * feed, grouping and type columns from the request. For recommendation requests it inserts a
 * linked row into the recommendations result table. The static generateId serves both the
 * id-generation interface and that hook, so both compute the same id.
 */
package com.ralrevex.orionandroid.dbentities.mediagroup;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.db;
import by.istin.android.xcore.annotations.dbBoolean;
import by.istin.android.xcore.annotations.dbDouble;
import by.istin.android.xcore.annotations.dbEntities;
import by.istin.android.xcore.annotations.dbIndex;
import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeArrayUpdate;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.dbentities.cast.Cast;
import com.ralrevex.orionandroid.dbentities.category.Category;
import com.ralrevex.orionandroid.dbentities.channel.transformer.ImageTransformer;
import com.ralrevex.orionandroid.dbentities.directors.Directors;
import com.ralrevex.orionandroid.dbentities.editorial.Editorial;
import com.ralrevex.orionandroid.dbentities.listing.transformer.StringArrayToStringTranformer;
import com.ralrevex.orionandroid.dbentities.mediagroup.transformer.SeriesAmountTransformer;
import com.ralrevex.orionandroid.dbentities.recommendationsresult.RecommendationsResult;
import com.ralrevex.orionandroid.dbentities.season.Season;
import com.ralrevex.orionandroid.dbentities.watchlistentry.WatchListEntry;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.network.api.Api;

public class MediaGroup implements BaseColumns, IBeforeArrayUpdate, IGenerateID {

    public static final String TABLE = DBHelper.getTableName(MediaGroup.class);

    public static final Uri URI = ModelContract.getUri(MediaGroup.class);

    @dbLong
    public static final String WATCH_LIST_ID = DBHelper.getForeignKey(WatchListEntry.class);

    @dbIndex
    @dbLong
    public static final String EDITORIAL_ID = DBHelper.getForeignKey(Editorial.class);

    /**
     * Absolute position in the remote list, set by onBeforeListUpdate as the range start plus the
     * item's index in the page.
     */
    @dbInteger
    public static final String POSITION = "position";

    /**
     * Row key; onBeforeListUpdate fills it from generateId when the parsed values lack it.
     */
    @dbLong
    @SerializedName("_____")
    public static final String ID = "_id";

    @dbEntities(clazz = Season.class)
    @SerializedName("seriesLinks")
    public static final String SERIES_LINKS = "seriesLinks";

    @dbEntities(clazz = Cast.class)
    @SerializedName("cast")
    public static final String CAST       = "cast";
    @dbEntities(clazz = Category.class)
    @SerializedName("categories")
    public static final String CATEGORIES = "categories";
    @dbEntities(clazz = Directors.class)
    @SerializedName("directors")
    public static final String DIRECTORS  = "directors";

    @dbBoolean
    public static final String IS_ADULT    = "isAdult";
    @dbString
    public static final String PROVIDER_ID = "providerId";
    @dbString
    public static final String CONTENTPROVIDER_ID  = "contentProviderId";
    @dbString
    public static final String DESCRIPTION = "description";

    @dbString
    public static final String LONG_DESCRIPTION = "longDescription";
    @dbString
    public static final String START_YEAR       = "year";

    /**
     * Parental Raiting
     */
    @dbString
    public static final String GROUP_PARENTAL_RATING = "groupParentalRating";

    @dbDouble
    public static final String DURATION = "duration";
    @dbString
    public static final String STATION_ID = "stationId";

    @dbString
    public static final String TITLE = "title";

    @dbString
    @SerializedName("parentId")
    public static final String PARENT_ID = "parentId";

    @dbString
    @SerializedName("rootId")
    public static final String ROOT_ID = "rootId";

    /**
     * The JSON "id" is kept as real_id, because _id holds a hash of it combined with request
     * values.
     */
    @dbString
    @SerializedName("id")
    public static final String REAL_ID       = "real_id";
    @dbString
    public static final String GROUP_TYPE    = "groupType";

    @dbBoolean
    public static final String IS_REPLAY_TV = "isReplayTv";
    @dbString
    public static final String SERIES_NUMBER = "seriesNumber";
    /**
     * Stored as one comma-joined string by StringArrayToStringTranformer, e.g. ["a","b"] becomes
     * "a,b".
     */
    @db(@Config(dbType = Config.DBType.STRING,
            transformer = StringArrayToStringTranformer.class))
    @SerializedName("currentProductIds")
    public static final String CURRENT_PRODUCT_IDS = "currentProductIds";

    @db(@Config(dbType = Config.DBType.STRING,
            transformer = StringArrayToStringTranformer.class))
    @SerializedName("currentTvodProductIds")
    public static final String CURRENT_TVOD_PRODUCT_IDS      = "currentTvodProductIds";
    /**
     * The JSON key contains a colon, so the column name uses an underscore in its place.
     */
    @dbInteger
    @SerializedName("currentChildMediaTypeCounts:Episode")
    public static final String EPISODE_TYPE_COUNTS = "currentChildMediaTypeCounts_Episode";

    @dbInteger
    @SerializedName("currentChildMediaTypeCounts:FeatureFilm")
    public static final String FEATURE_FILM_TYPE_COUNTS = "currentChildMediaTypeCounts_FeatureFilm";
    @dbString
    public static final String EARLIEST_BROADCAST_START_TIME    = "earliestBroadcastStartTime";
    @dbLong
    public static final String LATEST_BROADCAST_START_TIME      = "latestBroadcastStartTime";
    @dbLong
    public static final String EXPIRATION_DATE      = "expirationDate";

    /**
     * All four image columns read the same "images" JSON key, each through ImageTransformer, under
     * different column names.
     */
    @db(@Config(dbType = Config.DBType.STRING, key = "images", transformer = ImageTransformer.class))
    public static final String MEDIA_GROUP_IMAGE          = "IMAGE";
    @db(@Config(dbType = Config.DBType.STRING, key = "images", transformer = ImageTransformer.class))
    public static final String MEDIA_GROUP_IMAGE_LAND     = "IMAGE_LAND";
    @db(@Config(dbType = Config.DBType.STRING, key = "images", transformer = ImageTransformer.class))
    public static final String MEDIA_GROUP_STILL_IMAGE    = "MEDIA_GROUP_STILL_IMAGE";
    @db(@Config(dbType = Config.DBType.STRING, key = "images", transformer = ImageTransformer.class))
    public static final String MEDIA_GROUP_IMAGE_PORTRAIT = "IMAGE_URL_PORTRAIT";

    @dbString
    public static final String MEDIA_GROUP_FEED = "media_group_feed";
    @dbInteger
    public static final String MEDIA_GROUP_ORDER_POS = "group_pos";
    @dbString
    public static final String MEDIA_GROUP_TITLE = "group_title";

    @dbString
    public static final String CQ5_TYPE = "CQ5_TYPE";

    @dbString
    public static final String LOCAL_MEDIA_GROUP_TYPE = "LOCAL_MEDIA_GROUP_TYPE";
    @dbLong
    public static final String LAST_UPDATED           = "lastUpdated";
    /**
     * Derived by SeriesAmountTransformer from the same seriesLinks JSON that fills SERIES_LINKS,
     * and stored as an integer.
     */
    @db(@Config(dbType = Config.DBType.INTEGER, key = "seriesLinks", transformer = SeriesAmountTransformer.class))
    public static final String SERIES_AMOUNT          = "seriesAmount";

    /**
     * Request parameter whose value, when non-empty, prefixes the feed id in MEDIA_GROUP_FEED.
     */
    public static final String HOME_FRAGMENT_KEY = "isHomeFragment";
    public static final String HOME_FRAGMENT_VALUE = "home";

    /**
     * With no request, only the real id is hashed. Otherwise the hash also takes the FEED_ID
     * parameter, the ordinal of the sort parameter and the CQ5_TYPE parameter. So one real id
     * loaded under two feeds or two sort orders gets two different ids.
     */
    public static long generateId(ContentValues values, DataSourceRequest request) {
        final String realId = values.getAsString(REAL_ID);
        if (request == null) {
            return HashUtils.generateId(realId);
        }

        int sortingOrdinal = Api.MediaGroups.Sorting.getSortingOrdinal(request.getParam("sort"));

        // the same media group can appear in different requests, so values from the request are added to the id
        return HashUtils.generateId(realId,
                request.getParam("FEED_ID"),
                sortingOrdinal,
                request.getParam(CQ5_TYPE));
    }

    /**
     * Takes the last path segment of the request URI as the feed id and prefixes the home marker
     * when one is given. For example, "/feeds/123" with "home" gives "home123", and with an empty
     * marker gives "123".
     */
    public static String generateMediaGroupFeed(String uri, String isHomeFragment) {
        String feedId = Uri.parse(uri).getLastPathSegment();
        return StringUtil.isEmpty(isHomeFragment) ? feedId : isHomeFragment + feedId;
    }

    /**
     * Delegates to the static overload, so the interface and onBeforeListUpdate compute identical
     * ids.
     */
    @Override
    public long generateId(DBHelper dbHelper, IDBConnection connection, DataSourceRequest request, ContentValues values) {
        return generateId(values, request);
    }

    @Override
    public void onBeforeListUpdate(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request, int position, ContentValues values) {
        // Without a request none of the request-derived columns can be filled, so the values stay
        // as parsed.
        if(request == null) {
            return;
        }
        final String range = request.getParam("range");
        // An id is generated only when none is present, so an existing _id is kept. This must run
        // before the recommendation insert below, which reads _id.
        if (values.getAsLong(_ID) == null) {
            long generatedGroupId = generateId(dbHelper, dbConnection, request, values);
            values.put(_ID, generatedGroupId);
        }
        int listPosition = position;
        // range is read as "start-end", and only the start is used. Range "20-39" with position 3
        // gives POSITION 23, while no range keeps the page index. A start that is not a number
        // makes Integer.valueOf throw NumberFormatException.
        if (!StringUtil.isEmpty(range)) {
            String[] split = range.split("\\-");
            Integer startIndex = Integer.valueOf(split[0]);
            listPosition = startIndex + position;
        }
        values.put(POSITION, listPosition);
        values.put(MEDIA_GROUP_FEED, generateMediaGroupFeed(request.getUri(), request.getParam(HOME_FRAGMENT_KEY)));
        // Missing request parameters put null into these columns; group_pos is put as the
        // parameter's string.
        values.put(MEDIA_GROUP_TITLE, request.getParam("group_title"));
        values.put(MEDIA_GROUP_ORDER_POS, request.getParam("group_pos"));
        values.put(LOCAL_MEDIA_GROUP_TYPE, request.getParam("LOCAL_MEDIA_GROUP_TYPE"));

        String cq5Type = request.getParam(CQ5_TYPE);
        // When the CQ5_TYPE parameter is empty, the full request URI is stored in its place.
        if (!StringUtil.isEmpty(cq5Type)) {
            values.put(CQ5_TYPE, cq5Type);
        } else {
            values.put(CQ5_TYPE, request.getUri());
        }

        // For recommendation requests, a link row is written to the RecommendationsResult table.
        // It holds the group's _id, its index within the page rather than the range-adjusted
        // POSITION, and the recommendation type. Its own _id is generated from the request and
        // these values.
        String recommendationType = request.getParam("recommendationType");
        if (!StringUtil.isEmpty(recommendationType)) {
            Long mediaGroupId = values.getAsLong(MediaGroup._ID);
            ContentValues mediaGroupRelationValues = new ContentValues();
            mediaGroupRelationValues.put("mediaGroupId", mediaGroupId);
            mediaGroupRelationValues.put("position", position);
            mediaGroupRelationValues.put("recommendationType", recommendationType);
            mediaGroupRelationValues.put("_id", RecommendationsResult.generateIdStatic(request, mediaGroupRelationValues));
            dbConnection.insertOrReplace(RecommendationsResult.TABLE, mediaGroupRelationValues);
        }
    }

}
