/*
 * Holds models for a RecyclerView and reports each insert or removal by position, while subclasses
 * pick the row layout and build the holder. Every holder gets a listener that ignores a click
 * within 300 ms of the last accepted one and passes the others to the holder's onItemClick.
 */
package com.ralrevex.horizon.ui.drawer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<ViewHolder extends BaseRecyclerViewHolder, Model> extends RecyclerView.Adapter<ViewHolder> {
    private final long clickDebounceMillis = 300L;
    /**
     * Set when the adapter is built, so clicks in the first 300 ms are dropped. All holders share
     * it, so taps on two rows 200 ms apart count once.
     */
    private long lastClickTime = System.currentTimeMillis();
    private List<Model> items = new ArrayList<>();

    protected BaseRecyclerViewAdapter() {
    }

    public BaseRecyclerViewAdapter(List<Model> data) {
        // Copies the list, so later edits to the caller's list do not reach the adapter.
        items = new ArrayList<>(data);
    }

    public void addData(Collection<Model> users) {
        // Read before adding: with 3 items and 2 new ones, the inserted range is positions 3 and
        // 4.
        final int positionStart = getItemCount();
        items.addAll(users);
        notifyItemRangeInserted(positionStart, users.size());
    }

    public void addDataToBeginning(Collection<Model> users) {
        items.addAll(0, users);
        notifyItemRangeInserted(0, users.size());
    }

    public void addItem(int index, Model item) {
        items.add(index, item);
        notifyItemInserted(index);
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public abstract ViewHolder createViewHolder(View view, int layoutId);

    public List<Model> getData() {
        // This is the live list, and edits made through it are not announced to the RecyclerView.
        return items;
    }

    public Model getItemByPosition(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @LayoutRes
    public abstract int getItemLayoutId(int position);

    @NonNull
    @Override
    public final ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int layoutId) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(getItemLayoutId(layoutId), parent, false);
        final ViewHolder viewHolder = createViewHolder(view, layoutId);
        viewHolder.itemClickListener = (clickedView, position) -> {
            // debounce click
            final long currentClickTime = System.currentTimeMillis();
            if (currentClickTime - lastClickTime < clickDebounceMillis) {
                return;
            }
            lastClickTime = currentClickTime;
            viewHolder.onItemClick(clickedView, position);
        };
        return viewHolder;
    }

    public void removeItem(int index) {
        items.remove(index);
        notifyItemRemoved(index);
    }

    public void removeItem(Model item) {
        // Taken before removal, since indexOf finds nothing afterwards. For a missing item, remove
        // returns false and nothing is notified.
        final int index = items.indexOf(item);
        if (items.remove(item)) {
            notifyItemRemoved(index);
        }
    }

    public void setData(List<Model> data) {
        items = new ArrayList<>(data);
        notifyDataSetChanged();
    }
}
