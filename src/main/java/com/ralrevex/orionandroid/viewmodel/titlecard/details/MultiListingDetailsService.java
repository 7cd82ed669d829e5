/*
 * Loads details for several listings and media items in one POST request. The id lists are
 * serialised with Gson as the body, and the reply is parsed by the listing-array processor into a
 * ListingArrayResponse. The conditional base class is given an extra condition: the request must
 * not be empty.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import androidx.annotation.NonNull;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.google.gson.Gson;
import com.ralrevex.orionandroid.backendservice.BackendServiceWithCondition;
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory;
import com.ralrevex.orionandroid.model.listing.MultiListingRequest;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;
import com.ralrevex.orionandroid.xcore.gson.response.ListingArrayResponse;

import java.util.List;

public class MultiListingDetailsService extends BackendServiceWithCondition<ListingArrayResponse> {

    /**
     * Built once in the constructor from both id lists. isLoadAllowed reads it, and it also
     * becomes the request body.
     */
    private final MultiListingRequest listingRequest;

    public MultiListingDetailsService(@NonNull List<String> listingIds,
                                      @NonNull List<String> mediaItemIds) {
        listingRequest = new MultiListingRequest(listingIds, mediaItemIds);
    }

    @Override
    public boolean isLoadAllowed() {
        // The load is disallowed whenever MultiListingRequest.isEmpty reports true, whatever the
        // base check says.
        return super.isLoadAllowed() && !listingRequest.isEmpty();
    }

    @Override
    public ListingArrayResponse loadAndStoreChecked() throws Exception {

        Gson gson = IGsonFactory.Impl.get().getInstance();
        // Serialising against the explicit MultiListingRequest class fixes the JSON shape to that
        // declared type.
        String json = gson.toJson(listingRequest, MultiListingRequest.class);

        // The URL takes listingRequest.getCount(), so requests with different counts go to
        // different URLs. Caching, expiration and force-update are set as in the other details
        // services.
        DataSourceRequest request = new PostDataSourceRequest(Api.Listings.getFullListingUrl(listingRequest.getCount()), json)
                .setCacheable(true)
                .setForceUpdateData(isForceUpdate())
                .setCacheExpiration(86400000L)
                .setProcessorKey("xcore:listing:array:processor")
                .setDataSourceKey("xcore:okhttpdatasource");

        return (ListingArrayResponse) Core
                .with(ContextHolder.get())
                .setDataSourceRequest(request)
                .executeSync();
    }
}
