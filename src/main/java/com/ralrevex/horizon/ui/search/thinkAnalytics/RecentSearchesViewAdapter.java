/*
 * Adapter for recent searches that labels each row with getNameByResultType and diffs new data
 * through SearchResultDiffUtils.
 */
package com.ralrevex.horizon.ui.search.thinkAnalytics;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model.IThinkAnalyticsSearchResultModel;

import java.util.Collection;

public class RecentSearchesViewAdapter extends SearchesDefaultViewAdapter<IThinkAnalyticsSearchResultModel> {

    public RecentSearchesViewAdapter(boolean showRemoveIcon) {
        super(showRemoveIcon);
    }

    @Override
    @NonNull
    final DiffUtil.Callback createDiffCallback(Collection<IThinkAnalyticsSearchResultModel> newItems) {
        return new SearchResultDiffUtils(mItems, newItems);
    }

    @Override
    final String getItemName(int position) {
        // The label and the stable ID come from getNameByResultType, while SearchResultDiffUtils
        // matches items by getName, so the two can differ for one item.
        return mItems.get(position).getNameByResultType();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
