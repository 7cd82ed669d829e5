/*
 * Base RecyclerView adapter for search rows, generic over the item type; subclasses supply each
 * row's label and the DiffUtil callback. setData builds the diff from the current items, swaps in
 * the new ones, then dispatches the changes. Stable IDs are the hash of each row's label. Every
 * row has a text view and a remove icon, and the holder's onClick routes their taps to the item
 * listener or the remove listener.
 */
package com.ralrevex.horizon.ui.search.thinkAnalytics;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.orionandroid.utils.UiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SearchesDefaultViewAdapter<T> extends RecyclerView.Adapter<SearchesDefaultViewAdapter<T>.ItemViewHolder> {
    /**
     * Fixed at construction; it shows or hides the remove icon on every row alike.
     */
    private final boolean showRemoveIcon;
    protected final List<T> mItems;
    private IRecyclerViewClickListener<T> itemClickListener, itemRemoveClickListener;

    SearchesDefaultViewAdapter(boolean showRemoveIcon) {
        this.showRemoveIcon = showRemoveIcon;
        mItems = new ArrayList<>();
        // Row identity then comes from getItemId, so items with equal labels share an ID, and all
        // empty or null labels share ID 0.
        setHasStableIds(true);
    }

    @NonNull
    abstract DiffUtil.Callback createDiffCallback(Collection<T> newItems);

    abstract String getItemName(int position);

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Example: the label "news" gives "news".hashCode() widened to long, while null or ""
        // gives 0.
        String videoContentName = getItemName(position);
        return TextUtils.isEmpty(videoContentName) ? 0 : videoContentName.hashCode();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.textView.setText(getItemName(position));
        UiUtil.setVisibility(holder.removeIcon, showRemoveIcon ? View.VISIBLE : View.GONE);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_think_analytics_default_searches, parent, false);
        return new ItemViewHolder(view);
    }

    public void setData(Collection<T> items) {
        // Order matters: the callback is created while mItems still holds the old items, then
        // mItems is refilled and the updates are dispatched so the RecyclerView moves from the old
        // list to the new one.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(createDiffCallback(items));
        mItems.clear();
        mItems.addAll(items);
        diffResult.dispatchUpdatesTo(this);
    }

    public void setOnItemClickListener(IRecyclerViewClickListener<T> listener) {
        // Both listeners receive the clicked view, its adapter position and the item; null
        // disables them.
        this.itemClickListener = listener;
    }

    public void setOnItemRemoveClickListener(IRecyclerViewClickListener<T> listener) {
        this.itemRemoveClickListener = listener;
    }

    final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView textView;
        final View removeIcon;

        ItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_view);
            removeIcon = itemView.findViewById(R.id.remove_icon);

            textView.setOnClickListener(this);
            removeIcon.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            int id = view.getId();
            int adapterPosition = getAdapterPosition();
            // A holder with no adapter position, for example one being removed, is ignored, so
            // mItems.get is never called with NO_POSITION.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            // The clicked view's id decides the action: the text means selection and the remove
            // icon means removal.
            if (id == R.id.text_view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, adapterPosition, mItems.get(adapterPosition));
                }
            } else if (id == R.id.remove_icon) {
                if (itemRemoveClickListener != null) {
                    itemRemoveClickListener.onItemClick(view, adapterPosition, mItems.get(adapterPosition));
                }
            }
        }
    }
}
