/*
 * Builds one synchronous request for a media item's session info. The URL is made from the media
 * item id, ABR type and session mode, and the id and mode also travel as request params for the
 * processor. The processor's result is cast to SessionInfoResponse.
 * MediaItemPlaybackVideoModelExecutable catches any exception from loadAndStore and then reads the
 * stored row instead.
 */
package com.ralrevex.orionandroid.viewmodel.mediaitem;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.model.playout.PlayoutSessionMode;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.viewmodel.sessioninfo.SessionInfoResponse;
import com.ralrevex.orionandroid.xcore.impl.processor.sessioninfo.MediaItemSessionInfoProcessor;

/**
 * Fetches the playout session info of a media item; MediaItemSessionInfoProcessor stores it as a
 * MediaItemSessionInfo row keyed by the media item id and session mode that the request carries.
 */
public class MediaItemSessionInfoService extends BackendService<SessionInfoResponse> {

    private final String mediaItemId;
    /**
     * Used only to build the URL; it is not put into the request params.
     */
    private final String abrType;
    private final PlayoutSessionMode sessionMode;

    public MediaItemSessionInfoService(String mediaItemId, String abrType, PlayoutSessionMode sessionMode) {
        this.mediaItemId = mediaItemId;
        this.abrType = abrType;
        this.sessionMode = sessionMode;
    }

    /**
     * The response is cacheable with an expiration, and isForceUpdate decides whether fresh data
     * is asked for instead. Nothing is caught here, so network or processing errors reach the
     * caller.
     */
    @Override
    public SessionInfoResponse loadAndStore() throws Exception {
        return (SessionInfoResponse) Core.with(ContextHolder.get())
                .setDataSourceKey("xcore:okhttpdatasource")
                .setProcessorKey(MediaItemSessionInfoProcessor.APP_SERVICE_KEY)
                .setDataSourceRequest(new DataSourceRequest(Api.SessionInfo.getMediaItemSessionInfoUrl(mediaItemId, abrType, sessionMode))
                        .putParam("EXTRA_ID", mediaItemId)
                        .putParam("PLAYOUT_SESSION_MODE", sessionMode.getMode())
                        .setCacheable(true).setCacheExpiration(3000L)
                        .setForceUpdateData(isForceUpdate()))
                .executeSync();
    }
}
