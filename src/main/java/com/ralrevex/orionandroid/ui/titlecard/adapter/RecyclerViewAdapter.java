/*
 * Abstract RecyclerView adapter that shows header rows followed by ContentValues items. Adapter
 * positions below headers.size() are headers, and every later position maps to an item shifted by
 * the header count. Each header uses its hashCode as its view type and is stored in a SparseArray
 * under that key, so onCreateViewHolder can find it again. Items share type -1 and are built from
 * layoutId through the subclass's getHolder. One shared click listener turns the position stored
 * in the view tag back into an item index.
 */
package com.ralrevex.orionandroid.ui.titlecard.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private IRecyclerViewClickListener<ContentValues> clickListener;
    private final int layoutId;

    /**
     * Same as the four-argument constructor with no click listener. One can be attached later
     * through setRecyclerViewClickListener.
     */
    public RecyclerViewAdapter(Context context, int layoutId, Collection<ContentValues> items) {
        this(context, layoutId, items, null);
    }

    /**
     * The items list is declared further down, but field initializers run before this body, so it
     * already exists. A null collection leaves the list empty.
     */
    public RecyclerViewAdapter(Context context, int layoutId, Collection<ContentValues> items, IRecyclerViewClickListener<ContentValues> clickListener) {
        if (items != null) {
            this.items.addAll(items);
        }
        this.layoutId = layoutId;
        this.context = context;
        this.clickListener = clickListener;
    }

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, ContentValues values, int position);

    /**
     * Replaces all items. Passing null just clears the list. Headers are kept.
     */
    public void updateItems(Collection<ContentValues> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public abstract RecyclerView.ViewHolder getHolder(View item);

    private final List<IRecyclerViewHeader> headers = new ArrayList<>();

    private final SparseArray<IRecyclerViewHeader> headerMap = new SparseArray<>();

    public void setRecyclerViewClickListener(IRecyclerViewClickListener<ContentValues> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A position past the end is clamped to an append. For example, with 2 headers, position 5
     * becomes index 2. A negative position is not clamped.
     */
    public void addHeader(int position, IRecyclerViewHeader header) {
        if (header == null) {
            return;
        }
        if (headers.size() < position) {
            position = headers.size();
        }
        // Duplicates are detected with equals and ignored, so no refresh happens for them. The map
        // key must match the view type returned by getItemViewType.
        if (!headers.contains(header)) {
            headers.add(position, header);
            headerMap.put(header.hashCode(), header);
            notifyDataSetChanged();
        }
    }

    public void addHeader(IRecyclerViewHeader header) {
        if (header == null) {
            return;
        }
        if (!headers.contains(header)) {
            headers.add(header);
            headerMap.put(header.hashCode(), header);
            notifyDataSetChanged();
        }
    }

    public void removeHeader(IRecyclerViewHeader header) {
        if (header == null) {
            return;
        }
        int position = headers.indexOf(header);
        if (position >= 0) {
            headers.remove(position);
            headerMap.remove(header.hashCode());
            notifyDataSetChanged();
        }
    }

    public int getHeadersCount() {
        return headers.size();
    }

    public void clearHeaders() {
        headers.clear();
        headerMap.clear();
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Headers report their hashCode as the view type. All items share type -1.
        return position < headers.size() ? headers.get(position).hashCode() : -1;
    }

    /**
     * Converts an adapter position to an item index. For example, with 2 headers, position 3 is
     * item 1.
     */
    private int getItemIndex(int position) {
        return position - headers.size();
    }

    @Override
    public int getItemCount() {
        return items.size() + headers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == -1) {
            holder.itemView.setOnClickListener(itemClickListener);
            // The tag records the adapter position, which the shared itemClickListener reads back
            // on click.
            holder.itemView.setTag(position);
            // Subclasses receive the item index, not the adapter position.
            bindViewHolder(holder, items.get(getItemIndex(position)), getItemIndex(position));
        } else {
            holder.itemView.setOnClickListener(null);
            // Clicks are cleared first because a recycled holder may still carry the item
            // listener.
            headers.get(position).onBindViewHolder(holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // If no header is registered for this type, an item view is inflated instead.
        if (viewType != -1) {
            IRecyclerViewHeader header = headerMap.get(viewType);
            if (header != null) {
                return header.getViewHolder(context, parent);
            }
        }
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return getHolder(view);
    }


    private final List<ContentValues> items = new ArrayList<>();

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            if (clickListener != null) {
                // The size check skips clicks whose stored position no longer matches an existing
                // item.
                int position = (Integer) v.getTag();
                int resultPosition = getItemIndex(position);
                if (items.size() > resultPosition) {
                    ContentValues values = items.get(resultPosition);
                    clickListener.onItemClick(v, resultPosition, values);
                }
            }
        }
    };
}
