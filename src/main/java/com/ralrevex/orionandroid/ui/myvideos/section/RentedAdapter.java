/*
 * Tile adapter for the rented section. Each row's rented item is converted into a rented tile
 * description and handed to the shared tile binder, while RentedDiffUtils decides which rows
 * changed between lists. Every item gets a fresh simple edit mode, and swiping is turned off for
 * this section.
 */
package com.ralrevex.orionandroid.ui.myvideos.section;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.ralrevex.horizon.ui.landing.IEditMode;
import com.ralrevex.horizon.ui.landing.IEditModeFactory;
import com.ralrevex.horizon.ui.landing.IRentedTileItem;
import com.ralrevex.horizon.ui.landing.SimpleEditMode;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.rented.IRentedItem;

import java.util.List;

public class RentedAdapter extends AbstractSavedSectionTileAdapter<IRentedItem> {

    RentedAdapter(IRecyclerViewClickListener<IRentedItem> clickListener) {
        // No selection listener is passed, and the nested factory supplies the edit mode for every
        // item.
        super(new SimpleEditModeFactory(), clickListener, null);
    }

    @Override
    @NonNull
    public DiffUtil.Callback getDiffCallback(List<IRentedItem> oldList, List<IRentedItem> newList) {
        return new RentedDiffUtils(oldList, newList);
    }

    @Override
    protected void bindData(SavedSectionViewHolder holder, int position) {
        super.bindData(holder, position);
        // Here the position argument is used directly, whereas the watchlist and continue-watching
        // adapters read the holder's adapter position.
        int adapterPosition = position;
        IRentedItem item = getAssets().get(adapterPosition);
        IBookmark bookmark = item.getBookmark();
        // Rentals are always marked available. A row is watched only when it has a bookmark that
        // reports completed, so a missing bookmark shows as unwatched. No edit mode is passed to
        // the binder.
        getTileBinder().bindRented(new IRentedTileItem.Impl()
                .setTitle(item.getTitle())
                .isSeries(item.isSeries())
                .setRentalEnd(item.getEntitlementEnd())
                .setSecondaryTitle(item.getSecondaryTitle())
                .setProvider(item.getProviderTitle())
                .setPoster(item.getLogo())
                .isAvailable(true)
                .isAdult(item.isAdult())
                .setSeriesNumber(item.getSeriesNumber())
                .setSeriesEpisodeNumber(item.getSeriesEpisodeNumber())
                .setProgressPercent(getProgressPercent(item))
                .setImageUrlPortrait(item.getImageUrlPortrait())
                .setWatched(bookmark != null && bookmark.isCompleted()), holder.getTileView(), null);
    }

    @Override
    public boolean isSwipeEnabledForSection() {
        return false;
    }

    /**
     * Raw factory that ignores the model and returns a new SimpleEditMode on each call.
     */
    static final class SimpleEditModeFactory implements IEditModeFactory {
        @Override
        public IEditMode create(Object model) {
            return new SimpleEditMode();
        }
    }
}
