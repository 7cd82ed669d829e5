/*
 * Stores VOD recommendation responses as MediaGroup rows through the Gson batch processor, then
 * signals content observers about the affected list. At start, only rows of the requested
 * recommendationType are removed from RecommendationsResult. When processing finishes, a change is
 * signalled on a MediaGroup URI derived from the request URI.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.Context;
import android.net.Uri;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.dbentities.recommendationsresult.RecommendationsResult;
import com.ralrevex.orionandroid.xcore.gson.response.RecommendationsVodResponse;

public class VodRecommendationsProcessor extends AbstractGsonBatchProcessor<RecommendationsVodResponse> {

    public static final String APP_SERVICE_KEY = "xcore:vodRecommendationsProcessor:processor";

    public VodRecommendationsProcessor(IDBContentProviderSupport dbContentProviderSupport) {
        super(MediaGroup.class, RecommendationsVodResponse.class, dbContentProviderSupport);
    }

    /**
     * Appends the last path segment of the request URI to the MediaGroup model URI. For example, a
     * request URI ending in "/top" gives the MediaGroup URI with "/top" appended, so observers of
     * one list can be told apart from the rest.
     */
    public static Uri generateNotifyUri(String uri) {
        Uri parsed = Uri.parse(uri);
        return Uri.withAppendedPath(ModelContract.getUri(MediaGroup.class), parsed.getLastPathSegment());
    }

    @Override
    public String getAppServiceKey() {
        return APP_SERVICE_KEY;
    }

    @Override
    protected void onProcessingFinish(DataSourceRequest request, RecommendationsVodResponse cachedEntity) throws Exception {
        // The base finish step runs before the notification, so observers are only told after it
        // completes.
        super.onProcessingFinish(request, cachedEntity);
        Context context = ContextHolder.get();
        context.getContentResolver().notifyChange(generateNotifyUri(request.getUri()), null);
    }

    @Override
    public void onStartProcessing(DataSourceRequest request, IDBConnection connection) {
        // The base start step runs first, then only rows whose recommendationType matches the
        // request parameter are deleted. Other recommendation types survive this refresh.
        super.onStartProcessing(request, connection);
        String recommendationType = request.getParam("recommendationType");
        String where = "recommendationType = ?";
        connection.delete(RecommendationsResult.TABLE, where, new String[]{recommendationType});
    }
}
