/*
 * Loads media items into MediaItem rows and notifies the MediaItem URI after every run. At start,
 * it may clear old items for a single scope, chosen by the first non-empty parameter among
 * byMediaGroupId, byRootId and byParentId. The second constructor lets another model and response
 * subtype reuse these hooks.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.network.api.Range;
import com.ralrevex.orionandroid.xcore.gson.response.MediaItemsResponse;

public class MediaItemsProcessor extends AbstractGsonBatchProcessor<MediaItemsResponse> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:mediaItem:array:processor";

    public MediaItemsProcessor(IDBContentProviderSupport holderContext) {
        super(MediaItem.class, MediaItemsResponse.class, holderContext);
    }

    /**
     * Lets a subclass store a different model class or parse a MediaItemsResponse subtype while
     * keeping the same clearing and notification steps.
     */
    public MediaItemsProcessor(Class<?> modelClass, Class<? extends MediaItemsResponse> responseClass, IDBContentProviderSupport holderContext) {
        super(modelClass, responseClass, holderContext);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    protected void onProcessingFinish(DataSourceRequest pRequest, MediaItemsResponse pResult) throws Exception {
        super.onProcessingFinish(pRequest, pResult);
        // The notification is sent even when the response is null, so observers refresh after
        // every run.
        notifyChange(getHolderContext(), MediaItem.class);
    }

    @Override
    public void onStartProcessing(DataSourceRequest request, IDBConnection connection) {
        super.onStartProcessing(request, connection);
        // Stale items are deleted only when a range can be parsed from the request, isFirstItem()
        // is false and isDefault() is true. Any other case returns without deleting.
        Range parsedRange = Range.parse(request);
        if (parsedRange == null) {
            return;
        }
        if (parsedRange.isFirstItem()) {
            return;
        }
        if (!parsedRange.isDefault()) {
            return;
        }
        String mediaGroupId = request.getParam("byMediaGroupId");
        String rootId = request.getParam("byRootId");
        String parentId = request.getParam("byParentId");
        // Only one scope is cleared, and the media group id takes priority over the root id, which
        // takes priority over the parent id. For example, byRootId "r" together with byParentId
        // "p" deletes only rows with rootId "r". With none of the three set, nothing is deleted.
        if (!StringUtil.isEmpty(mediaGroupId)) {
            ContentProvider.core(connection).table(MediaItem.TABLE).where("mediaGroupId = ?").whereArgs(mediaGroupId).delete();
        } else if (!StringUtil.isEmpty(rootId)) {
            ContentProvider.core(connection).table(MediaItem.TABLE).where("rootId = ?").whereArgs(rootId).delete();
        } else if (!StringUtil.isEmpty(parentId)) {
            ContentProvider.core(connection).table(MediaItem.TABLE).where("parentId = ?").whereArgs(parentId).delete();
        }
    }
}
