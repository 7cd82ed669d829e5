/*
 * Base RecyclerView adapter for popup lists whose rows are a key paired with display text.
 * setItems copies the given pairs into mItems; onBindViewHolder tags each row view with its pair,
 * marks the row at selectedPosition as selected and hands key, text and position to the subclass
 * holder. A click reads the pair back from the view tag, notifies the click listener and then
 * onItemClicked, and finally the dismiss listener. Subclasses supply holders through getViewHolder
 * and react to picks through onItemClicked.
 */
package com.ralrevex.ui.base.popup.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.ui.base.popup.HznPopupOnDismissListener;
import com.ralrevex.ui.base.popup.HznPopupOnItemClickListener;
import com.ralrevex.ui.base.popup.IHznPopupBaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class HznPopupBaseAdapter<Key> extends RecyclerView.Adapter<HznPopupBaseAdapter.BaseViewHolder>
        implements IHznPopupBaseAdapter<Key> {
    protected Context mContext;
    /**
     * Starts empty so getItemCount returns 0 before setItems is called.
     */
    protected List<Pair<Key, String>> mItems = Collections.emptyList();
    private HznPopupOnItemClickListener<Key> onItemClickListener;
    private HznPopupOnDismissListener onDismissListener;

    /**
     * Defaults to 0, so the first row is drawn selected until setSelected is called.
     */
    private int selectedPosition;

    protected HznPopupBaseAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public abstract BaseViewHolder getViewHolder(ViewGroup parent, int position);

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // The tag carries the pair so onClick can recover the row's key and text from the clicked
        // view alone.
        holder.itemView.setTag(mItems.get(position));
        if (selectedPosition == position) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
        holder.setItem(mItems.get(position).first, mItems.get(position).second, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int position) {
        // RecyclerView passes the view type here; getViewHolder receives it under the name
        // position.
        return getViewHolder(parent, position);
    }

    public abstract void onItemClicked(Key item, int position);

    @Override
    public void setItems(List<Pair<Key, String>> entries) {
        mItems = new ArrayList<>(entries);
    }

    public void setOnDismissListener(@NonNull HznPopupOnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void setOnItemClickListener(@NonNull HznPopupOnItemClickListener<Key> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSelected(int position) {
        selectedPosition = position;
        // Rebinds every row so both the previously and newly selected rows update their selected
        // state.
        notifyDataSetChanged();
    }

    public abstract class BaseViewHolder<K> extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // onItemClicked runs only when a click listener is set, while the dismiss listener
            // below fires either way.
            if (onItemClickListener != null) {
                // Relies on onBindViewHolder having tagged this view with its Pair.
                Pair<Key, String> currentKey = (Pair<Key, String>) v.getTag();
                onItemClickListener.onItemClick(currentKey.first, currentKey.second);
                onItemClicked(currentKey.first, getAdapterPosition());
            }

            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        }

        public abstract void setItem(K item, String value, int position);
    }
}
