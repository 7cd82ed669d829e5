/*
 * Loads pages of media groups into MediaGroup rows. At start, when the range parameter begins at
 * 1, it deletes this feed's rows whose CQ5_TYPE starts with the request URI without its query. A
 * first page therefore replaces older data, while later pages add to it. At finish, it notifies
 * MediaGroup unless HorizonConfig reports a large layout.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.net.Uri;

import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.utils.ConvertUtils;
import com.ralrevex.orionandroid.xcore.gson.response.MediaGroupsResponse;

public class MediaGroupsBatchProcessor extends AbstractGsonBatchProcessor<MediaGroupsResponse> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:mediaGroupsBatch:array:processor";

    public MediaGroupsBatchProcessor(IDBContentProviderSupport holderContext) {
        super(MediaGroup.class, MediaGroupsResponse.class, holderContext);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    protected void onProcessingFinish(DataSourceRequest pRequest, MediaGroupsResponse pResult) throws Exception {
        super.onProcessingFinish(pRequest, pResult);
        if (!HorizonConfig.getInstance().isLarge()) {
            notifyChange(getHolderContext(), MediaGroup.class);
        }
    }

    @Override
    public void onStartProcessing(DataSourceRequest pRequest, IDBConnection pConnection) {
        super.onStartProcessing(pRequest, pConnection);
        String range = pRequest.getParam("range");
        final String paramUri = pRequest.getUri();
        // Everything after the first "?" is cut off so the prefix match covers every query variant
        // of the same feed. For example, "/feeds/top?range=1-20" becomes "/feeds/top".
        String uri = paramUri.contains("?") ? paramUri.split("\\?")[0] : paramUri;
        String prefix = pRequest.getParam("isHomeFragment");
        prefix = StringUtil.isEmpty(prefix) ? "" : prefix;
        // The optional isHomeFragment value is prepended to keep home-screen rows apart from
        // others. For example, prefix "home" and the last segment "top" give feedId "hometop".
        // Without the parameter, feedId is just "top".
        String feedId = prefix + Uri.parse(pRequest.getUri()).getLastPathSegment();
        // Only the part before the dash is checked. A range of "1-20" clears the feed, while
        // "21-40" keeps the rows so the new page is added after them. With no range, nothing is
        // deleted.
        if (!StringUtil.isEmpty(range) && 1 == Integer.valueOf(ConvertUtils.parseInt(range.split("\\-")[0]))) {
            // the uri is bound as an argument so quotes in it cannot break the statement
            pConnection.delete(DBHelper.getTableName(MediaGroup.class), "media_group_feed = ? AND CQ5_TYPE LIKE ?", new String[]{feedId, uri + "%"});
        }
    }
}
