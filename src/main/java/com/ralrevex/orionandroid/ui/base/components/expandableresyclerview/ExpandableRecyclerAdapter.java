package com.ralrevex.orionandroid.ui.base.components.expandableresyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of groups whose children show under a group while it is expanded. dataList holds the
 * rows as shown: each group followed by its children when expanded. Subclasses that put rows
 * before the data (a header) return their count from getShift.
 */
public abstract class ExpandableRecyclerAdapter<T extends ExpandableRecyclerAdapter.DataSet>
        extends RecyclerView.Adapter<ViewHolderWithSetter> {

    /** A group and the children shown under it. */
    public interface DataSet {
        List<?> getChildren();
    }

    protected final List<DataHolder<?>> dataList = new ArrayList<>();
    private final RecyclerView recyclerView;

    protected ExpandableRecyclerAdapter(List<T> groups, List<Boolean> expandedStatusList) {
        this.recyclerView = null;
        for (int i = 0; i < groups.size(); i++) {
            DataHolder<T> group = new DataHolder<>(ItemType.GROUP, groups.get(i));
            dataList.add(group);
            if (i < expandedStatusList.size() && Boolean.TRUE.equals(expandedStatusList.get(i))) {
                group.setExpanded(true);
                dataList.addAll(childrenOf(group));
            }
        }
    }

    /** All groups start collapsed; the list scrolls to a group when it expands. */
    protected ExpandableRecyclerAdapter(List<T> groups, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        for (T group : groups) {
            dataList.add(new DataHolder<>(ItemType.GROUP, group));
        }
    }

    public abstract ViewHolderWithSetter getGroupViewHolder(ViewGroup parent);

    public abstract ViewHolderWithSetter getChildViewHolder(ViewGroup parent);

    /** Rows before the first data row. */
    public int getShift() {
        return 0;
    }

    @Override
    public ViewHolderWithSetter onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return viewType == ItemType.GROUP ? getGroupViewHolder(viewGroup) : getChildViewHolder(viewGroup);
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return dataList.size() + getShift();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ViewHolderWithSetter viewHolder, int position) {
        final DataHolder<?> dataHolder = dataList.get(position);
        if (dataHolder.getType() == ItemType.GROUP) {
            viewHolder.setExpandOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    collapseOther(dataList.indexOf(dataHolder));
                    expandOrCollapse(dataList.indexOf(dataHolder));
                }
            });
        }
        viewHolder.setItem(dataHolder.getData(), position);
    }

    /** Expands the group at this data index if it is collapsed, and collapses it otherwise. */
    public void expandOrCollapse(int index) {
        DataHolder<?> group = dataList.get(index);
        if (group.getType() != ItemType.GROUP) {
            return;
        }
        if (group.isExpanded()) {
            collapse(index);
        } else {
            List<DataHolder<?>> children = childrenOf(group);
            group.setExpanded(true);
            dataList.addAll(index + 1, children);
            notifyItemRangeInserted(index + 1 + getShift(), children.size());
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(index + getShift());
            }
        }
    }

    /** Collapses every expanded group but the one at this data index. */
    public void collapseOther(int index) {
        DataHolder<?> keep = dataList.get(index);
        for (int i = dataList.size() - 1; i >= 0; i--) {
            DataHolder<?> holder = dataList.get(i);
            if (holder != keep && holder.getType() == ItemType.GROUP && holder.isExpanded()) {
                collapse(i);
            }
        }
    }

    private void collapse(int index) {
        DataHolder<?> group = dataList.get(index);
        int count = childrenOf(group).size();
        group.setExpanded(false);
        dataList.subList(index + 1, index + 1 + count).clear();
        notifyItemRangeRemoved(index + 1 + getShift(), count);
    }

    private static List<DataHolder<?>> childrenOf(DataHolder<?> group) {
        List<?> children = ((DataSet) group.getData()).getChildren();
        if (children == null) {
            return Collections.emptyList();
        }
        List<DataHolder<?>> holders = new ArrayList<>(children.size());
        for (Object child : children) {
            holders.add(new DataHolder<>(ItemType.CHILD, child));
        }
        return holders;
    }
}
