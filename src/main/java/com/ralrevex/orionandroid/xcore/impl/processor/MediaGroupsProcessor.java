/*
 * Loads pages of media groups into MediaGroup rows. When the range starts at 1, it deletes only
 * rows whose CQ5_TYPE equals the full request URI, query included. At finish, it records the
 * response's total count in the request parameters. It then notifies either the whole MediaGroup
 * URI, when no range was asked for, or a URI narrowed to that feed and range, built by
 * generateNotifyUri.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.Context;
import android.net.Uri;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.utils.ConvertUtils;
import com.ralrevex.orionandroid.xcore.gson.response.MediaGroupsResponse;

public class MediaGroupsProcessor extends AbstractGsonBatchProcessor<MediaGroupsResponse> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:mediaGroups:array:processor";
    /**
     * Request parameter key that the finish step writes the total result count under, so code
     * holding the same request can read the total after processing.
     */
    public static final String KEY_TOTAL_COUNT = "total_count";
    /**
     * Uses an exact CQ5_TYPE match, so only rows stored under the same full request URI, query
     * included, are cleared.
     */
    public static final String CLEAR_SELECTION = "media_group_feed = ? AND CQ5_TYPE= ?";

    public MediaGroupsProcessor(IDBContentProviderSupport holderContext) {
        super(MediaGroup.class, MediaGroupsResponse.class, holderContext);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }


    @Override
    protected void onProcessingFinish(DataSourceRequest pRequest, MediaGroupsResponse pResult) throws Exception {
        super.onProcessingFinish(pRequest, pResult);
        if (pResult != null) {
            // The count is stored as a string and only when a response was parsed.
            pRequest.putParam(KEY_TOTAL_COUNT, String.valueOf(pResult.getTotalResults()));
        }
        Context context = ContextHolder.get();
        String uri = pRequest.getUri();
        String range = pRequest.getParam("range");
        // A request without a range notifies the whole model. A paged request notifies only its
        // own range URI, so observers of other pages are not refreshed.
        if (StringUtil.isEmpty(range)) {
            notifyChange(context, MediaGroup.class);
        }
        else {
            Uri finalUri = generateNotifyUri(uri);
            context.getContentResolver().notifyChange(finalUri, null);
        }
    }

    /**
     * pNotifyUri must carry a range query parameter shaped like start-end. For example,
     * "/feeds/top?range=21-40" gives the MediaGroup URI plus "/top/21/40".
     */
    public static Uri generateNotifyUri(String pNotifyUri) {
        Uri uri = Uri.parse(pNotifyUri);
        Uri mediaGroupsUri = ModelContract.getUri(MediaGroup.class);
        String[] splitResult = uri.getQueryParameter("range").split("\\-");
        return Uri.withAppendedPath(
                Uri.withAppendedPath(
                        Uri.withAppendedPath(mediaGroupsUri, uri.getLastPathSegment()),
                        splitResult[0]),
                splitResult[1]);
    }

    @Override
    public void onStartProcessing(DataSourceRequest request, IDBConnection connection) {
        super.onStartProcessing(request, connection);
        String range = request.getParam("range");
        String prefix = request.getParam("isHomeFragment");
        prefix = StringUtil.isEmpty(prefix) ? "" : prefix;
        // Without a range, the stored rows are kept and the new rows are written alongside them.
        if (StringUtil.isEmpty(range)) {
            return;
        }
        String[] splitResult = range.split("\\-");
        int start = ConvertUtils.parseInt(splitResult[0]);
        String feedId = prefix + Uri.parse(request.getUri()).getLastPathSegment();
        // Only a page starting at 1 clears the feed, so later pages add to what the first page
        // stored.
        if (1 == Integer.valueOf(start)) {
            connection.delete(DBHelper.getTableName(MediaGroup.class), CLEAR_SELECTION, new String[]{feedId, request.getUri()});
        }
    }
}
