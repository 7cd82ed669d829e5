/*
 * Builds the feed lines for a provider's page by running FeedExecutable twice, one line after the
 * other on the calling thread. ProviderFeedParams adapts the provider item and a title to
 * IFeedModelParams. It fixes offset 0 and 20 items, makes lines expandable with no sorting or
 * extra params, and has the feed use the parent provider id when the provider is a group. An
 * exception from either feed stops the whole result.
 */
package com.ralrevex.orionandroid.viewmodel.provider;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.model.cq.Params;
import com.ralrevex.orionandroid.model.feeds.IFeedModel;
import com.ralrevex.orionandroid.viewmodel.feeds.FeedExecutable;
import com.ralrevex.orionandroid.viewmodel.feeds.IFeedModelParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of a provider's page: its most watched titles, then its recently added ones, each
 * under the given title. A group provider's lines take its children's titles. A line without
 * titles is left out.
 */
public class ProviderLinesExecutable extends BaseExecutable<List<IFeedModel>> {

    /**
     * Each line asks FeedExecutable for this many items, starting at offset 0.
     */
    static final int ITEMS_COUNT = 20;

    private final IProviderModel.IProviderItem item;
    private final String mostWatchedTitle;
    private final String recentlyAddedTitle;

    public ProviderLinesExecutable(IProviderModel.IProviderItem item, String mostWatchedTitle, String recentlyAddedTitle) {
        this.item = item;
        this.mostWatchedTitle = mostWatchedTitle;
        this.recentlyAddedTitle = recentlyAddedTitle;
    }

    @Override
    public List<IFeedModel> execute() throws Exception {
        List<IFeedModel> lines = new ArrayList<>();
        // Order positions 0 and 1 rank the two lines, which are added in that order. If the first
        // line is dropped, the second sits at index 0 of the list while its order position stays
        // 1.
        addLine(lines, new ProviderFeedParams(item, mostWatchedTitle, 0, FeedExecutable.AdditionalFeedType.PROVIDER_MOST_WATCHED));
        addLine(lines, new ProviderFeedParams(item, recentlyAddedTitle, 1, FeedExecutable.AdditionalFeedType.PROVIDER_RECENTLY_ADDED));
        return lines;
    }

    private static void addLine(List<IFeedModel> lines, IFeedModelParams params) throws Exception {
        IFeedModel line = new FeedExecutable(params).execute();
        // A null line, null items or an empty item list all drop the line instead of showing an
        // empty row.
        if (line != null && line.getFeedItems() != null && !line.getFeedItems().isEmpty()) {
            lines.add(line);
        }
    }

    private static final class ProviderFeedParams implements IFeedModelParams {
        private final IProviderModel.IProviderItem item;
        private final String title;
        private final int orderPosition;
        private final FeedExecutable.AdditionalFeedType type;

        ProviderFeedParams(IProviderModel.IProviderItem item, String title, int orderPosition, FeedExecutable.AdditionalFeedType type) {
            this.item = item;
            this.title = title;
            this.orderPosition = orderPosition;
            this.type = type;
        }

        @Override
        public String getId() {
            return item.getId();
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public int getOrderPosition() {
            return orderPosition;
        }

        @Override
        public int getItemsOffset() {
            return 0;
        }

        @Override
        public int getItemsCount() {
            return ITEMS_COUNT;
        }

        /**
         * For a group provider the id is used as a parent id, so the feed lists the children's
         * titles.
         */
        @Override
        public boolean getParentProviderIdUsage() {
            return item.isGroupProvider();
        }

        @Override
        public boolean getIsExpandable() {
            return true;
        }

        @Override
        public String getDefaultSorting() {
            return null;
        }

        @Nullable
        @Override
        public Params getParams() {
            return null;
        }

        @Override
        public FeedExecutable.AdditionalFeedType getAdditionalFeedType() {
            return type;
        }

        @Nullable
        @Override
        public String getUrlSqlMark() {
            return null;
        }

        /**
         * Always false, so the feed is never told its data is already loaded.
         */
        @Override
        public boolean getIsDataLoaded() {
            return false;
        }
    }
}
