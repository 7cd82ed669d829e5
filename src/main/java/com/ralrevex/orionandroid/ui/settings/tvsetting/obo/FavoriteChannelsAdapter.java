/*
 * Adapter for the favourite-channel rows, on top of ChannelAdapter, which holds mItems. Rows
 * inflate the shared channel layout. bindHolder sets the title, hides both toggles, shows the move
 * handle and loads the logo. updateItems diffs the old rows against the new ones with
 * FavoriteChannelDiffUtils before replacing mItems, then dispatches only the changes. getItems
 * returns the items marked favourite in their current order, which is the list the fragment saves
 * after a drag.
 */
package com.ralrevex.orionandroid.ui.settings.tvsetting.obo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;

import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.ralrevex.horizon.ui.base.HznToggleButton;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;
import com.ralrevex.orionandroid.ui.settings.tvsetting.ChannelAdapter;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.channel.IFavoriteChannelModel.IFavoriteChannelItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A profile's favourite channels: logo and name per row, with the move handle for dragging them in
 * order. Updates are diffed, so only the changed rows are rebound.
 */
public class FavoriteChannelsAdapter extends ChannelAdapter<IFavoriteChannelItem, FavoriteChannelsAdapter.ChannelViewHolder> {

    public FavoriteChannelsAdapter(Context context, @NonNull Collection<IFavoriteChannelItem> items,
                                   IRecyclerViewClickListener<IFavoriteChannelItem> itemClickListener) {
        super(context, items, itemClickListener);
    }

    public void bindHolder(ChannelViewHolder holder, IFavoriteChannelItem item) {
        holder.mChannelNameView.setText(item.getTitle());
        // The row layout is shared with other channel lists. Both of its toggles are hidden here,
        // leaving only the name, logo and move handle.
        UiUtil.setVisibility(holder.mVisibilityCheckbox, View.GONE);
        UiUtil.setVisibility(holder.favoriteCheckBox, View.GONE);
        UiUtil.setVisibility(holder.mMoveIconView, View.VISIBLE);
        Context context = holder.itemView.getContext();
        // A failed logo leaves the slot blank.
        ImageLoader.with(context)
                .url(item.getLogo())
                .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                .crossFade()
                .errorDrawable(ContextCompat.getDrawable(context, android.R.color.transparent))
                .into(holder.mLogoView);
    }

    /**
     * The favourites, in the order shown: the items marked favourite, so the edit dialog's
     * unchecked channels are left out.
     */
    @Override
    public List<IFavoriteChannelItem> getItems() {
        // Builds a new list on every call. For example, rows [A favourite, B not, C favourite]
        // give [A, C].
        List<IFavoriteChannelItem> favorites = new ArrayList<>();
        for (IFavoriteChannelItem item : mItems) {
            if (item.isFavorite()) {
                favorites.add(item);
            }
        }
        return favorites;
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int index) {
        bindHolder(holder, getItem(index));
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new ChannelViewHolder(getLayoutInflater().inflate(R.layout.adapter_item_tv_settings_channel, parent, false));
    }

    /**
     * A null collection empties the list.
     */
    @Override
    public void updateItems(Collection<IFavoriteChannelItem> newItems) {
        Collection<IFavoriteChannelItem> items = newItems != null ? newItems : new ArrayList<IFavoriteChannelItem>();
        // The same mItems list object is passed to the diff, so the diff has to be computed before
        // that list is cleared. Clearing first would leave it nothing to compare against.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new FavoriteChannelDiffUtils(mItems, items));
        mItems.clear();
        mItems.addAll(items);
        // Dispatched after mItems holds the new rows, so the notified rebinds read the new items.
        diff.dispatchUpdatesTo(this);
    }

    /**
     * Adds the favourite toggle to the views that the base holder finds. This adapter only ever
     * hides that toggle.
     */
    public class ChannelViewHolder extends ChannelAdapter<IFavoriteChannelItem, ChannelViewHolder>.ChannelsViewHolder {
        public final HznToggleButton favoriteCheckBox;

        public ChannelViewHolder(View v) {
            super(v);
            favoriteCheckBox = v.findViewById(R.id.channel_item_favorite_toggle);
        }
    }
}
