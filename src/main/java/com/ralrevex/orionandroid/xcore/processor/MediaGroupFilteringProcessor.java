/*
 * Stores pages of media groups per filter combination and records which groups belong to which
 * filter in a FilteringResult table. A filter is keyed by category, provider or station, genre
 * ids, downloadable flag, day and sorting ordinal. onStartProcessing and onBeforeTransactionCommit
 * derive this key in the same way. On the first page, onStartProcessing deletes the
 * FilteringResult rows for that key and the media groups they point to. For every returned group,
 * onBeforeTransactionCommit writes one FilteringResult row. onProcessingFinish notifies MediaGroup
 * observers when groups arrived, and notifies FilteringResult observers every time.
 */
package com.ralrevex.orionandroid.xcore.processor;

import android.content.ContentValues;
import android.net.Uri;

import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.xcore.gson.response.MediaGroupsResponse;
import com.ralrevex.orionandroid.xcore.impl.model.ondemand.FilteringResult;

import java.util.Calendar;

public class MediaGroupFilteringProcessor extends AbstractGsonBatchProcessor<MediaGroupsResponse> {
    public final static String SYSTEM_SERVICE_KEY = "xcore:onDemandFiltering:processor";

    /**
     * The subquery yields the ids of media groups linked to FilteringResult rows for one filter
     * key. Because of the LEFT JOIN, a result with no matching group yields a NULL id, which
     * matches no row in the IN test.
     */
    private static final String DELETE_SQL = "_id IN (" + "SELECT "
            +"m._id AS _id"
            + " FROM " + DBHelper.getTableName(FilteringResult.class) + " as f"
            + " LEFT JOIN " + DBHelper.getTableName(MediaGroup.class) + " AS m" + " ON m._id = f.media_group_id"
            + " WHERE f.category = ? AND f.provider = ? AND f.genre = ? AND f.isDownloadable = ? AND f.date = ? AND f.sorting_type = ?" + ")";

    /**
     * Same six columns in the same order as in DELETE_SQL, so one argument array fits both
     * deletes.
     */
    private static final String
            FILTER_RESULT_DELETE_SELECTION = "category = ? AND "
                + "provider = ? AND "
                + "genre = ? AND "
                + "isDownloadable = ? AND "
                + "date = ? AND "
                + "sorting_type = ?";

    private static final String ALL_FILTER_SELECTION_KEY = "isAllSelected";

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    public MediaGroupFilteringProcessor(IDBContentProviderSupport provider) {
        super(MediaGroup.class, MediaGroupsResponse.class, provider);
    }

    @Override
    public void onStartProcessing(DataSourceRequest request, IDBConnection dbConnection) {
        super.onStartProcessing(request, dbConnection);

        String id = request.getUri();
        id = Uri.parse(id).getLastPathSegment();
        boolean isDownloadable = request.getParam("byHasDownloadAvailability") != null;
        String providerOrStation = getProviderOrStation(request);
        String genreIds = request.getParam("byCategoryIds");
        String date = getDate(request);

        // The category is the last path segment only for feed URIs. For example, a URI ending in
        // /feeds/abc gives "abc", while any URI without "feeds" gives "".
        id = StringUtil.isEmpty(id) || !request.getUri().contains("feeds") ? "" : id;
        providerOrStation = StringUtil.isEmpty(providerOrStation) ? "" : providerOrStation;
        genreIds = StringUtil.isEmpty(genreIds) ? "" : genreIds;

        String rangeParam = request.getParam("range");
        // The range parameter is required, and its text before the first '-' must be an integer.
        // For example, "1-20" gives offset 0 and "21-40" gives offset 20.
        String[] ranges = rangeParam.split("-");
        int offset = Integer.parseInt(ranges[0]) -1;

        int sort = Api.MediaGroups.Sorting.getSortingOrdinal(request.getParam("sort"));

        // Only the first page clears the stored data, so later pages add rows to what earlier
        // pages stored.
        if (offset == 0) {
            boolean isAllFilterSelected = isAllFilterSelected(request);
            if (isAllFilterSelected) {
                // When all filters are selected the date is blanked. onBeforeTransactionCommit
                // does the same, so deletion and insertion use the same key.
                date = "";
            }

            dbConnection.delete(DBHelper.getTableName(MediaGroup.class), DELETE_SQL,
                    new String[] {id, providerOrStation, genreIds, String.valueOf(isDownloadable? 1 : 0), date, String.valueOf(sort)});
            dbConnection.delete(DBHelper.getTableName(FilteringResult.class), FILTER_RESULT_DELETE_SELECTION,
                    new String[] {id, providerOrStation, genreIds, String.valueOf(isDownloadable? 1 : 0), date, String.valueOf(sort)});
        }
    }

