/*
 * Stores recommended listings as Listing rows. At start, it deletes the rows in the
 * recommendations result table that match the request's recommendationType parameter, so each run
 * replaces that type's results instead of adding to them. At finish, it notifies a URI built on
 * the MediaGroup model URI rather than the Listing one. Observers must therefore build their URI
 * with generateNotifyUri to receive the change.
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

import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.dbentities.recommendationsresult.RecommendationsResult;
import com.ralrevex.orionandroid.xcore.gson.response.RecommendationsListingResponse;

public class ListingRecommendationsProcessor extends AbstractGsonBatchProcessor<RecommendationsListingResponse> {

    public static final String APP_SERVICE_KEY = "xcore:listingRecommendationsProcessor:processor";

    public ListingRecommendationsProcessor(IDBContentProviderSupport holderContext) {
        super(Listing.class, RecommendationsListingResponse.class, holderContext);
    }

    @Override
    public String getAppServiceKey() {
        return APP_SERVICE_KEY;
    }

    @Override
    protected void onProcessingFinish(DataSourceRequest pRequest,
            RecommendationsListingResponse pResult) throws Exception {
        super.onProcessingFinish(pRequest, pResult);
        Context context = ContextHolder.get();
        Uri uri = generateNotifyUri(pRequest.getUri());
        context.getContentResolver().notifyChange(
            uri, null);
    }

    /**
     * Only the last path segment of pNotifyUri is used, and the query is ignored. For example,
     * "/recommendations/abc?page=2" gives the MediaGroup URI plus "/abc".
     */
    public static Uri generateNotifyUri(String pNotifyUri) {
        Uri uri = Uri.parse(pNotifyUri);
        Uri mediaGroupsUri = ModelContract.getUri(MediaGroup.class);
        return Uri.withAppendedPath(mediaGroupsUri, uri.getLastPathSegment());
    }

    @Override
    public void onStartProcessing(DataSourceRequest request, IDBConnection pConnection) {
        super.onStartProcessing(request, pConnection);
        // The delete relies on the request carrying a recommendationType parameter, which is bound
        // as the only selection argument.
        String recommendationType = request.getParam("recommendationType");
        pConnection.delete(RecommendationsResult.TABLE, "recommendationType = ?", new String[]{recommendationType});
    }
}
