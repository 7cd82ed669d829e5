/*
 * Turns a rentals JSON response into one purchase row per media item and replaces the purchase
 * table with those rows. execute reads the whole stream into a string and walks the rentals array.
 * Each media item is handed to a MediaItemSingleProcessor from the app registry to get its stored
 * values, and a row is built linking the rental id, entitlement end, a running position and the
 * media item's _id. While building rows, execute also sends rent items to the rent holder for
 * every media item whose rental has an entitlement end. cache then deletes all existing purchase
 * rows and inserts the list that execute returned.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.ContentValues;
import android.content.Context;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;
import by.istin.android.xcore.utils.HashUtils;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.rent.IRentHolder;
import com.ralrevex.orionandroid.extensions.util.IOUtils;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.utils.DateFormatUtils;
import com.ralrevex.orionandroid.xcore.impl.model.Purchase;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseProcessor implements IProcessor<List<ContentValues>, InputStream> {
    /**
     * Key this processor is looked up by; getAppServiceKey returns it.
     */
    public static final String SYSTEM_SERVICE_KEY = "xcore:purchase:new:array:processor";
    /**
     * JSON keys read from the response and column names written to the purchase rows; the rental's
     * id is read under "id" but stored under "real_id".
     */
    private static final String ID = "id";
    private static final String REAL_ID = "real_id";
    private static final String MEDIA_ITEMS = "mediaItems";
    private static final String RENTALS = "rentals";
    private static final String ENTITLEMENT_END = "entitlementEnd";
    private static final String _ID = "_id";
    private static final String POSITION = "position";
    private static final String MEDIA_ITEM = "mediaItem";
    /**
     * 8 KiB buffer for the line reader.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Runs with the list execute produced. The table is cleared first, so rentals absent from the
     * latest response do not remain, and rows are then written one at a time through
     * insertOrReplace. An empty list leaves the table empty.
     */
    @Override
    public void cache(final Context aContext,
                      final DataSourceRequest aDataSourceRequest,
                      final List<ContentValues> aValues) throws Exception {
        IDBConnection writableConnection = ContentProvider.writableConnection();
        writableConnection.delete(Purchase.TABLE, null, null);
        for (ContentValues value : aValues) {
            writableConnection.insertOrReplace(Purchase.TABLE, value);
        }
    }

    /**
     * Returns an empty list when the JSON has no rentals key, and in that case the rent holder is
     * not updated. Throws if the text is not a JSON object.
     */
    @Override
    public List<ContentValues> execute(final DataSourceRequest aDataSourceRequest,
                                       final IDataSource<InputStream> aSource,
                                       final InputStream aInput) throws Exception {
        List<ContentValues> result = new ArrayList<ContentValues>();
        // The single-item processor is fetched by name from the app registry and cast, so
        // something of that type must be registered under that name.
        MediaItemSingleProcessor mediaItemSingleProcessor = (MediaItemSingleProcessor)AppUtils.get(ContextHolder.get(), "MediaItemSingleProcessor");
        InputStreamReader inputStreamReader = new InputStreamReader(aInput, Charset.forName("UTF-8"));
        BufferedReader in = new BufferedReader(inputStreamReader, BUFFER_SIZE);
        try {
            StringBuilder builder = new StringBuilder();
            String line = null;
            // readLine strips line breaks, so lines are joined directly; JSON does not need those
            // breaks outside string values.
            while ((line = in.readLine()) != null) {
                builder.append(line);
            }

            JSONObject json  = new JSONObject(builder.toString());
            if (json.has(RENTALS)) {
                JSONArray array = json.getJSONArray(RENTALS);
                List<IRentHolder.RentItem> rentitems = new ArrayList<IRentHolder.RentItem>();
                // position counts media items across all rentals and starts at 1. For example,
                // rentals with 2 and 3 items give positions 1–2 and 3–5.
                int position = 0;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // A rental without an id gives a null real_id. A rental without entitlementEnd
                    // gives rows with a null entitlement and no rent items.
                    String realId = item.has(ID) ? item.getString(ID) : null;
                    // entitlementEnd text is converted to epoch milliseconds with the full date
                    // pattern including time zone.
                    Long entitlementEnd = item.has(ENTITLEMENT_END) ? DateFormatUtils.getMillisecondsByFullPatternWithTimeZone(item.getString(ENTITLEMENT_END)) : null;
                    if (item.has(MEDIA_ITEMS)) {
                        JSONArray mediaItems = item.getJSONArray(MEDIA_ITEMS);
                        if (mediaItems.length() > 0) {
                            for (int j = 0; j < mediaItems.length(); j++) {
                                position++;
                                ContentValues contentValues = new ContentValues();
                                JSONObject mediaItem = mediaItems.getJSONObject(j);
                                // Each media item is serialised back to JSON and parsed by the
                                // single-item processor, so that processor's parsing and _id rules
                                // apply here too; getBytes uses the default charset, which is
                                // UTF-8 on Android.
                                InputStream inputStream = new ByteArrayInputStream(mediaItem.toString().getBytes());
                                ContentValues conentValuesMediaItem = mediaItemSingleProcessor.execute(aDataSourceRequest, aSource, inputStream);
                                // The media item's _id from that processor becomes the value of
                                // the mediaItem column.
                                Long internalMediaItem = conentValuesMediaItem.getAsLong(_ID);
                                contentValues.put(REAL_ID, realId);
                                contentValues.put(ENTITLEMENT_END, entitlementEnd);
                                contentValues.put(POSITION, position);
                                contentValues.put(MEDIA_ITEM, internalMediaItem);
                                // The row _id comes from HashUtils.generateId over the rental id
                                // and the media item id.
                                contentValues.put(_ID, getGeneratedId(realId, internalMediaItem));
                                result.add(contentValues);
                                if (entitlementEnd != null) {
                                    rentitems.add(createFromMediaItem(entitlementEnd, conentValuesMediaItem));
                                }
                            }
                        }
                    }
                }
                // The rent list is sent once, after all rentals are walked, and is empty when no
                // rental had an entitlement end.
                IRentHolder.Impl.get().updateRentalList(rentitems);
            }
        } finally {
            // The input stream and both readers are closed whether parsing succeeds or throws.
            IOUtils.close(aInput);
            IOUtils.close(inputStreamReader);
            IOUtils.close(in);
        }
        return result;
    }

    private static long getGeneratedId(String realId, Long internalMediaItem) {
        return HashUtils.generateId(realId, internalMediaItem);
    }

    /**
     * The rent item's id is read from the media item's own real_id value, not from the rental. Any
     * of the four fields that StringUtil.isEmpty reports as empty is replaced with an empty
     * string.
     */
    private IRentHolder.RentItem createFromMediaItem(long entitlementEnd, ContentValues contentValues) {
        String id = contentValues.getAsString(REAL_ID);
        String parentId = contentValues.getAsString("parentId");
        String mediaGroupId = contentValues.getAsString("mediaGroupId");
        String rootId = contentValues.getAsString("rootId");

        IRentHolder.RentItem item
                = new IRentHolder.RentItem(entitlementEnd, (StringUtil.isEmpty(id) ? "" : id), (StringUtil.isEmpty(parentId) ? "" : parentId), (StringUtil.isEmpty(mediaGroupId) ? "" : mediaGroupId), (StringUtil.isEmpty(rootId) ? "" : rootId));

        return item;
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

}
