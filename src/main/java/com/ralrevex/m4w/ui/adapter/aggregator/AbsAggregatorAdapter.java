/*
 * Keeps the data items for a RecyclerView, one per row, and builds each row's view holder from the
 * representation registered for that row's view type. Subclasses decide the view type of each
 * position. The add, update and remove helpers change the list and then report the change at the
 * same index, which keeps the list and the shown rows in step. A representation must be registered
 * with addRepresentationView for every view type a subclass returns, before a row of that type is
 * created.
 */
package com.ralrevex.m4w.ui.adapter.aggregator;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbsAggregatorAdapter<Data>
        extends RecyclerView.Adapter<BaseRepresentationViewHolder> {

    private final static String TAG = AbsAggregatorAdapter.class.getSimpleName();
    protected final List<Data> dataList;
    /**
     * Looked up by onCreateViewHolder, so it needs an entry for every type that getItemViewType
     * can return.
     */
    private final Map<Integer /*viewType*/, BaseRepresentationView> representationViews;

    public AbsAggregatorAdapter() {
        representationViews = new ConcurrentHashMap<>();
        // Each call on the list is synchronized on its own. A sequence of calls, such as the add
        // and size in the append helper, is not one atomic step.
        dataList = Collections.synchronizedList(new LinkedList<Data>());
    }

    protected int addDataView(final int index, final Data data) {
        dataList.add(index, data);
        notifyItemInserted(index);
        return index;
    }

    protected int addDataView(final Data data) {
        dataList.add(data);
        // The appended item is last, so its index is the new size minus one. For example, three
        // items before the call give index 3.
        final int index = dataList.size() - 1;
        notifyItemInserted(index);
        return index;
    }

    public void addRepresentationView(final int viewType, final BaseRepresentationView representationView) {
        representationViews.put(viewType, representationView);
    }

    /**
     * Empties the list without notifying the RecyclerView, so the caller has to notify before the
     * next layout.
     */
    public void clear() {
        dataList.clear();
    }

    public void clearWithNotify() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public List<Data> getDataList() {
        return dataList;
    }

    public Data getItemByPosition(final int position) {
        return dataList.get(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public abstract int getItemViewType(int position);

    @Override
    public void onBindViewHolder(final BaseRepresentationViewHolder holder, final int position) {
        new StringBuilder("Bind: ").append(position).append("  holder: ").append(holder);
        holder.onBind(dataList.get(position));
    }

    @Override
    public BaseRepresentationViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final BaseRepresentationView baseRepresentationView = representationViews.get(viewType);
        // Inflates the representation's layout with no parent view. The representation then wraps
        // that view in its own holder type.
        return baseRepresentationView.getRepresentationViewHolder(LayoutInflater.from(parent.getContext()).inflate(baseRepresentationView.getLayoutId(), null));
    }

    public void remove(final int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Replaces the item by removing and re-inserting at the same index, so the size stays the
     * same. The change is reported as a change, not as a removal plus an insertion.
     */
    protected int updateDataView(final int index, final Data data) {
        dataList.remove(index);
        dataList.add(index, data);
        notifyItemChanged(index);
        return index;
    }
}
