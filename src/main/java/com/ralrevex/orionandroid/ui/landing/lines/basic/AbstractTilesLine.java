/*
 * Builds a horizontal row of tiles whose RecyclerView adapter is created once, at the end of the
 * constructor, and then read through getAdapter. Custom items fill the first adapter positions and
 * regular tiles follow them, so each adapter position is turned into a tile index by subtracting
 * the number of custom items. Subclasses supply the tile holder, the binding and the click
 * handling, and receive tile indexes rather than adapter positions. The adapter reads both item
 * lists on every call instead of keeping its own copies.
 */
package com.ralrevex.orionandroid.ui.landing.lines.basic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.horizon.ui.landing.lines.AbstractLine;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.ui.landing.TileBinder;
import com.ralrevex.orionandroid.viewmodel.custom.ICustomModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractTilesLine<VH extends RecyclerView.ViewHolder, ItemModel> extends AbstractLine {

    /**
     * Built once by createAdapter and never replaced; getAdapter is final, so every caller gets
     * this same instance.
     */
    private final RecyclerView.Adapter adapter;
    protected final TileBinder mTileBinder;
    /**
     * Placed before the tiles in the adapter; the first entry's width and title stand for the
     * whole line in getCustomItemsWidth and getCustomTitle.
     */
    protected List<ICustomModel.ICustomItem> mCustomItems = new ArrayList<>();
    /**
     * Indexed by tile index, which is the adapter position minus mCustomItems.size().
     */
    protected List<ItemModel> mItems = new ArrayList<>();

    /**
     * Both collections are copied into the line's own lists; passing null for either makes addAll
     * throw.
     */
    protected AbstractTilesLine(FragmentActivity activity, String title, int displayOrder,
                                Collection<ItemModel> items, Collection<ICustomModel.ICustomItem> customItems) {
        super(activity, title, displayOrder);
        mTileBinder = new TileBinder(ContextHolder.get());
        mItems.addAll(items);
        mCustomItems.addAll(customItems);
        // This runs last so that both lists are filled before the adapter exists; an override of
        // createAdapter still runs before a subclass's own field initializers.
        adapter = createAdapter();
    }

    /**
     * mCustomItems stays empty here, so every adapter position is a regular tile and tile index
     * equals adapter position.
     */
    public AbstractTilesLine(FragmentActivity activity, String title, int displayOrder,
                             Collection<ItemModel> items) {
        super(activity, title, displayOrder);
        mTileBinder = new TileBinder(ContextHolder.get());
        mItems.addAll(items);

        adapter = createAdapter();
    }

    @NonNull
    protected RecyclerView.Adapter createAdapter() {
        return new TilesAdapter();
    }

    public final RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * Opens the line's full list in the screen's content, on the back stack. Nothing opens
     * without a fragment.
     */
    protected void addFragment(@Nullable Fragment fragment) {
        if (fragment != null) {
            // commitAllowingStateLoss lets the transaction run even after the activity has saved
            // its state, though it may then be lost on restore.
            getFragmentManager().beginTransaction()
                    .replace(R.id.content, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    public int getCustomItemsWidth() {
        // Returns 0 when there are no custom items; only the first custom item's width is used,
        // even when there are several.
        return mCustomItems.isEmpty() ? 0 : mCustomItems.get(0).getWidth();
    }

    public String getCustomTitle() {
        return mCustomItems.isEmpty() ? "" : mCustomItems.get(0).getTitle();
    }

    protected abstract void onItemClicked(int position, ItemModel itemModel);

    /**
     * By default a long press is not consumed, so it does nothing beyond ordinary click handling.
     */
    protected boolean onItemLongClicked(View view, int position, ItemModel itemModel) {
        return false;
    }

    /**
     * Takes a tile index, not an adapter position; an index outside mItems throws
     * IndexOutOfBoundsException.
     */
    protected ItemModel getItemByPosition(int position) {
        return mItems.get(position);
    }

    public abstract VH getTileHolder(ViewGroup parent);

    public abstract void bindTileItem(int position, VH holder, ItemModel itemModel);

    private class TilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        // 1 is a regular tile, 2 is a custom item placed before the tiles
        @Override
        public final int getItemViewType(int position) {
            // With 2 custom items, positions 0 and 1 give type 2 and positions 2 and up give type
            // 1.
            if (mCustomItems.isEmpty() || position >= mCustomItems.size()) {
                return 1;
            }

            return 2;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return getTileHolder(parent);
            } else {
                // Any view type other than 1 gets the custom holder, which wraps an inflated
                // container for the item's own view.
                return new CustomItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_custom_tile, parent, false));
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 1: {
                    // Example: with 2 custom items, adapter position 5 becomes tile index 3.
                    final int tilePosition = position - mCustomItems.size();
                    // The cast holds because onCreateViewHolder returned getTileHolder's holder
                    // for this view type.
                    bindTileItem(tilePosition, (VH)holder, getItemByPosition(tilePosition));

                    holder.itemView.setLongClickable(true);
                    // The listeners are set again on every bind and capture this tilePosition, so
                    // a recycled view never reports its previous tile.
                    holder.itemView.setOnClickListener(view -> onItemClicked(tilePosition, getItemByPosition(tilePosition)));
                    holder.itemView.setOnLongClickListener(view -> onItemLongClicked(holder.itemView, tilePosition, getItemByPosition(tilePosition)));
                    break;
                }
                case 2: {
                    // Type 2 only occurs while position < mCustomItems.size(), so the adapter
                    // position indexes the custom list directly.
                    ICustomModel.ICustomItem customItem = mCustomItems.get(position);
                    CustomItemViewHolder holder1 = (CustomItemViewHolder)holder;

                    // A view that already has a parent cannot be added to another one, so it is
                    // detached first. When it is still attached to this container, the container,
                    // its size and onViewShowed are all left untouched.
                    if (customItem.getView().getParent() != holder1.container) {
                        holder1.container.removeAllViews();
                        if (customItem.getView().getParent() != null) {
                            ((ViewGroup) customItem.getView().getParent()).removeView(customItem.getView());
                        }
                        holder1.container.addView(customItem.getView());
                        // The container takes the custom item's own width and height each time the
                        // view is moved into it.
                        holder1.container.setLayoutParams(new FrameLayout.LayoutParams(customItem.getWidth(), customItem.getHeight()));
                        customItem.onViewShowed(customItem.getView());
                    }
                    break;
                }
            }
        }

        @Override
        public final int getItemCount() {
            // Custom items plus regular tiles; with both lists empty the row shows nothing.
            return mItems.size() + mCustomItems.size();
        }
    }

    final class CustomItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Slot inside the inflated custom tile layout that receives a custom item's view.
         */
        final ViewGroup container;

        CustomItemViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.adapter_custom_line_item);
        }
    }
}
