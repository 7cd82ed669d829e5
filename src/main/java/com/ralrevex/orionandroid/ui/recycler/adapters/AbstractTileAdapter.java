/*
 * Base adapter for tile rows built on the selectable-item adapter. A full bind goes through
 * bindData, which hands the item to the holder, wires the click listener, sets divider visibility,
 * calls an optional external bind hook and registers the row's swipe layout. Partial binds
 * carrying a SELECTED or UN_SELECTED payload only toggle the tile's selected state. The swipe
 * manager keeps at most one row open, because opening a row closes the others, and resetting the
 * selection closes them all. Edit modes are created lazily per asset through the factory and
 * cached.
 */
package com.ralrevex.orionandroid.ui.recycler.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.ralrevex.horizon.ui.landing.IEditMode;
import com.ralrevex.horizon.ui.landing.IEditModeFactory;
import com.ralrevex.horizon.ui.landing.ITileBinder;
import com.ralrevex.horizon.ui.tiles.basic.IBasicTileView;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.ui.base.utils.ListItemState;
import com.ralrevex.orionandroid.ui.landing.TileBinder;
import com.ralrevex.orionandroid.ui.recycler.abstraction.ISelectionListener;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.vtr.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public abstract class AbstractTileAdapter<T, VH extends AbstractTileAdapter.TileViewHolder> extends AbstractSelectableItemAdapter<T, VH> {

    /**
     * Built once per adapter from the global context and the content-attribution setting, and
     * exposed to subclasses through getTileBinder.
     */
    @NonNull
    private final ITileBinder tileBinder = new TileBinder(ContextHolder.get(), HorizonConfig.getInstance().isEnableContentAttribution());
    /**
     * Cache keyed by asset, so assets that are equal by equals and hashCode share one edit mode.
     */
    @NonNull
    private final Map<T, IEditMode> editModes = new HashMap<>();
    @Nullable
    private final IRecyclerViewClickListener<T> clickListener;
    @Nullable
    private final IEditModeFactory<T> editModeFactory;

    private final SwipeItemRecyclerMangerImpl swipeManager = new SwipeItemRecyclerMangerImpl(this);
    /**
     * One listener shared by all rows; opening any swipe layout closes all the others.
     */
    private final SimpleSwipeListener closeOthersOnOpenListener = new SimpleSwipeListener() {
        @Override
        public void onOpen(SwipeLayout layout) {
            swipeManager.closeAllExcept(layout);
        }
    };
    private LayoutInflater layoutInflater;
    /**
     * Optional hook run after each full bind with the holder and its position.
     */
    private Function2<RecyclerView.ViewHolder, Integer, Unit> onBindListener;

    protected AbstractTileAdapter(@Nullable IEditModeFactory<T> editModeFactory,
                                  @Nullable IRecyclerViewClickListener<T> clickListener,
                                  @Nullable ISelectionListener<T> selectionListener) {
        super(selectionListener);
        this.editModeFactory = editModeFactory;
        this.clickListener = clickListener;
    }

    @CallSuper
    protected void bindData(VH holder, int position) {
        // onBind runs first so the holder stores the item and attaches its tile click handler
        // before the listener is set.
        holder.onBind(getAssets().get(position));
        holder.setOnClickListener(clickListener);
        if (holder.getDivider() != null) {
            // Only the last row hides its divider. With 5 items, positions 0 to 3 show it and
            // position 4 hides it.
            UiUtil.setVisibility(holder.getDivider(), position < getItemCount() - 1 ? View.VISIBLE : View.GONE);
        }
        if (onBindListener != null) {
            onBindListener.invoke(holder, position);
        }
        final SwipeLayout swipeLayout = holder.getSwipeLayout();
        if (swipeLayout != null) {
            // Registers the row with the swipe manager so open and closed state follows the
            // position across recycling.
            swipeManager.bindView(holder.itemView, position);
            // Removing before adding keeps a recycled layout from collecting the shared listener
            // twice.
            swipeLayout.removeSwipeListener(closeOthersOnOpenListener);
            swipeLayout.addSwipeListener(closeOthersOnOpenListener);
        }
    }

    @Nullable
    protected IEditMode getItemEditMode(T asset) {
        // A factory returning null caches nothing, so the next call asks the factory again.
        IEditMode editMode = editModes.get(asset);
        if (editMode == null && editModeFactory != null) {
            editMode = editModeFactory.create(asset);
            if (editMode != null) {
                editModes.put(asset, editMode);
            }
        }
        return editMode;
    }

    protected LayoutInflater getLayoutInflater(Context context) {
        // The inflater is built from the first context passed in; contexts passed in later calls
        // are ignored.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(context);
        }
        return layoutInflater;
    }

    protected final ITileBinder getTileBinder() {
        return tileBinder;
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        bindData(holder, position);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // Only the first payload is inspected. No payload, or MODE_CHANGED, leads to a full bind.
        Integer payload = payloads != null && !payloads.isEmpty() ? (Integer) payloads.get(0) : null;
        if (payload != null && (int) payload != ListItemState.MODE_CHANGED) {
            int mode = (int) payload;
            // Any other integer payload changes nothing.
            if (mode == ListItemState.SELECTED) {
                holder.getTileView().setSelected(true);
            } else if (mode == ListItemState.UN_SELECTED) {
                holder.getTileView().setSelected(false);
            }
        } else {
            bindData(holder, position);
        }
    }

    @Override
    public void resetSelection() {
        super.resetSelection();
        // Clearing the selection also closes any open swipe rows.
        swipeManager.closeAllItems();
    }

    public void setOnBindListener(Function2<RecyclerView.ViewHolder, Integer, Unit> onBindListener) {
        this.onBindListener = onBindListener;
    }

    /**
     * A static nested class, so it keeps its own item and listener instead of reading the
     * adapter's fields.
     */
    public static abstract class TileViewHolder<T, TileView extends IBasicTileView> extends RecyclerView.ViewHolder {

        /**
         * The handler reads the item and the listener at click time, so a rebind changes what a
         * click reports without attaching a new handler.
         */
        private final View.OnClickListener itemClickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The position may be NO_POSITION (-1) if the holder's data change is still
                    // pending; it is passed on as is.
                    clickListener.onItemClick(view, getAdapterPosition(), item);
                }
            }
        };
        private IRecyclerViewClickListener<T> clickListener;
        private final SwipeLayout swipeLayout;
        private T item;

        public TileViewHolder(View itemView) {
            super(itemView);
            // Null when the layout has no swipe view; bindData then skips swipe registration.
            this.swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeLayout);
        }

        @Nullable
        public View getDeleteView() {
            return null;
        }

        /**
         * Returning null means bindData leaves divider visibility alone; subclasses with a divider
         * override this.
         */
        @Nullable
        protected View getDivider() {
            return null;
        }

        @Nullable
        public SwipeLayout getSwipeLayout() {
            return swipeLayout;
        }

        @NonNull
        public abstract TileView getTileView();

        /**
         * Overrides must call this method, or the holder keeps a stale item and its tile has no
         * click handler.
         */
        @CallSuper
        protected void onBind(T asset) {
            this.item = asset;
            getTileView().setOnClickListener(itemClickHandler);
        }

        public void setOnClickListener(IRecyclerViewClickListener<T> clickListener) {
            this.clickListener = clickListener;
        }
    }

}
