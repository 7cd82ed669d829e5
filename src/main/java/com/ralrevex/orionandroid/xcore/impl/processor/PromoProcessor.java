/*
 * Stores promo items per feed URL along with a feed-level pause value. onStartProcessing deletes
 * PromoItem rows tagged with the request URI before the batch is written; after the base finish,
 * cachePromoResponse replaces the Promo row for that URI with the response's pause, and PromoItem
 * observers are notified. The request URI is the key shared by both tables.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.ContentValues;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.dbentities.promoitem.PromoItem;
import com.ralrevex.orionandroid.xcore.gson.response.PromoResponse;
import com.ralrevex.orionandroid.xcore.impl.model.Promo;

public class PromoProcessor extends AbstractGsonBatchProcessor<PromoResponse> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:aspot:entries:array:processor";

    public PromoProcessor(IDBContentProviderSupport holder) {
        super(PromoItem.class, PromoResponse.class, holder);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    protected void onProcessingFinish(DataSourceRequest request, PromoResponse value) throws Exception {
        super.onProcessingFinish(request, value);
        // Runs after the base finish, so the pause row is written once the batch has been
        // processed.
        cachePromoResponse(request, value);
        notifyChange(ContextHolder.get(), PromoItem.class);
    }

    /**
     * A null response skips the write, leaving any earlier Promo row for the URI in place.
     */
    private void cachePromoResponse(final DataSourceRequest request, final PromoResponse promoResponse) {
        if (promoResponse != null) {
            IDBConnection connection = ContentProvider.writableConnection();
            try {
                String table = Promo.TABLE;
                // The delete and insert are committed together; if either throws,
                // setTransactionSuccessful is skipped, so endTransaction does not commit them and
                // the old row remains.
                connection.beginTransaction();
                String[] params = new String[]{request.getUri()};
                // Deleting first keeps at most one Promo row per feed URL before the new one is
                // stored.
                connection.delete(table, "_internal_feed_url = ?", params);
                ContentValues contentValues = new ContentValues();
                contentValues.put("pause", promoResponse.getPause());
                contentValues.put("_internal_feed_url", request.getUri());
                connection.insertOrReplace(table, contentValues);
                connection.setTransactionSuccessful();
            } finally {
                connection.endTransaction();
            }
        }
    }

    @Override
    public void onStartProcessing(DataSourceRequest request, IDBConnection connection) {
        super.onStartProcessing(request, connection);
        String[] params = new String[]{request.getUri()};
        // Only this feed's items are removed, so promo items stored from other feed URLs stay in
        // the table.
        connection.delete(PromoItem.TABLE, "_internal_feed_url = ?", params);
    }

}
