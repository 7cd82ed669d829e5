/*
 * Shows a channel list inside a popup, one row per channel with a logo loaded asynchronously and
 * the channel title, and highlights one row as selected. A click goes through the ViewHolder's
 * onClick, which reads the row's position back from the root view's tag, updates the selection and
 * reports the position and title to the listener, or -1 and an empty title when no valid position
 * is available. The selected index is shared between binding and click handling. Every change to
 * the items or the selection rebinds all rows.
 */
package com.ralrevex.orionandroid.ui.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelItem;
import com.ralrevex.ui.base.popup.HznPopupOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class HznPopupChannelPickerAdapter extends RecyclerView.Adapter<HznPopupChannelPickerAdapter.ViewHolder> {

    /**
     * Replaced as a whole by setItems with a fresh copy, so later changes to the caller's list do
     * not reach the adapter.
     */
    protected List<IChannelItem> mItems = new ArrayList<>();
    private HznPopupOnItemClickListener<Integer> listener;
    private final Context context;
    /**
     * Index of the highlighted row; it starts at the int default 0, so the first row shows as
     * selected until setSelected is called.
     */
    private int selectedPosition;


    public HznPopupChannelPickerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final IChannelItem item = mItems.get(position);
        // On success the logo view is made visible; on error it is made invisible, and the
        // transparent error drawable keeps a broken image from showing.
        ImageLoader.with(context)
                .url(item.getHomeChannelLogo())
                .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                .crossFade()
                .errorDrawable(ContextCompat.getDrawable(context, android.R.color.transparent))
                .successListener((resource, storageCacheResult) -> {
                    UiUtil.setVisibilityWithNPECheck(View.VISIBLE, holder.imageView);
                    return null;
                })
                .errorListener(resource -> {
                    UiUtil.setVisibilityWithNPECheck(View.INVISIBLE, holder.imageView);
                    return null;
                })
                .into(holder.imageView);
        holder.titleView.setText(item.getChannelTitle());
        // The bound position is stored on the row so onClick can read it back and pick the item.
        holder.rootView.setTag(position);
        // Rows are recycled, so the selected flag is set in both branches; otherwise a reused view
        // would keep the previous row's highlight.
        if (position == selectedPosition) {
            holder.rootView.setSelected(true);
        } else {
            holder.rootView.setSelected(false);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attach leaves adding the view to the RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_menu_image, parent, false);

        return new ViewHolder(view);
    }

    public void setItems(List<IChannelItem> items) {
        mItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(@NonNull HznPopupOnItemClickListener<Integer> listener) {
        this.listener = listener;
    }

    /**
     * Rebinds every row rather than only the old and new selected rows, which is simple but
     * redraws the whole list.
     */
    public void setSelected(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View rootView;
        TextView titleView;
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_popup_menu_root_view);
            titleView = itemView.findViewById(R.id.itemPopupMenuTitleTextView);
            imageView = itemView.findViewById(R.id.itemPopupMenuImageView);
            // The whole row is clickable, not only the title or logo.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, a click is ignored and the selection stays as it is.
            if (listener != null) {
                int position = getAdapterPosition();
                // RecyclerView returns NO_POSITION while the holder is detached or its data change
                // is still pending; the listener then gets -1 and an empty title.
                if (position == RecyclerView.NO_POSITION) {
                    listener.onItemClick(-1, "");
                    return;
                }
                int pos = (int) v.getTag();
                // A tag outside the current list, for example 5 after the list shrank to 3 items,
                // is reported as -1 with an empty title.
                if (pos < 0 || pos >= mItems.size()) {
                    listener.onItemClick(-1, "");
                } else {
                    // The selection is updated before the listener is told, so the highlight is
                    // already set when the callback runs.
                    setSelected(position);
                    IChannelItem item = mItems.get(pos);
                    listener.onItemClick(pos, item.getChannelTitle());
                }
            }
        }
    }
}
