/*
 * Adds a footer row after everything the header adapter shows, so the count grows by one and the
 * last position is the footer. That position reports FOOTER_TYPE, gets its holder from
 * getFooterViewHolder and is skipped during binding. Every other position goes to the header
 * adapter unchanged.
 */
package com.ralrevex.orionandroid.ui.base.components.expandableresyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class ExpandableRecyclerAdapterWthHeaderAndFooter<T extends ExpandableRecyclerAdapter.DataSet> extends
        ExpandableRecyclerAdapterWthHeader<T> {

    public static final int FOOTER_TYPE = 3;

    protected ExpandableRecyclerAdapterWthHeaderAndFooter(List<T> dataList,
                                                          List<Boolean> expandedStatusList) {
        super(dataList, expandedStatusList);
    }

    protected ExpandableRecyclerAdapterWthHeaderAndFooter(List<T> dataList,
                                                          RecyclerView mRecyclerView) {
        super(dataList, mRecyclerView);
    }

    private boolean isFooterPosition(int position) {
        // Compares against the overridden count, so with a parent count of 6 the total is 7 and
        // position 6 is the footer.
        return position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    public abstract ViewHolderWithSetter getFooterViewHolder(ViewGroup parent);

    @Override
    public int getItemViewType(int position) {
        // The footer is checked first, so the last position is never passed to the data-backed
        // type lookup.
        if (isFooterPosition(position)) {
            return FOOTER_TYPE;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(ViewHolderWithSetter holder, int position) {
        if (isFooterPosition(position)) {
            // The footer is not bound; its holder is shown as it was created.
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public ViewHolderWithSetter onCreateViewHolder(ViewGroup parent, int viewType) {
        // Other types, the header included, go to the parent adapter.
        if (viewType == FOOTER_TYPE) {
            return getFooterViewHolder(parent);
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
