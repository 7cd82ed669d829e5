/*
 * A generic RecyclerView adapter over a list of models. Subclasses supply a layout id and a holder
 * for each view type. The base class inflates the view, holds the list and sends the matching
 * notify call for each change. Every holder created here gets a click listener that drops clicks
 * arriving within 100 ms of the last accepted click anywhere in the adapter; other clicks go on to
 * the holder's own onClick with the position.
 */
package com.ralrevex.m4w.ui.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.m4w.ui.adapter.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<ViewHolder extends BaseRecyclerViewVH, Model>
        extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Minimum gap in milliseconds between two accepted clicks. The clock is shared by all holders
     * of this adapter.
     */
    private final long clickIntervalMillis = 100;
    private List<Model> data = new ArrayList<>();
    /**
     * Starts at construction time, so clicks in the first 100 ms after the adapter is created are
     * ignored.
     */
    private long lastClickTime = System.currentTimeMillis();

    public BaseRecyclerViewAdapter() {
    }

    /**
     * The list passed in is kept as the same reference, so later add and remove calls change the
     * caller's list.
     */
    public BaseRecyclerViewAdapter(final List<Model> data) {
        this.data = data;
    }

    public void addData(final List<Model> data) {
        // The size is read before adding so that the insert range starts at the old end. For
        // example, 5 items plus 3 new ones notifies an insert at 5 with a count of 3.
        final int size = getItemCount();
        this.data.addAll(data);
        notifyItemRangeInserted(size, data.size());
    }

    public void addData(final List<Model> data, final int from) {
        this.data.addAll(from, data);
        notifyItemRangeInserted(from, data.size());
    }

    public void addItem(final int position, final Model item) {
        data.add(position, item);
        notifyItemInserted(position);
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();

    }

    public abstract ViewHolder createViewHolder(View view, int viewType);

    public List<Model> getData() {
        return data;
    }

    public Model getItemByPosition(final int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @LayoutRes
    public abstract int getItemLayoutId(int viewType);

    @Override
    public final ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        final View view = inflater.inflate(getItemLayoutId(viewType), parent, false);
        final ViewHolder holder = createViewHolder(view, viewType);
        holder.clickListener = new OnItemClickListener() {
            @Override
            public final void onClick(final View view, final int position) {
                final long clickTime = System.currentTimeMillis();
                if (clickTime - lastClickTime < clickIntervalMillis) {
                    return;
                }
                lastClickTime = clickTime;
                holder.onClick(view, position);
            }
        };
        return holder;
    }

    public void removeItem(final Model item) {
        // The index is taken before removal, while the item is still in the list. If the item is
        // absent, remove returns false and nothing is notified.
        int position = data.indexOf(item);
        if (data.remove(item)) {
            notifyItemRemoved(position);
        }
    }

    public void removeItem(final int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void setData(final List<Model> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
