/*
 * Stores parsed DvrRecording batches after clearing old rows chosen by request params. When
 * DELETE_DATA is requested it wipes the recordings table, or only adult or only non-adult rows
 * when isAdult is given. It then always removes the rows of the requested season before the new
 * batch is written.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.xcore.gson.response.DvrRecordingsResponse;

public class NdvrRecordingProcessor extends AbstractGsonBatchProcessor<DvrRecordingsResponse> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:new_recordings:array:processor";

    public NdvrRecordingProcessor(IDBContentProviderSupport contentProvider) {
        super(DvrRecording.class, DvrRecordingsResponse.class, contentProvider);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    public void onStartProcessing(DataSourceRequest request, IDBConnection connection) {
        super.onStartProcessing(request, connection);
        // The param's value must equal the literal string DELETE_DATA; any other value, or no
        // value, skips the wipe.
        if ("DELETE_DATA".equals(request.getParam("DELETE_DATA"))) {
            String isAdult = request.getParam("isAdult");
            if (StringUtil.isEmpty(isAdult)) {
                ContentProvider.core().table(DvrRecording.TABLE).delete();
            } else {
                // Boolean.valueOf yields true only for "true" in any case, so "TRUE" deletes rows
                // with is_adult 1, while "yes" or "1" map to "0" and delete non-adult rows.
                ContentProvider.core().table(DvrRecording.TABLE).where("is_adult = ?").whereArgs(Boolean.valueOf(isAdult) ? "1" : "0").delete();
            }
        }
        // This runs on every request, and like the deletes above it goes through
        // ContentProvider.core() rather than the batch connection passed in.
        ContentProvider.core().table(DvrRecording.TABLE).where("mediaGroupRecordingSeasonId = ?").whereArgs(request.getParam("cloudRecordingSeasonId")).delete();
    }

}
