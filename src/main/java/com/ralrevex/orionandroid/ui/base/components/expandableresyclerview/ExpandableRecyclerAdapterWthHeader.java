/*
 * Extends the expandable adapter with one header row at adapter position 0, so every data row sits
 * one position after its index in dataList. Position 0 reports HEADER_TYPE, gets its holder from
 * getHeaderViewHolder and is never bound. Any other position maps to dataList index position - 1.
 * Group rows get a click handler that collapses other groups, toggles their own group and moves a
 * single selected highlight.
 */
package com.ralrevex.orionandroid.ui.base.components.expandableresyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class ExpandableRecyclerAdapterWthHeader<T extends ExpandableRecyclerAdapter.DataSet> extends
        ExpandableRecyclerAdapter<T> {

    public static final int HEADER_TYPE = 0;
    /**
     * The group row view currently marked selected, or null; the click handler keeps at most one
     * selected.
     */
    private View selectedView;

    protected ExpandableRecyclerAdapterWthHeader(List<T> dataList, List<Boolean> expandedStatusList) {
        super(dataList, expandedStatusList);
    }

    protected ExpandableRecyclerAdapterWthHeader(List<T> dataList, RecyclerView mRecyclerView) {
        super(dataList, mRecyclerView);
    }

    public abstract ViewHolderWithSetter getHeaderViewHolder(ViewGroup viewGroup);

    @Override
    public ViewHolderWithSetter onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        if (viewType == HEADER_TYPE) {
            return getHeaderViewHolder(viewGroup);
        }

        return super.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public int getShift() {
        // Reports one row ahead of the data, the header.
        return 1;
    }

    @Override
    public void onBindViewHolder(final ViewHolderWithSetter viewHolder, final int position) {
        // Position 0 is the header, so nothing is bound to it here.
        if (position <= 0) {
            return;
        }
        // Example: adapter position 3 reads dataList index 2.
        final DataHolder<T> dataHolder = (DataHolder<T>) dataList.get(position - 1);
        @ItemType int type = 0;
        int indexOfDataItem = dataList.indexOf(dataHolder);
        // Any item whose type is not CHILD is handled as a group.
        if (dataList.get(indexOfDataItem).getType() == ItemType.CHILD) {
            type = ItemType.CHILD;
        } else {
            type = ItemType.GROUP;
        }

        if (type == ItemType.GROUP) {
            viewHolder.setExpandOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Indexes are looked up at click time, so they reflect dataList as it is then,
                    // not as it was at bind time.
                    collapseOther(dataList.indexOf(dataHolder));
                    expandOrCollapse(dataList.indexOf(dataHolder));
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    // Tapping the row that is already selected leaves it deselected; tapping
                    // another row moves the selection to that row.
                    if (selectedView == view) {
                        selectedView = null;
                    } else {
                        selectedView = view;
                        view.setSelected(true);
                    }
                }
            });
        }
        // The holder receives the adapter position, header offset included, not the dataList
        // index.
        viewHolder.setItem(dataHolder.getData(), position);
    }

    @Override
    public int getItemViewType(final int position) {
        if (position <= 0) {
            return HEADER_TYPE;
        }

        // Example: position 1 returns the base adapter's type for data item 0.
        return super.getItemViewType(position - 1);
    }
}
