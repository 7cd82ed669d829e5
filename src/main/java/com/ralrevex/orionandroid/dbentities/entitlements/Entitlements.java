/*
 * Stores entitlement string values for media items, with an indexed foreign key to MediaItem. Each
 * row's id is a hash of its value and its media item id. That id is recomputed and written on
 * every update, so one value under one media item always maps to the same row id.
 */
package com.ralrevex.orionandroid.dbentities.entitlements;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbIndex;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeUpdate;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;

public class Entitlements implements BaseColumns, IBeforeUpdate, IGenerateID {

    /**
     * The index speeds up lookups of all entitlements for one media item through this foreign key.
     */
    @dbLong
    @dbIndex
    public static final String MEDIA_ITEM_ID = DBHelper.getForeignKey(MediaItem.class);

	@dbLong
	public static final String ID = BaseColumns._ID;

	@dbString
	public static final String VALUE = "value";
	
	@Override
	public void onBeforeUpdate(DBHelper pDbHelper, IDBConnection pIDBConnection,
			DataSourceRequest pDataSourceRequest, ContentValues pContentValues) {
		// Unlike an id that is only set when missing, this overwrites _ID every time. Any id that
		// arrives with the values is discarded in favour of the hash of the value and the media
		// item.
		pContentValues.put(BaseColumns._ID,
				generateId(pDbHelper, pIDBConnection, pDataSourceRequest, pContentValues));
	}

	@Override
	public long generateId(DBHelper pDbHelper, IDBConnection pIDBConnection, DataSourceRequest pDataSourceRequest,
			ContentValues pContentValues) {
		return HashUtils.generateId(pContentValues.getAsString(VALUE) , pContentValues.getAsLong(MEDIA_ITEM_ID));
	}
}
