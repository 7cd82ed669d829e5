/*
 * Parses a session-info response with Gson and stores it as one row of the MediaItemSessionInfo
 * table for each media item and playout mode pair. cache takes the media id and playout mode from
 * the request parameters, copies the URL, thumbnail service, protection key, content locator and
 * DRM scheme from the response, and writes the row with insertOrReplace. A null response writes
 * nothing.
 */
package com.ralrevex.orionandroid.xcore.impl.processor.sessioninfo;

import android.content.ContentValues;
import android.content.Context;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.processor.impl.AbstractGsonProcessor;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.ralrevex.orionandroid.viewmodel.mediaitem.MediaItemSessionInfo;
import com.ralrevex.orionandroid.viewmodel.sessioninfo.SessionInfoResponse;

public class MediaItemSessionInfoProcessor extends AbstractGsonProcessor<SessionInfoResponse> {

    public final static String APP_SERVICE_KEY = "xcore:mediaitem:session_info";
    @Override
    public String getAppServiceKey() {
        return APP_SERVICE_KEY;
    }

    public MediaItemSessionInfoProcessor() {
        super(MediaItemSessionInfo.class, SessionInfoResponse.class);
    }

    @Override
    public void cache(Context context, DataSourceRequest dataSourceRequest, SessionInfoResponse item) throws Exception {
        String mediaId = dataSourceRequest.getParam("EXTRA_ID");
        String playoutSessionMode = dataSourceRequest.getParam("PLAYOUT_SESSION_MODE");
        // A null parsed response leaves the table untouched, so any row cached earlier for this
        // item stays.
        if (item != null) {
            ContentValues values = new ContentValues();
            values.put("URL", item.getUrl());
            values.put("THUMBNAIL_SERVICE_URL", item.getThumbnailServiceUrl());
            values.put("PROTECTION_KEY", item.getProtectionKey());
            values.put("CONTENT_LOCATOR", item.getContentLocator());
            values.put("MEDIAITEM_ID", mediaId);
            values.put("PLAYOUT_SESSION_MODE", playoutSessionMode);
            values.put("DRM_SCHEME", item.getDrmScheme());
            // The row id is a hash of media id and mode, so fetching the same item in the same
            // mode again replaces its row instead of adding one, while another mode gets its own
            // row.
            values.put("_id", HashUtils.generateId(mediaId, playoutSessionMode));
            ContentProvider.writableConnection().insertOrReplace(MediaItemSessionInfo.TABLE, values);
        }
    }
}
