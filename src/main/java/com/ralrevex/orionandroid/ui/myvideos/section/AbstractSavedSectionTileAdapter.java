/*
 * Base RecyclerView adapter for saved-section tile lists. onCreateViewHolder inflates one section
 * layout per row into a SavedSectionViewHolder. After the parent's binding, bindData sets each
 * tile's selected state and whether the row may be swiped, based on the item's edit mode and the
 * subclass's isSwipeEnabledForSection. Subclasses add their own tile binding on top and can reuse
 * getProgressPercent for rented items.
 */
package com.ralrevex.orionandroid.ui.myvideos.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.daimajia.swipe.SwipeLayout;
import com.ralrevex.horizon.ui.landing.IEditMode;
import com.ralrevex.horizon.ui.landing.IEditModeFactory;
import com.ralrevex.horizon.ui.tiles.basic.IBasicTileView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.bookmarks.extensions.BookMarkKt;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.ui.recycler.abstraction.ISelectionListener;
import com.ralrevex.orionandroid.ui.recycler.adapters.AbstractTileAdapter;
import com.ralrevex.orionandroid.viewmodel.rented.IRentedItem;

public abstract class AbstractSavedSectionTileAdapter<T>
        extends AbstractTileAdapter<T, AbstractSavedSectionTileAdapter.SavedSectionViewHolder<T>> {

    protected AbstractSavedSectionTileAdapter(@Nullable IEditModeFactory<T> editModeFactory,
                                              @Nullable IRecyclerViewClickListener<T> listener,
                                              @Nullable ISelectionListener<T> iSelectionListener) {
        super(editModeFactory, listener, iSelectionListener);
    }

    @Override
    public SavedSectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = getLayoutInflater(context);
        // Inflated with attachToRoot false because the RecyclerView attaches row views itself; the
        // parent is still passed so its layout params apply.
        return new SavedSectionViewHolder<>(inflater.inflate(R.layout.adapter_item_my_videos_section, viewGroup, false));
    }

    /**
     * Overrides must call this so the selection and swipe state of a recycled row is reset for the
     * new item.
     */
    @CallSuper
    @Override
    protected void bindData(final SavedSectionViewHolder holder, int position) {
        super.bindData(holder, position);

        T item = getAssets().get(position);

        IEditMode editMode = getItemEditMode(item);

        SwipeLayout swipeLayout = holder.getSwipeLayout();
        // edit mode type 1: swiping is disabled and selection is not shown
        if (editMode.getEditModeType() == 1) {
            updateSwipeEnabled(swipeLayout, false);
        } else {

            // Membership in getSelectedItems decides the tile's selected look in every edit mode
            // but type 1.
            boolean selected = getSelectedItems().contains(item);

            holder.getTileView().setSelected(selected);

            updateSwipeEnabled(swipeLayout, true);
        }
    }

    /**
     * Passes the rented item's duration as the maximum and 0 as the fallback to the bookmark
     * progress helper, then narrows the long result to int.
     */
    protected final int getProgressPercent(IRentedItem item) {
        IBookmark bookmark = item.getBookmark();
        long max = item.getDurationInMillis();
        long current = BookMarkKt.getProgress(bookmark, max, 0L);

        return (int) current;
    }

    /**
     * Swipe ends up on only when both the caller and the section allow it; rows whose layout has
     * no swipe layout are skipped.
     */
    private void updateSwipeEnabled(SwipeLayout swipeLayout, boolean swipeEnabled) {
        if (swipeLayout != null) {
            swipeLayout.setSwipeEnabled(swipeEnabled && isSwipeEnabledForSection());
        }
    }

    /**
     * Looks up the tile, divider, delete view and swipe layout once per inflated row; the swipe
     * layout id comes from a separate R class.
     */
    protected static class SavedSectionViewHolder<T> extends AbstractTileAdapter.TileViewHolder<T, IBasicTileView> {

        private final IBasicTileView tileView;
        private final View divider;
        private final View deleteView;
        private final SwipeLayout swipeLayout;

        SavedSectionViewHolder(View viewHolder) {
            super(viewHolder);
            tileView = (IBasicTileView) viewHolder.findViewById(R.id.tile);
            divider = viewHolder.findViewById(R.id.divider);
            deleteView = viewHolder.findViewById(R.id.swipeMenuView);
            swipeLayout = (SwipeLayout) viewHolder.findViewById(com.ralrevex.vtr.R.id.swipeLayout);
        }

        @Override
        @NonNull
        public IBasicTileView getTileView() {
            return tileView;
        }

        @Override
        public SwipeLayout getSwipeLayout() {
            return swipeLayout;
        }

        @Override
        public View getDivider() {
            return divider;
        }

        @Override
        public View getDeleteView() {
            return deleteView;
        }
    }

    /**
     * Section-wide switch, combined with the per-item edit mode in updateSwipeEnabled.
     */
    public abstract boolean isSwipeEnabledForSection();
}
