/*
 * DiffUtil callback for lists of search result models. The constructor copies both collections
 * into ArrayLists, which gives index access for any Collection and a snapshot that later changes
 * to the adapter's list cannot touch. Two items are the same when their content source and name
 * match; their contents are the same when the models are equal.
 */
package com.ralrevex.horizon.ui.search.thinkAnalytics;

import androidx.recyclerview.widget.DiffUtil;

import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model.IThinkAnalyticsSearchResultModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SearchResultDiffUtils extends DiffUtil.Callback {

    private final List<IThinkAnalyticsSearchResultModel> oldItems, newItems;

    SearchResultDiffUtils(Collection<IThinkAnalyticsSearchResultModel> oldItems, Collection<IThinkAnalyticsSearchResultModel> newItems) {
        this.oldItems = new ArrayList<>(oldItems);
        this.newItems = new ArrayList<>(newItems);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Relies on the model's equals, so a changed field that equals ignores is not redrawn.
        return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Example: source 3 with name "A" against source 3 with name "A" is the same item; source
        // 3 against source 4 is not.
        IThinkAnalyticsSearchResultModel oldItem = oldItems.get(oldItemPosition);
        IThinkAnalyticsSearchResultModel newItem = newItems.get(newItemPosition);

        Integer oldContentSource = oldItem.getContentSource();
        Integer newContentSource = newItem.getContentSource();

        // When the old content source is null, items match when the new one is also null
        // and their names match.
        if (oldContentSource == null) {
            return newContentSource == null && StringUtil.isEquals(oldItem.getName(), newItem.getName());
        }
        // A non-null old source against a null new one fails here, because Integer.equals(null) is
        // false.
        return oldContentSource.equals(newContentSource) && StringUtil.isEquals(oldItem.getName(), newItem.getName());
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }
}
