/*
 * Describes a watch-list row for the xcore database layer: annotated string constants name its
 * columns and nested entities, and the Gson names map JSON keys such as "mediaGroup:id" onto the
 * id columns. generateId gives each row an _id derived from the first non-empty value among its
 * media group, media item and listing ids. onBeforeListUpdate records each row's index in the
 * incoming array as POSITION, so list order survives storage. The table name and content URI are
 * both derived from the class itself.
 */
package com.ralrevex.orionandroid.dbentities.watchlistentry;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbBoolean;
import by.istin.android.xcore.annotations.dbEntity;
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
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

public class WatchListEntry implements BaseColumns, IBeforeArrayUpdate, IGenerateID {

	@dbString
	@SerializedName("mediaGroup:id")
	public static final String MEDIA_GROUP_ID = "MEDIA_GROUP_ID";

	@dbEntity(clazz = MediaGroup.class)
	public static final String MEDIA_GROUP = "mediaGroup";

	@dbString
	@SerializedName("mediaItem:id")
	public static final String MEDIA_ITEM_ID = "MEDIA_ITEM_ID";

	@dbString
	@SerializedName("listing:id")
	public static final String LISTING_ID = "LISTING_ID";

	/**
	 * Row key, computed in generateId from whichever id column is set.
	 */
	@dbLong
	public static final String ID = "_id";

	@dbBoolean
	public static final String IS_DELETED = "IS_DELETED";

	@dbEntity(clazz = Listing.class)
	public static final String LISTING = "listing";

	@dbEntity(clazz = MediaItem.class)
	public static final String MEDIA_ITEM = "mediaItem";

	/**
	 * Index of the entry within the array it arrived in, written by onBeforeListUpdate.
	 */
	@dbLong
	public static final String POSITION = "POSITION";

	public static final String TABLE = DBHelper.getTableName(WatchListEntry.class);

	public static final Uri URI = ModelContract.getUri(WatchListEntry.class);

	/**
	 * Static, so callers can compute the same _id for a given media group, media item or listing
	 * id without building a ContentValues.
	 */
	public static long generateId(final String pId) {
		return HashUtils.generateId(pId);
	}

	@Override
	public long generateId(DBHelper pDbHelper, IDBConnection pConnection, DataSourceRequest pDataSourceRequest, ContentValues pContentValues) {
		// Precedence is media group, then media item, then listing: a row with MEDIA_GROUP_ID "g1"
		// and LISTING_ID "l1" gets the id derived from "g1".
		String mediaGroupId = pContentValues.getAsString(WatchListEntry.MEDIA_GROUP_ID);
		if (StringUtil.isNotEmpty(mediaGroupId)) {
			return generateId(mediaGroupId);
		}
		String mediaItemId = pContentValues.getAsString(WatchListEntry.MEDIA_ITEM_ID);
		if (StringUtil.isNotEmpty(mediaItemId)) {
			return generateId(mediaItemId);
		}
		// Fallback taken even when LISTING_ID is empty or absent, in which case the value passed
		// may be null.
		return generateId(pContentValues.getAsString(WatchListEntry.LISTING_ID));

	}

	@Override
	public void onBeforeListUpdate(DBHelper pDbHelper, IDBConnection pConnection, DataSourceRequest pRequest, int pPosition, ContentValues pContentValues) {
		// pPosition is the row's index in the incoming array, so the third element gets POSITION
		// 2.
		pContentValues.put(POSITION, pPosition);
	}
}
