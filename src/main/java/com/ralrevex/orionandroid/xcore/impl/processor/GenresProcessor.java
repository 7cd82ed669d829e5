/*
 * Keeps the genre list as Category rows with no listing, media group or media item link. When
 * processing starts, those rows are deleted. When it finishes, the genres in the response are
 * bulk-inserted, or, if there are none, only a Category change is sent. Because of that order, a
 * null or empty response leaves no free-standing categories, and observers are still told about
 * it.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.dbentities.category.Category;
import com.ralrevex.orionandroid.xcore.gson.response.GenreResponse;

public class GenresProcessor extends AbstractGsonBatchProcessor<GenreResponse> {

    public static final String KEY = "processor:GenresProcessor";

    public GenresProcessor(IDBContentProviderSupport holderContext) {
        super(Category.class, GenreResponse.class, holderContext);
    }

    @Override
    public String getAppServiceKey() {
        return KEY;
    }

    /**
     * A null response, a null genres array and a zero-length array all take the notify-only
     * branch. The notification matters there because the start step may already have removed rows
     * that observers are showing.
     */
    @Override
    protected void onProcessingFinish(DataSourceRequest pRequest, GenreResponse pResult)
            throws Exception {
        if (pResult != null && pResult.getGenres() != null && pResult.getGenres().length > 0) {
            bulkInsert(getHolderContext(), pRequest, Category.class, pResult.getGenres());
        }
        else {
            notifyChange(getHolderContext(), Category.class);
        }
    }

    @Override
    public void onStartProcessing(DataSourceRequest pRequest, IDBConnection pConnection) {
        super.onStartProcessing(pRequest, pConnection);
        // Every run empties the genres (the categories of no listing, media group or media item) before
        // inserting, so they are only the latest response's; the titles' own categories stay.
        pConnection.delete(DBHelper.getTableName(Category.class), Category.LISTING_ID + " IS NULL AND "
                + Category.MEDIA_GROUP_ID + " IS NULL AND " + Category.MEDIA_ITEM_ID + " IS NULL", null);
    }
}
