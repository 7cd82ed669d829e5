package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import androidx.annotation.Nullable;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.xcore.impl.processor.ListingArrayProcessor;

/**
 * The full details of the listing with a CRID (the id in the params): the listing is looked up by
 * CRID in the backend, stored, and its details loaded by its listing id.
 */
public class ListingDetailsByScCridImiExecutable extends BaseExecutable<ITitleCardDetailsModel> {

    private final DetailsParams params;

    public ListingDetailsByScCridImiExecutable(DetailsParams params) {
        this.params = params;
    }

    @Override
    public ITitleCardDetailsModel execute() throws Exception {
        String scCridImi = params.getId();
        // A failed lookup leaves a listing stored earlier to find.
        try {
            Core.with(ContextHolder.get())
                    .setDataSourceRequest(new DataSourceRequest(Api.Listings.getListingByScCridImi(scCridImi))
                            .setCacheable(true)
                            .setCacheExpiration(86400000L))
                    .setProcessorKey(ListingArrayProcessor.SYSTEM_SERVICE_KEY)
                    .setDataSourceKey("xcore:okhttpdatasource")
                    .executeSync();
        } catch (Exception ignored) {
        }
        String listingId = listingIdByScCridImi(scCridImi);
        if (listingId == null) {
            throw new IllegalStateException("No listing with CRID " + scCridImi);
        }
        return new ListingDetailsExecutable(DetailsParams.builder()
                .setId(listingId)
                .setProviderId(params.getProviderId())
                .setMediaGroupType(params.getMediaGroupType())
                .setNeedBookmark(params.isNeedBookmark())
                .build()).execute();
    }

    /**
     * The id of the stored listing with a CRID, the latest if several share it.
     */
    @Nullable
    static String listingIdByScCridImi(String scCridImi) {
        CursorModel cursor = ContentProvider.core().table(Listing.TABLE)
                .projection(Listing.ID_AS_STRING)
                .where(Listing.LISTING_CRID_IMI_ID + " = ?")
                .whereArgs(scCridImi)
                .order(Listing.START_TIME + " DESC")
                .limit(1)
                .cursor();
        if (cursor == null) {
            return null;
        }
        try {
            return CursorUtils.getString(Listing.ID_AS_STRING, cursor);
        } finally {
            CursorUtils.close(cursor);
        }
    }
}
