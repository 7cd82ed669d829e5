/*
 * Stores one cast entry, a single text value attached to a listing, media group or media item
 * through indexed foreign-key columns. The id is a hash of the value together with all three
 * foreign keys, so one name can produce separate rows under different parents. Array writes record
 * each entry's index in POSITION, and single updates recompute and store the id.
 */
package com.ralrevex.orionandroid.dbentities.cast;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbIndex;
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

import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;

public class Cast implements BaseColumns, IBeforeArrayUpdate, IBeforeUpdate, IGenerateID {

    @dbLong
    public static final String ID = _ID;

    /**
     * Holds the array index set in onBeforeListUpdate.
     */
    @dbInteger
    @dbIndex
    public static final String POSITION = "position";

    @dbString
    public static final String VALUE = "value";

    @dbIndex
    @dbLong
    public final static String LISTING_ID = by.istin.android.xcore.db.impl.DBHelper.getForeignKey(Listing.class);

    @dbIndex
    @dbLong
    public final static String MEDIA_GROUP_ID = by.istin.android.xcore.db.impl.DBHelper.getForeignKey(MediaGroup.class);

    @dbIndex
    @dbLong
    public final static String MEDIA_ITEM_ID = by.istin.android.xcore.db.impl.DBHelper.getForeignKey(MediaItem.class);

    /**
     * Each of the four values goes into the hash as it stands. That includes nulls for any parent
     * the row does not carry.
     */
    @Override
    public long generateId(DBHelper dbHelper, IDBConnection writableDatabase, DataSourceRequest dataSourceRequest, ContentValues contentValues) {
        String value = contentValues.getAsString(VALUE);
        Long listingId = contentValues.getAsLong(LISTING_ID);
        Long mediaGroupId = contentValues.getAsLong(MEDIA_GROUP_ID);
        Long mediaItemId = contentValues.getAsLong(MEDIA_ITEM_ID);
        return HashUtils.generateId(value, listingId, mediaGroupId, mediaItemId);
    }

    @Override
    public void onBeforeListUpdate(DBHelper dbHelper, IDBConnection writableDatabase, DataSourceRequest dataSourceRequest, int position, ContentValues contentValues) {
        contentValues.put(POSITION, position);
    }

    @Override
    public void onBeforeUpdate(DBHelper dbHelper, IDBConnection writableDatabase, DataSourceRequest dataSourceRequest, ContentValues contentValues) {
        // The id is computed from the current values, so VALUE and the foreign keys must already
        // be set. _ID is the same column as ID.
        long id = generateId(dbHelper, writableDatabase, dataSourceRequest, contentValues);
        contentValues.put(_ID, id);
    }
}
