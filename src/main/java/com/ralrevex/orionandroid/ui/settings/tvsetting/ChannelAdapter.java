/*
 * Holds its own copy of channel items for a RecyclerView and leaves row creation and binding to
 * subclasses. ChannelsViewHolder looks up the row views and sends checkbox clicks to the adapter's
 * click listener, together with the item at the row's current adapter position. onItemMove
 * reorders the list with adjacent swaps and reports a single move, so a drag helper can call it
 * repeatedly. updateItems replaces the whole list and redraws everything.
 */
package com.ralrevex.orionandroid.ui.settings.tvsetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.ralrevex.orionandroid.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class ChannelAdapter<T, H extends ChannelAdapter.ChannelsViewHolder> extends RecyclerView.Adapter<H> {
    public final List<T> mItems;
    private final IRecyclerViewClickListener<T> itemClickListener;
    private final LayoutInflater layoutInflater;

    public ChannelAdapter(final Context context, @NonNull final Collection<T> items, final IRecyclerViewClickListener<T> itemClickListener) {
        // Copying means later changes to the caller's collection do not reach the adapter; a null
        // collection makes the ArrayList constructor throw.
        mItems = new ArrayList<>(items);
        this.itemClickListener = itemClickListener;

        layoutInflater = LayoutInflater.from(context);
    }

    public T getItem(final int position) {
        if (mItems != null) {
            // Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
            return mItems.get(position);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public List<T> getItems() {
        // A read-only live view: it shows later moves and updates, but its mutators throw
        // UnsupportedOperationException.
        return Collections.unmodifiableList(mItems);
    }

    protected LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    @Override
    public abstract void onBindViewHolder(final H holder, final int index);

    @Override
    public abstract H onCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * Bubbles the item one step at a time so the others keep their order. For example, moving from
     * 1 to 4 on [A,B,C,D,E] swaps (1,2), (2,3) and (3,4), giving [A,C,D,E,B]; equal positions swap
     * nothing but still notify.
     */
    public void onItemMove(final int fromPosition, final int toPosition) {
        if (fromPosition < toPosition) {
            for (int index = fromPosition; index < toPosition; index++) {
                Collections.swap(mItems, index, index + 1);
            }
        } else {
            for (int index = fromPosition; index > toPosition; index--) {
                Collections.swap(mItems, index, index - 1);
            }
        }
        // Notified after the list has changed, so RecyclerView animates the row to where the data
        // now has it.
        notifyItemMoved(fromPosition, toPosition);
    }

    public void updateItems(final Collection<T> items) {
        // A null argument leaves the adapter empty.
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Not static, so each holder reaches its adapter's listener and list.
     */
    public class ChannelsViewHolder extends RecyclerView.ViewHolder {
        public CheckBox mVisibilityCheckbox;
        public ImageView mLogoView;
        public TextView mChannelNameView;
        public ImageView   mMoveIconView;
        public AppCompatImageView mOutOfHomeIcon;
        /**
         * Package-private so SimpleItemTouchHelperCallback can show and hide them during a drag.
         */
        View topDivider;
        View bottomDivider;

        public ChannelsViewHolder(final View v) {
            super(v);
            mVisibilityCheckbox = (CheckBox) v.findViewById(R.id.channel_item_checkbox);
            // Only taps on the checkbox are reported, not taps on the rest of the row.
            mVisibilityCheckbox.setOnClickListener(new ItemClickListener());
            mLogoView = (ImageView) v.findViewById(R.id.channel_item_logo_image);
            mChannelNameView = (TextView) v.findViewById(R.id.channel_item_name);
            mMoveIconView = (ImageView) v.findViewById(R.id.channel_item_move_icon);
            topDivider = v.findViewById(R.id.channel_item_top_divider);
            bottomDivider = v.findViewById(R.id.channel_item_bottom_divider);
            mOutOfHomeIcon = v.findViewById(R.id.channel_item_ooh_icon);
        }

        final class ItemClickListener implements View.OnClickListener {

            @Override
            public final void onClick(final View view) {
                // The position is read at click time, so it follows earlier moves; it is
                // NO_POSITION while the row is removed or an update is pending, and then nothing
                // is reported.
                int position = getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    T item = mItems.get(position);
                    itemClickListener.onItemClick(view, position, item);
                }
            }
        }
    }
}
