/*
 * Stores related-recommendation media groups and links each one to the request URI. After the base
 * Gson processor has parsed the response, cache gives each media group a generated _id and
 * bulk-inserts the groups into MediaGroup. It then bulk-inserts one RelatedRecommendationsResult
 * row per group, holding that id as listing_id together with the request URI. Observers of the
 * result URI are notified even when the response holds no groups.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.ContentValues;
import android.content.Context;

import by.istin.android.xcore.processor.impl.AbstractGsonProcessor;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.xcore.gson.response.RelatedRecommendationsResponse;
import com.ralrevex.orionandroid.xcore.impl.model.recommendations.RelatedRecommendationsResult;

public class RelatedRecommendationsProcessor extends AbstractGsonProcessor<RelatedRecommendationsResponse> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:related_recommendations:array:processor";

    public RelatedRecommendationsProcessor() {
        super(MediaGroup.class, RelatedRecommendationsResponse.class);
    }

    @Override
    public void cache(Context aContext, DataSourceRequest aDataSourceRequest, RelatedRecommendationsResponse aContentValues) throws Exception {
        String uri = aDataSourceRequest.getUri();
        ContentValues[] mediaGroups = aContentValues.getMediaItems();
        if (mediaGroups != null && mediaGroups.length > 0) {
            // The two arrays are filled in step, so result i refers to group i.
            ContentValues[] recommendationResults = new ContentValues[mediaGroups.length];
            ContentValues[] mediaGroupsWithIds = new ContentValues[mediaGroups.length];
            for (int i = 0; i < mediaGroups.length; i++) {
                ContentValues mediaGroup = mediaGroups[i];

                ContentValues recommendationResult = new ContentValues();
                // The id comes from MediaGroup.generateId using the group's values and the
                // request, and is written back into the same ContentValues held by the response.
                long mediaGroupId = MediaGroup.generateId(mediaGroup, aDataSourceRequest);
                mediaGroup.put("_id", mediaGroupId);
                recommendationResult.put("listing_id", mediaGroupId);
                recommendationResult.put("uri", uri);

                mediaGroupsWithIds[i] = mediaGroup;
                recommendationResults[i] = recommendationResult;

            }
            // Groups are inserted before the result rows that refer to them; the group call passes
            // an extra false flag, while the result call uses the shorter overload.
            bulkInsert(aContext, aDataSourceRequest, MediaGroup.class, mediaGroupsWithIds, false);
            bulkInsert(aContext, aDataSourceRequest, RelatedRecommendationsResult.class, recommendationResults);
        }
        aContext.getContentResolver().notifyChange(ModelContract.getUri(RelatedRecommendationsResult.class), null);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

}
