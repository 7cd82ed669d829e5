/*
 * Describes a database row that links a provider to a media item or a listing, with each column
 * name declared as an annotated constant. The id is not read from incoming data. generateId
 * computes it from five of the row's columns, and onBeforeUpdate writes that value into the id
 * column, so the same provider, item and listing values always produce the same id.
 */
package com.ralrevex.orionandroid.dbentities.alternativeproviders;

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
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;

public class AlternativeProviders implements BaseColumns, IBeforeUpdate, IGenerateID {

    @dbLong
    public static String ID = _ID;

    /**
     * Foreign-key column name derived from the MediaItem class. It is an indexed long, unlike the
     * string MEDIA_ITEM_ID column below.
     */
    @dbIndex
    @dbLong
    public final static String BASE_MEDIA_ITEM_ID = by.istin.android.xcore.db.impl.DBHelper.getForeignKey(MediaItem.class);

    @dbIndex
    @dbLong
    public final static String BASE_LISTING_ID = by.istin.android.xcore.db.impl.DBHelper.getForeignKey(Listing.class);

    @dbString
    public static String PROVIDER_ID = "providerId";

    @dbString
    public static String MEDIA_ITEM_ID = "mediaItemId";

    @dbString
    public static String LISTING_ID = "listingId";

    /**
     * Reads the three string ids and the two foreign keys. A key that is absent from the values
     * comes back as null and is passed on unchanged, and all five values go into a single
     * HashUtils id.
     */
    @Override
    public long generateId(DBHelper dbHelper, IDBConnection writableDatabase, DataSourceRequest dataSourceRequest, ContentValues contentValues) {
        String providerId = contentValues.getAsString(PROVIDER_ID);
        String mediaItemId = contentValues.getAsString(MEDIA_ITEM_ID);
        String listingId = contentValues.getAsString(LISTING_ID);
        Long baseMediaItemId =  contentValues.getAsLong(BASE_MEDIA_ITEM_ID);
        Long baseListingId =  contentValues.getAsLong(BASE_LISTING_ID);

        return HashUtils.generateId(providerId, mediaItemId, listingId, baseMediaItemId, baseListingId);
    }

    @Override
    public void onBeforeUpdate(DBHelper dbHelper, IDBConnection writableDatabase, DataSourceRequest dataSourceRequest, ContentValues contentValues) {
        contentValues.put(ID, generateId(dbHelper, writableDatabase, dataSourceRequest, contentValues));
    }
}
