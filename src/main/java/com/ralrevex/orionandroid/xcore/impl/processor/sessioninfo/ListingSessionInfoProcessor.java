/*
 * Parses a replay playout session answer with Gson and writes it as one ListingSessionInfo row.
 * The row's key comes from the listing id and the playout session mode that the request carries as
 * params, so each pair of the two has its own row. The stored fields are the stream URL, content
 * locator, thumbnail service URL, protection key and DRM scheme.
 */
package com.ralrevex.orionandroid.xcore.impl.processor.sessioninfo;

import android.content.ContentValues;
import android.content.Context;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.processor.impl.AbstractGsonProcessor;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.ralrevex.orionandroid.viewmodel.listing.ListingSessionInfo;
import com.ralrevex.orionandroid.viewmodel.listing.ListingSessionInfoService;
import com.ralrevex.orionandroid.viewmodel.sessioninfo.SessionInfoResponse;

/**
 * Parses a listing's (replay) playout session and stores it as the ListingSessionInfo row of the
 * listing and session mode that the request carries, which the DRM scheme and thumbnail look-ups read.
 */
public class ListingSessionInfoProcessor extends AbstractGsonProcessor<SessionInfoResponse> {

    public ListingSessionInfoProcessor() {
        super(SessionInfoResponse.class);
    }

    @Override
    public String getAppServiceKey() {
        // The key is taken from ListingSessionInfoService, which is also where requests for this
        // processor name it.
        return ListingSessionInfoService.PROCESSOR_KEY;
    }

    @Override
    public void cache(Context context, DataSourceRequest request, SessionInfoResponse item) throws Exception {
        // A null answer writes nothing, so any row stored earlier for this listing stays.
        if (item == null) {
            return;
        }
        // Both values come from the request's params, not from the response, so the request must
        // carry EXTRA_ID and PLAYOUT_SESSION_MODE.
        String listingId = request.getParam("EXTRA_ID");
        String playoutSessionMode = request.getParam("PLAYOUT_SESSION_MODE");
        ContentValues values = new ContentValues();
        // The id is hashed from the listing id and the mode together, so the same listing in two
        // modes gets two rows while a repeat request for the same pair maps to the same row.
        values.put(ListingSessionInfo.ID, HashUtils.generateId(listingId, playoutSessionMode));
        values.put(ListingSessionInfo.LISTING_ID, listingId);
        values.put(ListingSessionInfo.PLAYOUT_SESSION_MODE, playoutSessionMode);
        values.put(ListingSessionInfo.URL, item.getUrl());
        values.put(ListingSessionInfo.CONTENT_LOCATOR, item.getContentLocator());
        values.put(ListingSessionInfo.THUMBNAIL_SERVICE_URL, item.getThumbnailServiceUrl());
        values.put(ListingSessionInfo.PROTECTION_KEY, item.getProtectionKey());
        values.put(ListingSessionInfo.DRM_SCHEME, item.getDrmScheme());
        // insertOrReplace overwrites the row with the same id, so a newer session for the same
        // listing and mode replaces the older one.
        ContentProvider.writableConnection().insertOrReplace(ListingSessionInfo.TABLE, values);
    }
}
