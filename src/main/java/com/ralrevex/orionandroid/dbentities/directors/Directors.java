/*
 * Describes director rows attached to a listing, media group or media item, each holding a
 * director value. The row id is computed, not assigned. generateId hashes the value together with
 * the three owner ids, and onBeforeUpdate writes that result into _ID of the incoming values, so
 * the id depends only on those four inputs.
 */
package com.ralrevex.orionandroid.dbentities.directors;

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

import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;

public class Directors implements BaseColumns, IBeforeUpdate, IGenerateID {
	/**
	 * Three indexed foreign-key columns whose names come from DBHelper. Any of them may be absent
	 * from a row.
	 */
	@dbIndex
	@dbLong
	public static final String LISTING_ID = DBHelper.getForeignKey(Listing.class);
	
	@dbIndex
	@dbLong
	public static final String MEDIA_GROUP_ID = DBHelper.getForeignKey(MediaGroup.class);

	@dbIndex
	@dbLong
	public static final String MEDIA_ITEM_ID = DBHelper.getForeignKey(MediaItem.class);
	
	@dbLong
	public static final String ID = _ID;
	
	@dbString
	public static final String VALUE = "value";

	/**
	 * ContentValues.getAsLong yields null for a missing owner key, so a row tied to a single
	 * parent hashes with null for the other two ids.
	 */
	@Override
	public long generateId(DBHelper dbHelper, IDBConnection database,
			DataSourceRequest dataSourceRequest, ContentValues values) {
		String myDirector = values.getAsString(VALUE);
		Long listingId = values.getAsLong(LISTING_ID);
		Long mediaGroupId = values.getAsLong(MEDIA_GROUP_ID);
		Long mediaItemId = values.getAsLong(MEDIA_ITEM_ID);
		return HashUtils.generateId(myDirector, listingId, mediaGroupId, mediaItemId);
	}

	@Override
	public void onBeforeUpdate(DBHelper dbHelper, IDBConnection database,
			DataSourceRequest dataSourceRequest, ContentValues values) {
		// Recomputed from the current values on every call, and put replaces any _ID the values
		// already carried.
		long id = generateId(dbHelper, database, dataSourceRequest, values);
		values.put(_ID, id);
	}

}
