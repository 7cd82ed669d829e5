/*
 * Loads one home feed of media groups and returns it as an IFeedModel. The constructor picks an
 * on-demand page URL based on the feed type and derives cq5Type, the key that ties stored rows to
 * this feed. execute() optionally downloads that page synchronously through the xcore batch
 * processor and then always calls buildFeedModel. buildFeedModel queries the local database for
 * media groups with that CQ5_TYPE and turns each row, plus its rent info and latest bookmark, into
 * a FeedItem. unsubscribe also drops any pending work on the main-thread handler.
 */
package com.ralrevex.orionandroid.viewmodel.feeds;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.impl.http.exception.IOStatusException;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.bookmarks.bookmarksholder.ILatestBookmarksHolder;
import com.ralrevex.orionandroid.componentprovider.rent.IRentHolder;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.dbentities.category.Category;
import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.dbentities.provider.Provider;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.cq.Params;
import com.ralrevex.orionandroid.model.feeds.IFeedModel;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class FeedExecutable extends BaseExecutable<IFeedModel> {
    /**
     * Picks the title of the media group's first category by position and exposes it as the GENRES
     * column.
     */
    private static final String genresSubquery = "(SELECT c.title FROM "
            + DBHelper.getTableName(Category.class)
            + " as c WHERE c." + Category.MEDIA_GROUP_ID + " = m._id ORDER BY c.position ASC LIMIT 1) AS GENRES";
    /**
     * The aliases in this projection are the exact names buildFeedModel passes to getColumnIndex.
     * CHILD_COUNT falls back from the feature film count to the episode count to 0, and
     * PROVIDER_TITLE takes the first provider title whose id matches.
     */
    private static final String baseQuery = "SELECT m._id AS " + BaseColumns._ID +
            ",m.real_id AS real_id,m.title AS title," +
            genresSubquery + ", " +
            "COALESCE  ( m.currentChildMediaTypeCounts_FeatureFilm," +
            "m.currentChildMediaTypeCounts_Episode, 0 ) AS CHILD_COUNT," +
            "m.currentChildMediaTypeCounts_Episode AS currentChildMediaTypeCounts_Episode," +
            "m.groupType AS groupType," +
            "m.latestBroadcastStartTime AS latestBroadcastStartTime," +
            "m.year AS year," +
            "m.longDescription AS longDescription," +
            "m.groupParentalRating AS groupParentalRating," +
            "m.IMAGE_URL_PORTRAIT AS IMAGE_URL_PORTRAIT," +
            "m.year AS year," +
            "m.group_title AS group_title," +
            "m.media_group_feed AS media_group_feed," +
            "m.duration AS duration," +
            "m.earliestBroadcastStartTime AS earliestBroadcastStartTime," +
            "m.stationId," +
            "m.isReplayTv," +
            "m.isAdult," +
            "(SELECT p.title FROM " + Provider.TABLE + " as p " +
            " WHERE m.providerId = p.id LIMIT 0,1) AS PROVIDER_TITLE," +
            "s.station_title AS " + FeedExecutable.STATION_TITLE + "," +
            "m.IMAGE AS url";

    /**
     * Column aliases shared between the SQL text and the cursor index lookups; renaming one means
     * changing both places.
     */
    public static final String CHILD_COUNT = "CHILD_COUNT";
    public static final String PROVIDER_TITLE = "PROVIDER_TITLE";
    public static final String STATION_TITLE = "STATION_TITLE";
    public static final String CHANNEL_IMAGE = "CHANNEL_IMAGE";
    public static final String GENRES = "GENRES";
    public static final String PROVIDER_LOGO = "PROVIDER_LOGO";

    /**
     * The LEFT OUTER JOIN keeps media groups that have no matching channel, leaving their station
     * title null. %1$s is later replaced by a single "?" that is bound to cq5Type.
     */
    public static final String SQL = baseQuery + " FROM " + DBHelper.getTableName(MediaGroup.class) +
            " AS m LEFT OUTER JOIN " +
            DBHelper.getTableName(Channel.class) + " AS s ON " +
            "m.stationId = s.STATION_ID_FROM_CHANNEL " +
            "WHERE m.CQ5_TYPE IN(%1$s)";

    /**
     * Resolved through Koin on the first getValue() call, which happens only when buildFeedModel
     * finds rows.
     */
    private final Lazy<ILatestBookmarksHolder> latestBookmarksHolder = KoinJavaComponent.inject(ILatestBookmarksHolder.class);
    private final String mediaGroupId;
    private final String title;
    private final int orderPosition;
    private final int itemsOffset;
    private final int itemsCount;
    private final boolean parentProviderIdUsage;
    private final boolean isExpandable;
    private final String defaultSorting;
    @Nullable
    private final Params params;
    private final AdditionalFeedType additionalFeedType;
    private final String onDemandResultPageUrl;
    private final String cq5Type;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public enum AdditionalFeedType {
        REPLAY_TV,
        PROVIDER_MOST_WATCHED,
        PROVIDER_RECENTLY_ADDED,
        EMPTY
    }

    /**
     * When true, execute() skips the network download and only reads rows already stored in the
     * database.
     */
    private final boolean isDataLoaded;

    public FeedExecutable(IFeedModelParams params) {
        mediaGroupId = params.getId();
        title = params.getTitle();
        orderPosition = params.getOrderPosition();
        itemsOffset = params.getItemsOffset();
        itemsCount = params.getItemsCount();
        parentProviderIdUsage = params.getParentProviderIdUsage();
        isExpandable = params.getIsExpandable();
        defaultSorting = params.getDefaultSorting();
        this.params = params.getParams();
        additionalFeedType = params.getAdditionalFeedType();
        // REPLAY_TV builds a time-windowed replay URL. The two provider types pass mediaGroupId in
        // the second argument position with a fixed sorting. Every other value, EMPTY included,
        // passes it first and uses resolveSorting(). In all branches the start index is
        // itemsOffset + 1, so an offset of 0 is sent as 1.
        switch (additionalFeedType) {
            case REPLAY_TV:
                // The window ends at the rounded server time and begins HorizonConfig's
                // getMillisBackward() before it; for example, with a current time T and a backward
                // span B, the range requested is T - B to T.
                long currentTime = DateUtil.roundDownTo(10, IServerTime.Impl.get().getServerTime());
                long startTime = currentTime - HorizonConfig.getInstance().getMillisBackward();
                onDemandResultPageUrl = Api.MediaGroups.getOnDemandReplayResultPageUrl(mediaGroupId,
                        itemsOffset + 1,
                        itemsCount,
                        startTime,
                        currentTime,
                        this.params);
                break;
            case PROVIDER_MOST_WATCHED:
                onDemandResultPageUrl = Api.MediaGroups.getOnDemandResultPageUrl(
                        null,
                        mediaGroupId,
                        null,
                        itemsOffset + 1,
                        itemsCount,
                        Api.MediaGroups.Sorting.MOST_POPULAR_7,
                        parentProviderIdUsage,
                        false
                );
                break;
            case PROVIDER_RECENTLY_ADDED:
                onDemandResultPageUrl = Api.MediaGroups.getOnDemandResultPageUrl(
                        null,
                        mediaGroupId,
                        null,
                        itemsOffset + 1,
                        itemsCount,
                        Api.MediaGroups.Sorting.LAST_AIRED_ONDEMAND,
                        parentProviderIdUsage,
                        false
                );
                break;
            default:
                onDemandResultPageUrl = Api.MediaGroups.getOnDemandResultPageUrl(mediaGroupId,
                        null,
                        null,
                        itemsOffset + 1,
                        itemsCount,
                        resolveSorting());
                break;
        }
        String urlSqlMark = params.getUrlSqlMark();
        // An explicit urlSqlMark wins; otherwise the decoded page URL becomes the key. execute()
        // sends the same string as CQ5_TYPE, and buildFeedModel binds it in the query.
        cq5Type = urlSqlMark == null ? Uri.decode(onDemandResultPageUrl) : urlSqlMark;
        isDataLoaded = params.getIsDataLoaded();
    }

    private IFeedModel buildFeedModel(int count) {
        List<IFeedModel.IFeedItem> feedItems = Collections.emptyList();

        // Fills %1$s with "?" and %2$d with count, and keeps only rows whose position is at most
        // the table's minimum position plus count. For example, with a minimum position of 0 and a
        // count of 20, positions 0 through 20 pass. Rows are ordered by group_pos, then
        // group_title, then position.
        String sql = StringUtil.format(SQL +
                " AND m.position <= (SELECT min(position) FROM " + DBHelper.getTableName(MediaGroup.class) + " ) + %2$d" +
                " ORDER BY m.group_pos,m.group_title,m.position", "?", count);

        String realSql = StringUtil.format(sql, count);

        // cq5Type is bound as a query argument rather than concatenated into the SQL, so any
        // quotes or other characters in the URL cannot alter the statement.
        Cursor cursor = ContentProvider.readableConnection().rawQuery(realSql, new String[]{cq5Type});
        FeedModel.Builder builder = FeedModel.builder();

        try {
            // With an empty cursor, feedItems stays an empty list and a FeedModel is still built
            // with the other properties.
            if (!CursorUtils.isEmpty(cursor) && cursor.moveToFirst()) {
                // Column indexes are looked up once here and reused for every row.
                FeedItem.CursorIndexesHolder cursorIndexesHolder = new FeedItem.CursorIndexesHolder(
                        cursor.getColumnIndex(BaseColumns._ID),
                        cursor.getColumnIndex("real_id"),
                        cursor.getColumnIndex("title"),
                        cursor.getColumnIndex(GENRES),
                        cursor.getColumnIndex("currentChildMediaTypeCounts_Episode"),
                        cursor.getColumnIndex(CHILD_COUNT),
                        cursor.getColumnIndex("groupType"),
                        cursor.getColumnIndex("latestBroadcastStartTime"),
                        cursor.getColumnIndex("earliestBroadcastStartTime"),
                        cursor.getColumnIndex("year"),
                        cursor.getColumnIndex("longDescription"),
                        cursor.getColumnIndex("groupParentalRating"),
                        cursor.getColumnIndex("group_title"),
                        cursor.getColumnIndex("media_group_feed"),
                        cursor.getColumnIndex("isReplayTv"),
                        cursor.getColumnIndex("isAdult"),
                        cursor.getColumnIndex(PROVIDER_TITLE),
                        cursor.getColumnIndex(STATION_TITLE),
                        cursor.getColumnIndex("url"),
                        cursor.getColumnIndex("IMAGE_URL_PORTRAIT"),
                        cursor.getColumnIndex("stationId"),
                        cursor.getColumnIndex("duration")
                );
                feedItems = new ArrayList<>(cursor.getCount());
                IRentHolder rentHolder = IRentHolder.Impl.get();
                // A do-while is used because moveToFirst already placed the cursor on the first
                // row; each row's bookmark is looked up by its real_id.
                do {
                    IBookmark bookmarkByMediaGroupId = latestBookmarksHolder.getValue()
                            .getBookmarkByMediaGroupId(cursor.getString(cursorIndexesHolder.mRealId));
                    feedItems.add(new FeedItem(cursor, cursorIndexesHolder, rentHolder, bookmarkByMediaGroupId));
                } while (cursor.moveToNext());
            }
            // build() throws IllegalStateException if any property is unset, and the setters throw
            // NullPointerException on null, so the id, title and defaultSorting taken from the
            // params must be non-null.
            builder.setId(mediaGroupId).setTitle(title)
                    .setOrderPosition(orderPosition)
                    .setIsExpandable(isExpandable)
                    .setDefaultSorting(defaultSorting)
                    .setFeedItems(Collections.unmodifiableList(feedItems));
            return builder.build();
        } finally {
            // Runs even when row parsing or build() throws, so the cursor is always released.
            CursorUtils.close(cursor);
        }
    }

    @Nullable
    private Api.MediaGroups.Sorting resolveSorting() {
        String defaultSorting = this.defaultSorting;
        if (params != null) {
            Map<String, String> paramsMap = params.getMap();
            if (paramsMap != null) {
                String sort = paramsMap.get("sort");
                if (!StringUtil.isEmpty(sort)) {
                    defaultSorting = sort;
                }
            }
        }
        return StringUtil.isEmpty(defaultSorting) ? null :
                Api.MediaGroups.Sorting.values()[Api.MediaGroups.Sorting.getSortingOrdinal(defaultSorting)];
    }


    @Override
    public IFeedModel execute() throws Exception {
        // The group_title, group_pos and CQ5_TYPE params carry the same names the local query
        // filters and orders by, and cq5Type must be the exact string that buildFeedModel binds
        // later.
        DataSourceRequest dataSourceRequest = new DataSourceRequest(onDemandResultPageUrl, "XCORE_HTTP_BASED_CACHE_CONTROL_VERSION");
        dataSourceRequest.setParentUri(null);
        dataSourceRequest.putParam("group_title", title);
        dataSourceRequest.putParam("group_pos", String.valueOf(orderPosition));
        dataSourceRequest.putParam("CQ5_TYPE", cq5Type);
        dataSourceRequest.setProcessorKey("xcore:mediaGroupsBatch:array:processor");
        dataSourceRequest.putParam("isHomeFragment", "home");

        // When a download is needed it runs synchronously on the calling thread. IOStatusException
        // is swallowed so that a failed HTTP status still falls through to reading whatever rows
        // are already stored; any other exception propagates.
        if (!isDataLoaded) {
            try {
                Core.with(ContextHolder.get())
                        .setProcessorKey("xcore:mediaGroupsBatch:array:processor")
                        .setDataSourceKey("xcore:okhttpdatasource")
                        .setDataSourceRequest(dataSourceRequest)
                        .executeSync();
            } catch (Exception e) {
                // xcore's executeSync declares no exception, so the status error is picked here.
                if (!(e instanceof IOStatusException)) {
                    throw e;
                }
            }
        }
        // Runs on both the fresh-download and the already-loaded paths, with itemsCount bounding
        // the position range.
        return buildFeedModel(itemsCount);
    }

    @Override
    public void unsubscribe(@NonNull IUpdate<IFeedModel> update) {
        super.unsubscribe(update);
        mainHandler.removeCallbacksAndMessages(null);
    }
}
