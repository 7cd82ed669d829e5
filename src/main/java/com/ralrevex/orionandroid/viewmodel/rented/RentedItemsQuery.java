/*
 * Builds the SQL that lists rented media items and finds the column indexes needed to read its
 * rows. QUERY starts from purchases and left-joins each one to its media item. It pulls the
 * provider title through a correlated subquery and keeps only rows that have an entitlement end
 * and a matched media item, ordered by purchase position. getCursorIndexes then resolves the
 * aliased columns of that query on a cursor.
 */
package com.ralrevex.orionandroid.viewmodel.rented;

import android.database.Cursor;

import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;
import com.ralrevex.orionandroid.dbentities.provider.Provider;
import com.ralrevex.orionandroid.xcore.impl.model.Purchase;

final class RentedItemsQuery {
    static final String QUERY;

    static {
        // The m.real_id NOT NULL filter drops purchases whose LEFT JOIN found no media item, so
        // the join behaves like an inner join. Duration is multiplied by 1000, so a stored 90
        // comes out as 90000 in item_duration.
        QUERY = "SELECT m._id,m.real_id,m.title AS media_item_title,m.secondaryTitle,m.mediaType,m.isAdult,m.IMAGE AS url,m.IMAGE_PORTRAIT,(SELECT p.title FROM " + Provider.TABLE + " as p " +
                " WHERE m.providerId = p.id LIMIT 0,1) AS provider_title,m.mediaGroupId, m.seriesNumber, m.seriesEpisodeNumber, m.duration*1000 AS item_duration, pur.entitlementEnd" +
                " FROM " + Purchase.TABLE + " as pur " +
                " LEFT JOIN " + MediaItem.TABLE + " as m " +
                " ON pur.mediaItem = m._id" +
                " WHERE pur.entitlementEnd NOT NULL AND m.real_id NOT NULL" +
                " ORDER BY pur.position ASC ";
    }

    /**
     * Looks columns up by the aliases set in QUERY (media_item_title, url, provider_title,
     * item_duration), so renaming an alias there needs the same change here. Android's
     * getColumnIndex returns -1 for any name the cursor lacks.
     */
    static RentedCursorIndexesHolder getCursorIndexes(Cursor cursor) {
        return new RentedCursorIndexesHolder(cursor.getColumnIndex("real_id"),
                cursor.getColumnIndex("mediaGroupId"),
                cursor.getColumnIndex("media_item_title"),
                cursor.getColumnIndex("secondaryTitle"),
                cursor.getColumnIndex("mediaType"), cursor.getColumnIndex("isAdult"), cursor.getColumnIndex("url"),
                cursor.getColumnIndex("provider_title"), cursor.getColumnIndex("entitlementEnd"),
                cursor.getColumnIndex("IMAGE_PORTRAIT"),
                cursor.getColumnIndex("seriesNumber"),
                cursor.getColumnIndex("seriesEpisodeNumber"),
                cursor.getColumnIndex("item_duration"));
    }
}