    @Override
    protected void onBeforeTransactionCommit(DataSourceRequest dataSourceRequest, MediaGroupsResponse result, IDBConnection connection) {
        super.onBeforeTransactionCommit(dataSourceRequest, result, connection);

        // Rebuilds the filter key exactly as onStartProcessing does. Any change to one derivation
        // must be made in the other too, or first-page deletes will miss the rows written here.
        String id = dataSourceRequest.getUri();
        id = Uri.parse(id).getLastPathSegment();
        String providerOrStation = getProviderOrStation(dataSourceRequest);
        String genreIds = dataSourceRequest.getParam("byCategoryIds");

        String date = getDate(dataSourceRequest);
        boolean isDownloadable = dataSourceRequest.getParam("byHasDownloadAvailability") != null;

        id = StringUtil.isEmpty(id) || !dataSourceRequest.getUri().contains("feeds") ? "" : id;
        providerOrStation = StringUtil.isEmpty(providerOrStation) ? "" : providerOrStation;
        genreIds = StringUtil.isEmpty(genreIds) ? "" : genreIds;
        String parentProviderId = getParentProvider(dataSourceRequest);

        int sort = Api.MediaGroups.Sorting.getSortingOrdinal(dataSourceRequest.getParam("sort"));

        ContentValues[] mediaGroups = result.getMediaGroups();
        // A response with no media groups writes no FilteringResult rows.
        if (mediaGroups != null && mediaGroups.length > 0) {
            boolean isAllFilterSelected = isAllFilterSelected(dataSourceRequest);
            if (isAllFilterSelected) {
                date = "";
            }

            for (ContentValues v : mediaGroups) {
                ContentValues filterValue = new ContentValues();
                // The id hashes the media group id together with every filter field. The same
                // group under two filters gets two rows, and reloading the same filter updates the
                // existing row.
                filterValue.put("_id", HashUtils.generateId(MediaGroup.generateId(v, dataSourceRequest), id, providerOrStation, isDownloadable, genreIds, date, sort));
                filterValue.put("media_group_id", MediaGroup.generateId(v, dataSourceRequest));
                filterValue.put("category", id);
                filterValue.put("genre", genreIds);
                filterValue.put("isDownloadable", isDownloadable? 1 : 0);
                filterValue.put("provider", providerOrStation);
                filterValue.put("parentProvider", parentProviderId);
                filterValue.put("date", date);
                // The position comes from each group's own values, which keeps the server order
                // for a given filter.
                filterValue.put("position", v.getAsInteger("position"));
                filterValue.put("sorting_type", sort);
                // Every row for one response stores the same total, converted to a string.
                filterValue.put("total_items", String.valueOf(result.getTotalResults()));

                getDbHelper().updateOrInsert(dataSourceRequest, connection, FilteringResult.class, filterValue);
            }
        }
    }


    @Override
    protected void onProcessingFinish(DataSourceRequest request, MediaGroupsResponse result) throws Exception {
        super.onProcessingFinish(request, result);

        // MediaGroup observers are notified only when groups arrived, whereas FilteringResult
        // observers are always notified, even for an empty or null result.
        if (result != null) {
            ContentValues[] mediaGroups = result.getMediaGroups();
            if (mediaGroups != null && mediaGroups.length > 0) {
                notifyChange(getHolderContext(), MediaGroup.class);
            }
        }

        notifyChange(getHolderContext(), FilteringResult.class);
    }

    /**
     * Only the exact text "true" yields true. "TRUE", "false", any other value or a missing value
     * all yield false.
     */
    private boolean isAllFilterSelected(DataSourceRequest dataSourceRequest) {
        boolean isAllFilterSelected = false;
        String isAllFilterSelectedStr = dataSourceRequest.getParam(ALL_FILTER_SELECTION_KEY);
        if (StringUtil.isEmpty(isAllFilterSelectedStr)) {
            return false;
        }

        if (isAllFilterSelectedStr.equals("true")) {
            isAllFilterSelected = true;
        } else if (isAllFilterSelectedStr.equals("false")) {
            isAllFilterSelected = false;
        }
        return isAllFilterSelected;
    }

    private String getProviderOrStation(DataSourceRequest dataSourceRequest) {
        String providerId = dataSourceRequest.getParam("byProviderId");
        String stationId = dataSourceRequest.getParam("byStationId");

        // A provider id takes priority: if both byProviderId and byStationId are set, the station
        // is ignored.
        if (!StringUtil.isEmpty(providerId)) { return providerId; }
        else if (!StringUtil.isEmpty(stationId)) { return stationId; }
        return "";
    }

    protected String getDate(DataSourceRequest request) {
        String date = request.getParam("byLatestBroadcastStartTime");
        String[] parts = null;
        // A value of the form "a~b" keeps only "a". A value without '~' is used whole.
        if (!StringUtil.isEmpty(date)
                && (parts = date.split("~")) != null && 2 <= parts.length) {
            date = parts[0];
        }
        date = StringUtil.isEmpty(date) ? "" : date;

        if (!StringUtil.isEmpty(date)) {
            // The timestamp is truncated to midnight in the device's default time zone. All times
            // within one local day therefore map to the same key.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(Long.parseLong(date));
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            date = String.valueOf(cal.getTimeInMillis());
        }

        return date;
    }

    private String getParentProvider(DataSourceRequest dataSourceRequest) {
        String parentProviderId = dataSourceRequest.getParam("byParentProviderId");
        // Only null becomes "". An empty parameter is returned unchanged.
        return parentProviderId != null ? parentProviderId : "";
    }
}
