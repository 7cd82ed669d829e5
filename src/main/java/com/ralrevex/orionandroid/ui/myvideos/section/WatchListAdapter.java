/*
 * Tile adapter for the watchlist section. When a watchlist item carries a rented item, its row is
 * drawn as a rented tile built from that rental. Otherwise the row is drawn as a watch tile built
 * from the item itself. Both branches pass the item's edit mode to the tile binder, and swiping
 * stays enabled for the section. Changes between lists are computed by WatchListDiffUtils.
 */
package com.ralrevex.orionandroid.ui.myvideos.section;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.ralrevex.horizon.ui.landing.IEditModeFactory;
import com.ralrevex.horizon.ui.landing.IRentedTileItem;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.ui.recycler.abstraction.ISelectionListener;
import com.ralrevex.orionandroid.viewmodel.rented.IRentedItem;
import com.ralrevex.orionandroid.viewmodel.watchlist.IWatchListItem;

import java.util.List;

public class WatchListAdapter extends AbstractSavedSectionTileAdapter<IWatchListItem> {
    private final boolean vpWatchlistAvailable;

    WatchListAdapter(@NonNull IEditModeFactory<IWatchListItem> editTileFactory, @Nullable IRecyclerViewClickListener<IWatchListItem> clickListener, @Nullable ISelectionListener<IWatchListItem> selectionListener) {
        super(editTileFactory, clickListener, selectionListener);
        // The config flag is read once, at construction, and handed to every WatchTileItem, so
        // this adapter does not see a later change to the flag.
        vpWatchlistAvailable = HorizonConfig.getInstance().isVPWatchlistAvailable();
    }

    @Override
    @NonNull
    public DiffUtil.Callback getDiffCallback(List<IWatchListItem> oldList, List<IWatchListItem> newList) {
        return new WatchListDiffUtils(oldList, newList);
    }

    @Override
    public AbstractSavedSectionTileAdapter.SavedSectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new SavedSectionViewHolder<>(getLayoutInflater(context).inflate(R.layout.adapter_item_watch_list_section, parent, false));
    }

    @Override
    protected void bindData(AbstractSavedSectionTileAdapter.SavedSectionViewHolder holder, int position) {
        super.bindData(holder, position);
        // Reads the item at the holder's adapter position rather than at the position argument.
        int adapterPosition = holder.getAdapterPosition();
        IWatchListItem item = getAssets().get(adapterPosition);

        if (item.getRentedItem() == null) {
            getTileBinder().bindWatch(new WatchTileItem(item, vpWatchlistAvailable),
                    holder.getTileView(), getItemEditMode(item));
        } else {
            IRentedItem rentedItem = item.getRentedItem();
            IBookmark bookmark = rentedItem.getBookmark();
            // The tile fields match those of RentedAdapter, except that the item's edit mode is
            // passed here instead of null.
            getTileBinder().bindRented(new IRentedTileItem.Impl()
                    .setTitle(rentedItem.getTitle())
                    .isSeries(rentedItem.isSeries())
                    .setRentalEnd(rentedItem.getEntitlementEnd())
                    .setSecondaryTitle(rentedItem.getSecondaryTitle())
                    .setProvider(rentedItem.getProviderTitle())
                    .setPoster(rentedItem.getLogo())
                    .isAvailable(true)
                    .isAdult(rentedItem.isAdult())
                    .setSeriesNumber(rentedItem.getSeriesNumber())
                    .setSeriesEpisodeNumber(rentedItem.getSeriesEpisodeNumber())
                    .setProgressPercent(getProgressPercent(rentedItem))
                    .setImageUrlPortrait(rentedItem.getImageUrlPortrait())
                    .setWatched(bookmark != null && bookmark.isCompleted()), holder.getTileView(), getItemEditMode(item));
        }
    }

    @Override
    public boolean isSwipeEnabledForSection() {
        return true;
    }
}
