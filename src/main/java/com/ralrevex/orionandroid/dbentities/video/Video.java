/*
 * Describes the video table through annotated column-name constants and gives each row a
 * content-derived id. The id is a hash of the stream URL, asset type, listing, station, channel
 * and media item values, and onBeforeUpdate fills _ID with that hash only when the row has none.
 * The JSON assetTypes array passes through AssetTypesTransformer, which writes a recognised entry
 * into the ASSET_TYPE column.
 */
package com.ralrevex.orionandroid.dbentities.video;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.db;
import by.istin.android.xcore.annotations.dbDouble;
import by.istin.android.xcore.annotations.dbIndex;
import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeUpdate;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;
import com.ralrevex.orionandroid.dbentities.video.transformer.AssetTypesTransformer;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;

public class Video implements BaseColumns, IBeforeUpdate, IGenerateID {

    public static final String VIDEO_ID = "video_id";
    
    public static final String TABLE = DBHelper.getTableName(Video.class);

	@dbLong
	public static final String ID = BaseColumns._ID;

    @dbIndex @dbLong
    public static final String PROGRAM_ID = "program_id";

    @dbIndex @dbInteger
    public static final String POSITION = "position";

	/**
	 * The converter behind this column stores a recognised asset type under ASSET_TYPE, so
	 * ASSET_TYPE is the column to read when picking a stream type.
	 */
	@db(@Config(key = "assetTypes" , transformer = AssetTypesTransformer.class , dbType = Config.DBType.STRING))
	public static final String ASSET_TYPES = "assetTypes";

    @dbIndex @dbLong
    public static final String LISTING_ID = "listing_id";
    
    @dbIndex @dbString
    public static final String STATION_ID = "station_id";
    
    @dbIndex @dbString
    public static final String CHANNEL_ID = "channel_id";
    
    @dbDouble
    public static final String DURATION = "duration";

    @dbString
    public static final String URL = "streamingUrl";
    
    @dbString
    public static final String ASSET_TYPE = "assetType";
    
    @dbString
    public static final String PROTECTION_KEY = "protectionKey";
    
    @dbString
    public static final String LANGUAGE = "language";

    @dbString
    public static final String CONTENT_LOCATOR = "contentLocator";

    @dbIndex @dbLong
    public static final String MEDIA_ITEM_ID = DBHelper.getForeignKey(MediaItem.class);

    /**
     * Chooses the alternative stream type: ORION_DASH unless the current type already is
     * ORION_DASH, in which case ORION_HSS. For example, ORION_HSS or null gives ORION_DASH, while
     * ORION_DASH gives ORION_HSS.
     */
    public static VideoAssetType getFallBackVideoAssetType(VideoAssetType currentAssetType) {
        VideoAssetType assetTypeForFallBack = VideoAssetType.ORION_DASH;
        if (assetTypeForFallBack == currentAssetType) {
            assetTypeForFallBack = VideoAssetType.ORION_HSS;
        }

        return assetTypeForFallBack;
    }

    @Override
    public long generateId(DBHelper dbHelper, IDBConnection db, DataSourceRequest request, ContentValues values) {
        // Rows that agree on all six of these values get the same id, so storing the same stream
        // for the same media item again yields the id of the existing row.
        return HashUtils.generateId(values.getAsString(URL), values.getAsString(ASSET_TYPE), values.getAsLong(LISTING_ID), values.getAsString(STATION_ID), values.getAsString(CHANNEL_ID), values.getAsLong(MEDIA_ITEM_ID));
    }

    @Override
    public void onBeforeUpdate(DBHelper dbHelper, IDBConnection db, DataSourceRequest request, ContentValues values) {
        // An id already present in values is kept, and a hash is computed only when none was
        // supplied.
        if (values.getAsLong(_ID) == null) {
            values.put(_ID, generateId(dbHelper, db, request, values));
        }
    }
}
