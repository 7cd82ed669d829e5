/*
 * Stores a recommendations response as RecommendationsResult rows, built on the batch Gson
 * processor base. onStartProcessing first deletes earlier results of the requested
 * recommendationType. The inner adapter writes each nested Listing, MediaGroup or MediaItem as its
 * own row, then puts the returned row id on the parent result under listingId, mediaGroupId or
 * mediaItemId. When processing ends, observers are notified on a MediaGroup URI built from the
 * last path segment of the request URI.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.gson.DBContentValuesAdapter;
import by.istin.android.xcore.processor.IOnProceedEntity;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.ReflectUtils;
import by.istin.android.xcore.utils.UriUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;
import com.ralrevex.orionandroid.dbentities.recommendationsresult.RecommendationsResult;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.xcore.gson.response.RecommendationsResponse;

import java.lang.reflect.Type;

public class RecommendationsProcessor extends AbstractGsonBatchProcessor<RecommendationsResponse> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:recommendations:array:processor";

    public RecommendationsProcessor(IDBContentProviderSupport contentProviderSupport) {
        super(RecommendationsResult.class, RecommendationsResponse.class, contentProviderSupport);
    }

    /**
     * For a request URI whose last path segment is abc, the result is the MediaGroup content URI
     * with abc appended; everything before that segment, and any query, is dropped.
     */
    public static Uri generateNotifyUri(String uri) {
        Uri fromString = Uri.parse(uri);
        return Uri.withAppendedPath(ModelContract.getUri(MediaGroup.class), fromString.getLastPathSegment());
    }

    /**
     * Connects the base processor to the adapter below, which controls how sub-entities are stored
     * and linked.
     */
    @Override
    public DBContentValuesAdapter createDbContentValuesAdapter(Class<?> aParentClass, DataSourceRequest aDataSourceRequest, IDBContentProviderSupport aDbContentProviderSupport, DBContentValuesAdapter.ITransactionCreationController aTransactionController) {
        return new RecommendationContentValuesAdapter(aParentClass, aDataSourceRequest, aDbContentProviderSupport, aTransactionController);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    /**
     * The notification is sent only after the base class's finish step has returned without
     * throwing.
     */
    @Override
    protected void onProcessingFinish(DataSourceRequest aDataSourceRequest, RecommendationsResponse aT) throws Exception {
        super.onProcessingFinish(aDataSourceRequest, aT);
        Context context = ContextHolder.get();
        String uri = aDataSourceRequest.getUri();
        context.getContentResolver().notifyChange(generateNotifyUri(uri), null);
    }

    @Override
    public void onStartProcessing(DataSourceRequest aDataSourceRequest, IDBConnection aIDbConnection) {
        super.onStartProcessing(aDataSourceRequest, aIDbConnection);

        String parameter = aDataSourceRequest.getParam("recommendationType");
        // tc is true only for the values vod, title_card or the literal text recommendationType.
        // For those, only rows with the same type and the same request URI are deleted. Any other
        // type deletes every row of that type, whatever its URI.
        final boolean tc = !StringUtil.isEmpty(parameter) && (parameter.equals("vod") || parameter.equals("title_card") || parameter.equals("recommendationType"));
        // The time range is removed from the URI first, so requests that differ only in their time
        // range match the same stored rows.
        final String uri = UriUtils.formatUriWithoutTimeRange(aDataSourceRequest.getUri());
        if (tc) {
            aIDbConnection.delete(RecommendationsResult.TABLE, "recommendationType = ?" + " AND " + "uri" + " = ?", new String[]{parameter, uri});
        } else {
            aIDbConnection.delete(RecommendationsResult.TABLE, "recommendationType = ?", new String[]{parameter});
        }
    }

    /**
     * Adapter that decides which deserialised objects are result rows, and stores nested entities
     * before linking them to their parent.
     */
    final class RecommendationContentValuesAdapter extends DBContentValuesAdapter {

        private RecommendationContentValuesAdapter(Class<?> aParentClass, DataSourceRequest aDataSourceRequest, IDBConnection aIDbConnection, DBHelper aDbHelper) {
            super(aParentClass, aDataSourceRequest, aIDbConnection, aDbHelper);
        }

        public RecommendationContentValuesAdapter(Class<?> aParentClass, DataSourceRequest aDataSourceRequest, IDBContentProviderSupport aDbContentProviderSupport, DBContentValuesAdapter.ITransactionCreationController aTransactionController) {
            super(aParentClass, aDataSourceRequest, aDbContentProviderSupport, aTransactionController);
        }

        /**
         * A values set counts as a parent result only when every key it holds is one of the three
         * link columns. For example, {listingId, mediaItemId} counts 2 against size 2, so it is a
         * parent; {listingId, title} counts 1 against size 2, so it is not. Null counts as a
         * parent, and so does an empty set, since 0 equals 0.
         */
        @Override
        public final boolean isParentElement(final ContentValues aContentValues) {
            if (aContentValues != null) {
                Boolean hasListingId = aContentValues.containsKey("listingId");
                boolean hasMediaGroupId = aContentValues.containsKey("mediaGroupId");
                boolean hasMediaItemId = aContentValues.containsKey("mediaItemId");

                int amountRelativeFields = (hasListingId ? 1 : 0);
                amountRelativeFields += hasMediaGroupId ? 1 : 0;
                amountRelativeFields += hasMediaItemId ? 1 : 0;
                boolean isAllFieldInValuesRelativeField = aContentValues.size() == amountRelativeFields;
                return isAllFieldInValuesRelativeField;
            }
            return true;
        }

        @Override
        public final void proceedSubEntity(Type aType,
                                           JsonDeserializationContext aJsonDeserializationContext,
                                           ContentValues aParentCV,
                                           ReflectUtils.XField aXField,
                                           Class<?> aTypeSubEntity,
                                           JsonObject aJsonObject) {

            // The nested object is deserialised by a new adapter of this same class, bound to the
            // sub-entity type and sharing this adapter's request, connection and helper, so deeper
            // nesting follows the same rules.
            ContentValues contentValues = new RecommendationContentValuesAdapter(aTypeSubEntity, getDataSourceRequest(), getDbConnection(), getDbHelper()).deserializeContentValues(aParentCV, -1, aJsonObject, aType, aJsonDeserializationContext);
            IOnProceedEntity iOnProceedEntity = ReflectUtils.getInstanceInterface(aTypeSubEntity, IOnProceedEntity.class);
            // If the sub-entity class provides an IOnProceedEntity that returns true, that handler
            // has dealt with the entity, and nothing is stored or linked here.
            if (iOnProceedEntity == null || !iOnProceedEntity.onProceedEntity(getDbHelper(), getDbConnection(), getDataSourceRequest(), aParentCV, contentValues, -1, aJsonObject)) {
                // updateOrInsert returns the row id, which is put into the matching link column of
                // the parent. Sub-entities of any other type are stored but not linked.
                long id = getDbHelper().updateOrInsert(getDataSourceRequest(), getDbConnection(), aTypeSubEntity, contentValues);
                if (aTypeSubEntity == Listing.class) {
                    aParentCV.put("listingId", id);
                } else if (aTypeSubEntity == MediaGroup.class) {
                    aParentCV.put("mediaGroupId", id);
                } else if (aTypeSubEntity == MediaItem.class) {
                    aParentCV.put("mediaItemId", id);
                }
            }
        }
    }

}
