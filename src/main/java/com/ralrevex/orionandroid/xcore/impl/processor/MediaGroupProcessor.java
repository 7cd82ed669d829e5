/*
 * Parses one media group into ContentValues for the MediaGroup model. After the base finish step,
 * it notifies the MediaGroup URI unless the request carries a dont_notify_media_group parameter.
 * Only whether that parameter exists matters: any value counts, because only null is treated as
 * absent.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.ContentValues;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;

public class MediaGroupProcessor extends AbstractGsonBatchProcessor<ContentValues> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:media_group_processor:";
    public static final String DONT_NOTIFY_MEDIA_GROUP = "dont_notify_media_group";

    public MediaGroupProcessor(IDBContentProviderSupport holderContext) {
        super(MediaGroup.class, ContentValues.class, holderContext);

    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    protected void onProcessingFinish(DataSourceRequest pRequest, ContentValues pResult) throws Exception {
        super.onProcessingFinish(pRequest, pResult);
        if (needNotifyMediaGroup(pRequest)) {
            notifyChange(ContextHolder.get(), MediaGroup.class);
        }
    }

    /**
     * Returns false as soon as the parameter is present, which lets batch loaders that store many
     * groups suppress one notification per group.
     */
    private boolean needNotifyMediaGroup(DataSourceRequest pRequest) {
        return null == pRequest.getParam(DONT_NOTIFY_MEDIA_GROUP);
    }
}
