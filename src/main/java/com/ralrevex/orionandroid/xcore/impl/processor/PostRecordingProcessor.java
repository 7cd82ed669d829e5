/*
 * Maps a parsed RecordingResponse batch onto Recording rows using the base batch processor
 * unchanged, adding only the service key it is registered under.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;

import com.ralrevex.orionandroid.xcore.gson.response.RecordingResponse;
import com.ralrevex.orionandroid.xcore.impl.model.Recording;

public class PostRecordingProcessor extends AbstractGsonBatchProcessor<RecordingResponse> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:postrecording:array:processor";

    public PostRecordingProcessor(IDBContentProviderSupport contentProvider) {
        super(Recording.class, RecordingResponse.class, contentProvider);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

}
