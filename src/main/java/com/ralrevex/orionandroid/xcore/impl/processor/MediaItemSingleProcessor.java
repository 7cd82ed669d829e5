/*
 * Parses one media item into ContentValues for the MediaItem model through the batch base class.
 * It adds only its service key and no start or finish hooks, so nothing is deleted or notified
 * beyond what the base class does.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.ContentValues;

import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;

import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;

public class MediaItemSingleProcessor extends AbstractGsonBatchProcessor<ContentValues> {

    public static final String SYSTEM_SERVICE_KEY = "MediaItemSingleProcessor";

    public MediaItemSingleProcessor(IDBContentProviderSupport holderContext) {
        super(MediaItem.class, ContentValues.class, holderContext);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }
}
