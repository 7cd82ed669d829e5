package com.ralrevex.orionandroid.viewmodel.listing;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.model.playout.PlayoutSessionMode;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.viewmodel.sessioninfo.SessionInfoResponse;

/**
 * Fetches the playout session info of a listing; the processor stores it as a ListingSessionInfo
 * row keyed by the listing id and session mode that the request carries.
 */
public class ListingSessionInfoService extends BackendService<SessionInfoResponse> {

    /** The key of the processor that stores a listing's session info. */
    public static final String PROCESSOR_KEY = "xcore:listing:session_info";

    private final String listingId;
    private final String abrType;
    private final PlayoutSessionMode sessionMode;

    public ListingSessionInfoService(String listingId, String abrType, PlayoutSessionMode sessionMode) {
        this.listingId = listingId;
        this.abrType = abrType;
        this.sessionMode = sessionMode;
    }

    @Override
    public SessionInfoResponse loadAndStore() throws Exception {
        return (SessionInfoResponse) Core.with(ContextHolder.get())
                .setDataSourceKey("xcore:okhttpdatasource")
                .setProcessorKey(PROCESSOR_KEY)
                .setDataSourceRequest(new DataSourceRequest(Api.SessionInfo.getListingSessionInfoUrl(listingId, abrType, sessionMode))
                        .putParam("EXTRA_ID", listingId)
                        .putParam("PLAYOUT_SESSION_MODE", sessionMode.getMode())
                        .setCacheable(true).setCacheExpiration(3000L)
                        .setForceUpdateData(isForceUpdate()))
                .executeSync();
    }
}
