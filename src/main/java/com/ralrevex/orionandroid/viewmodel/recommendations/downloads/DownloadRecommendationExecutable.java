/*
 * Refreshes the download recommendations and returns them. execute runs a synchronous request for
 * page 1 of 20 media groups with the download recommendation sorting.
 * DownloadRecommendationProcessor clears the table and stores the response, and execute then reads
 * every row by position. A failed request propagates, since nothing here catches it.
 */
package com.ralrevex.orionandroid.viewmodel.recommendations.downloads;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.recommendations.DownloadRecommendation;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.viewmodel.recommendations.downloads.model.DownloadRecommendationItem;
import com.ralrevex.orionandroid.viewmodel.recommendations.downloads.model.IDownloadRecommendationItem;
import com.ralrevex.orionandroid.viewmodel.recommendations.downloads.model.IDownloadRecommendationModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The on-demand titles to recommend for download: the most watched media groups that can be
 * downloaded, loaded and stored, then read back in their order. They come from no feed, so the
 * feed id is empty; with none stored, the empty model.
 */
public class DownloadRecommendationExecutable extends BaseExecutable<IDownloadRecommendationModel> {

    /**
     * Page size of the request: page 1 is asked for with this many items.
     */
    static final int ITEMS_COUNT = 20;

    @Override
    public IDownloadRecommendationModel execute() throws Exception {
        // The processor empties the table when processing starts, so the rows read next come from
        // this response alone.
        Core.with(ContextHolder.get())
                .setDataSourceRequest(new DataSourceRequest(Api.MediaGroups.getOnDemandResultPageUrl(null, null, null, 1,
                        ITEMS_COUNT, Api.MediaGroups.Sorting.DOWNLOAD_RECOMMENDATIONS, false, true)))
                .setProcessorKey(DownloadRecommendationProcessor.SYSTEM_SERVICE_KEY)
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync();
        final List<IDownloadRecommendationItem> items = new ArrayList<>();
        // Reads the whole table with no where clause, ordered by the position the processor gave
        // each row.
        CursorModel cursor = ContentProvider.core().table(DownloadRecommendation.TABLE)
                .order(DownloadRecommendation.POSITION + " ASC").cursor();
        try {
            if (cursor != null) {
                do {
                    items.add(DownloadRecommendationItem.builder()
                            .setId(CursorUtils.getString(DownloadRecommendation.ID, cursor))
                            .setTitle(CursorUtils.getString(DownloadRecommendation.TITLE, cursor))
                            .setPosterUrl(CursorUtils.getString(DownloadRecommendation.IMAGE_URI, cursor))
                            .setReplayTv(CursorUtils.getBoolean(DownloadRecommendation.REPLAY_TV, cursor))
                            .build());
                } while (cursor.moveToNext());
            }
        } finally {
            CursorUtils.close(cursor);
        }
        // With no rows, the shared EMPTY_MODEL is returned rather than a new model holding an
        // empty list.
        if (items.isEmpty()) {
            return IDownloadRecommendationModel.EMPTY_MODEL;
        }
        // Wrapped as unmodifiable, so getItems gives callers a read-only view of the list.
        final List<IDownloadRecommendationItem> recommendations = Collections.unmodifiableList(items);
        return new IDownloadRecommendationModel() {
            @Override
            public String getFeedId() {
                return "";
            }

            @Override
            public List<IDownloadRecommendationItem> getItems() {
                return recommendations;
            }
        };
    }
}
