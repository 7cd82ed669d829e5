/*
 * Loads the episodes of a VOD series. It supplies the base executable with an entitlements URL, an
 * SQL query, episode ids and item type 1. It also pages through the sorted media-items endpoint
 * for a parent id until the reported total has been fetched. Each page is run synchronously
 * through the xcore Core with the okhttp data source and the media-item-series array processor,
 * and is cached for one day.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.api.Range;
import com.ralrevex.orionandroid.viewmodel.mediaitem.MediaItemIdsByParentIdExecutable;
import com.ralrevex.orionandroid.xcore.gson.response.MediaItemsResponse;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VodEpisodesListExecutable extends BaseEpisodesListExecutable {

    public VodEpisodesListExecutable(String parentId, String sortBy, String direction) {
        super(parentId, sortBy, direction);
    }

    private static DataSourceRequest createRequest(String url, boolean isForceUpdate) {
        return new DataSourceRequest(url)
                .setForceUpdateData(isForceUpdate)
                .setCacheExpiration(TimeUnit.DAYS.toMillis(1))
                .setCacheable(true);
    }

    private static MediaItemsResponse loadMediaItems(String url, boolean forceUpdate) throws Exception {
        DataSourceRequest request = createRequest(url, forceUpdate);
        return (MediaItemsResponse) Core.with(ContextHolder.get()).setDataSourceRequest(request)
                .setProcessorKey("xcore:mediaItemSeries:array:processor")
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync();
    }

    @Override
    String getEntitlementsUrl() {
        return Api.Entitlements.getMediaItemEntitlements("");
    }

    @Override
    String getEpisodesByParentIdSql() {
        return new EpisodePickerSql().getQuery(0);
    }

    @Override
    List<String> getEpisodesIds(String parentId) {
        try {
            // Any failure is swallowed and yields an empty list instead of propagating.
            return new MediaItemIdsByParentIdExecutable(parentId).execute();
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    @Override
    int getItemType() {
        // Any value other than 0 makes IEpisodeCardItem.Impl.getModelByCursor match bookmarks by
        // media item id.
        return 1;
    }

    @Override
    void loadEpisodesListFromNetwork(String parentId) throws Exception {
        Range range = Range.create();
        String url = Api.MediaItems.getSortedMediaItemsByParentIdUrl(parentId, range);
        // Only the first page honours isForceUpdate; later pages always force a refresh.
        MediaItemsResponse mediaItemsResponse = loadMediaItems(url, isForceUpdate());

        if (mediaItemsResponse == null) return;
        int alreadyFetched = mediaItemsResponse.getEntryCount();
        int totalResults = mediaItemsResponse.getTotalResults();

        // For example, with a total of 120 and 50 entries per page, the count goes 50, then 100,
        // then 120, and the loop stops. A null or empty page ends the loop early, so a total that
        // never arrives cannot keep it running forever.
        while (alreadyFetched < totalResults) {
            range = range.next();
            String nextPageUrl = Api.MediaItems.getSortedMediaItemsByParentIdUrl(parentId, range);
            MediaItemsResponse nextPageResponse = loadMediaItems(nextPageUrl, true);
            if (nextPageResponse == null || nextPageResponse.getEntryCount() == 0) return;
            alreadyFetched += nextPageResponse.getEntryCount();
        }
    }
}
