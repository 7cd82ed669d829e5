/*
 * Legacy adapter for the continue-watching row, with swipe enabled for the whole section. Each row
 * binds either a continue tile, by wrapping the item in ContinueTileItem, or a rented tile built
 * from its rented item, both through the shared tile binder with the item's edit mode.
 * ContinueWatchingDiffCallback compares lists by item id and then by progress, broadcast start
 * time and availability, so changes to other fields alone do not mark a row changed.
 */
package com.ralrevex.orionandroid.ui.myvideos.section;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.ralrevex.horizon.ui.landing.IEditModeFactory;
import com.ralrevex.horizon.ui.landing.IRentedTileItem;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.ui.recycler.abstraction.ISelectionListener;
import com.ralrevex.orionandroid.viewmodel.continuewatching.IContinueWatchingItem;
import com.ralrevex.orionandroid.viewmodel.rented.IRentedItem;

import java.util.List;

public class ContinueWatchingLegacyAdapter extends AbstractSavedSectionTileAdapter<IContinueWatchingItem> {

    ContinueWatchingLegacyAdapter(@NonNull IEditModeFactory<IContinueWatchingItem> editModeFactory,
                                  @Nullable IRecyclerViewClickListener<IContinueWatchingItem> listener,
                                  @Nullable ISelectionListener<IContinueWatchingItem> iSelectionListener) {
        super(editModeFactory, listener, iSelectionListener);

    }

    @Override
    protected void bindData(AbstractSavedSectionTileAdapter.SavedSectionViewHolder holder, int position) {
        // The parent binding runs first, so selection and swipe state are set before the tile
        // content.
        super.bindData(holder, position);

        IContinueWatchingItem item = getAssets().get(holder.getAdapterPosition());

        // No rented item means a plain continue-watching entry; otherwise the rented data drives
        // the tile.
        if (item.getRentedItem() == null) {
            getTileBinder().bindContinue(new ContinueTileItem(item), holder.getTileView(), getItemEditMode(item));
        } else {
            IRentedItem rentedItem = item.getRentedItem();
            IBookmark bookmark = rentedItem.getBookmark();
            // Built field by field from the rented item; availability is always true here, and
            // watched is true only when a bookmark exists and is completed, so no bookmark gives
            // false.
            IRentedTileItem.Impl rentedItemParams = new IRentedTileItem.Impl()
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
                    .setWatched(bookmark != null && bookmark.isCompleted());

            getTileBinder().bindRented(rentedItemParams, holder.getTileView(), getItemEditMode(item));
        }
    }

    @NonNull
    @Override
    public DiffUtil.Callback getDiffCallback(List<IContinueWatchingItem> items, List<IContinueWatchingItem> mAssets) {
        // The first argument becomes the callback's old list and the second its new list.
        return new ContinueWatchingDiffCallback(items, mAssets);
    }

    @Override
    public boolean isSwipeEnabledForSection() {
        return true;
    }

    /**
     * Identity is the item id; content is progress, latest broadcast start time and availability
     * together.
     */
    final static class ContinueWatchingDiffCallback extends DiffUtil.Callback {

        private final List<IContinueWatchingItem> oldList;

        private final List<IContinueWatchingItem> newList;

        ContinueWatchingDiffCallback(List<IContinueWatchingItem> oldList, List<IContinueWatchingItem> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public final int getOldListSize() {
            return oldList.size();
        }

        @Override
        public final int getNewListSize() {
            return newList.size();
        }

        @Override
        public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            IContinueWatchingItem oldItem = oldList.get(oldItemPosition);
            IContinueWatchingItem newItem = newList.get(newItemPosition);

            // Two entries with equal ids count as the same item even at different positions,
            // letting DiffUtil pair them across the two lists.
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            IContinueWatchingItem oldItem = oldList.get(oldItemPosition);
            IContinueWatchingItem newItem = newList.get(newItemPosition);

            // All three must match; e.g. a progress change from 40 to 55 alone makes the row
            // rebind while keeping its identity.
            return oldItem.getProgressPercent() == newItem.getProgressPercent()
                    && oldItem.getLatestBroadcastStartTime().equals(newItem.getLatestBroadcastStartTime())
                    && oldItem.isAvailable() == newItem.isAvailable();
        }
    }

}
