/*
 * Stores one row per recommended entry, holding a nested media item, media group or listing entity
 * plus their ids, the recommendation type and the request URI. onBeforeUpdate takes the type from
 * the request's recommendationType parameter and stores the URI with its time range removed;
 * onBeforeListUpdate stores the list index. Row ids come from generateIdStatic, which other code
 * can call with the same request and values to compute the same id.
 */
package com.ralrevex.orionandroid.dbentities.recommendationsresult;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbEntity;
import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeArrayUpdate;
import by.istin.android.xcore.db.entity.IBeforeUpdate;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;
import by.istin.android.xcore.utils.UriUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RecommendationsResult implements BaseColumns, IBeforeArrayUpdate, IBeforeUpdate, IGenerateID {

    public static final String TABLE = DBHelper.getTableName(RecommendationsResult.class);

    @dbLong
    public static final String MEDIA_ITEM_ID = "mediaItemId";

    @dbLong
    public static final String MEDIA_GROUP_ID = "mediaGroupId";

    @dbLong
    public static final String LISTING_ID = "listingId";

    @dbString
    public static final String RECOMMENDATION_TYPE = "recommendationType";

    @dbInteger
    public static final String POSITION = "position";

    @dbString
    public static final String URI = "uri";

    @dbLong
    @SerializedName("_____")
    public static final String ID = _ID;

    /**
     * This nested entity is read from the JSON key vod:mediaItem and stored through the MediaItem
     * entity; the next two work the same way for vod:mediaGroup and listing.
     */
    @dbEntity(clazz = MediaItem.class)
    @SerializedName("vod:mediaItem")
    public static final String MEDIA_ITEM = "mediaItem";

    @dbEntity(clazz = MediaGroup.class)
    @SerializedName("vod:mediaGroup")
    public static final String MEDIA_GROUP = "mediaGroup";

    @dbEntity(clazz = Listing.class)
    @SerializedName("listing")
    public static final String LISTING = "listing";

    /**
     * Source retention only, so the annotation leaves nothing in class files; its fields are
     * implicitly public static final strings usable as constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecommendationType {
        String NOW_ON_TV = "now_on_tv";
        String VOD = "vod";
        String REPLAY = "replay";
        String COMING_UP_NEXT = "coming_up_next";
        String TITLE_CARD = "title_card";
        String RECOMMENDED_FOR_YOU = "recommended_for_you";
    }

    /**
     * Hashes a fixed prefix, the raw request URI, the listing id, the media group id and the media
     * item id.
     */
    public static long generateIdStatic(DataSourceRequest pRequest, ContentValues pValues) {
        // The id uses the full request URI, while onBeforeUpdate stores the URI with the time
        // range removed. Two requests that differ only in time range therefore give different ids
        // but the same URI column. Values are read with get, so a missing id enters the hash as
        // null.
        return HashUtils.generateId("RecommendationsResult", pRequest.getUri(), pValues.get(LISTING_ID), pValues.get(MEDIA_GROUP_ID), pValues.get(MEDIA_ITEM_ID));
    }

    @Override
    public long generateId(DBHelper pHelper, IDBConnection pConnection, DataSourceRequest pRequest, ContentValues pValues) {
        return generateIdStatic(pRequest, pValues);
    }

    @Override
    public void onBeforeListUpdate(DBHelper dbHelper, IDBConnection connection, DataSourceRequest request, int position, ContentValues value) {
        value.put(POSITION, position);
    }

    @Override
    public void onBeforeUpdate(DBHelper dbHelper, IDBConnection connection, DataSourceRequest request, ContentValues value) {
        // getParam supplies the type from the request, not from the JSON payload.
        value.put(RECOMMENDATION_TYPE, request.getParam("recommendationType"));
        value.put(URI, UriUtils.formatUriWithoutTimeRange(request.getUri()));
    }
}
