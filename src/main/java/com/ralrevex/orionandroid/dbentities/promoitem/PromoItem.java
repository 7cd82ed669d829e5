/*
 * Defines the promo-item table, where each annotated constant is a column and most are filled from
 * the same-named JSON field. FEED_URL and POSITION are filled by the hooks here instead.
 * onBeforeListUpdate records the item's index in the array, and onProceedEntity checks asset type
 * and background image, stamping the source feed URL only on items it returns false for.
 * generateId builds the row id from four column values, and SupportedAssetType lists the asset
 * types that check accepts.
 */
package com.ralrevex.orionandroid.dbentities.promoitem;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.annotation.Nullable;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.db;
import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeArrayUpdate;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.processor.IOnProceedEntity;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.dbentities.channel.transformer.ImageTransformer;

public class PromoItem implements BaseColumns, IBeforeArrayUpdate, IGenerateID, IOnProceedEntity {

    public static final String TABLE = DBHelper.getTableName(PromoItem.class);
    public static final Uri URI = ModelContract.getUri(PromoItem.class);

    @dbString
    @SerializedName("targetLink")
    public static final String TARGET_LINK = "targetLink";

    @dbString
    @SerializedName("title")
    public static final String TITLE = "title";

    @dbString
    @SerializedName("assetType")
    public static final String ASSET_TYPE = "assetType";

    @dbString
    @SerializedName("deeplinkUrl")
    public static final String DEEP_LINK_URL = "deeplinkUrl";

    @dbString
    @SerializedName("description")
    public static final String DESCRIPTION = "description";

    @dbString
    @SerializedName("oesp_feed_id")
    public static final String OESP_FEED_ID = "oesp_feed_id";

    @dbLong
    @SerializedName("startTime")
    public static final String START_TIME = "startTime";

    @dbLong
    @SerializedName("endTime")
    public static final String END_TIME = "endTime";

    /**
     * BACKGROUND_IMAGE and LOGO_IMAGE both read the images field through ImageTransformer, which
     * decides what each column receives.
     */
    @db({
        @Config(  dbType = Config.DBType.STRING,
            key = "images",
            transformer = ImageTransformer.class)})
    public static final String BACKGROUND_IMAGE = "BACKGROUND_IMAGE";

    @db({
        @Config(  dbType = Config.DBType.STRING,
            key = "images",
            transformer = ImageTransformer.class)})
    public static final String LOGO_IMAGE = "LOGO_IMAGE";

    /**
     * Has no JSON name, so it is set only in onProceedEntity, from the request URI.
     */
    @dbString
    public static final String FEED_URL = "_internal_feed_url";

    /**
     * Has no JSON name; onBeforeListUpdate fills it with the item's index in the incoming array.
     */
    @dbInteger
    public static final String POSITION = "position";

    @Override
    public long generateId(DBHelper aDbHelper, IDBConnection aDatabase, DataSourceRequest aModelName, ContentValues aContentValues) {
        // The id is built from the values of these four columns only, so items that differ just in
        // title or description share the same inputs.
        return HashUtils.generateId(aContentValues, new String[] {
                DEEP_LINK_URL,
                BACKGROUND_IMAGE,
                START_TIME,
                FEED_URL});
    }

    @Override
    public void onBeforeListUpdate(DBHelper aDbHelper, IDBConnection aDatabase, DataSourceRequest aModelName, int aPosition, ContentValues aContentValue) {
        aContentValue.put(POSITION, aPosition);
    }

    @Override
    public boolean onProceedEntity(DBHelper dbHelper, IDBConnection connection, DataSourceRequest dataSourceRequest, @Nullable ContentValues customValues, ContentValues contentValues, int itemsCount, JsonElement jsonElement) {
        String assetType = contentValues.getAsString(ASSET_TYPE);
        if ((contentValues.get(BACKGROUND_IMAGE) == null || !SupportedAssetType.contains(assetType)) && !SupportedAssetType.MOST_WATCHED.getType().equals(assetType)) {
            return true;
        }
        contentValues.put(FEED_URL, dataSourceRequest.getUri());
        return false;
    }

    public enum SupportedAssetType {
        LINK("Link")
        , GRID("Grid")
        , MOST_WATCHED("MostWatched")
        , EDITORIAL("Editorial");
        private final String label;

        SupportedAssetType(String label) {
            this.label = label;
        }

        /**
         * Matches labels ignoring case, so editorial and EDITORIAL both count; null matches no
         * label.
         */
        public static boolean contains(String assetType) {
            for (SupportedAssetType value : SupportedAssetType.values()) {
                if (value.label.equalsIgnoreCase(assetType)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the label exactly as declared, which onProceedEntity compares case-sensitively
         * for MostWatched.
         */
        public final String getType() {
            return label;
        }
    }

}
