/*
 * Sets up ItemTouchHelper for long-press, vertical-only dragging, with no swiping. Each step of a
 * drag goes to the adapter's onItemMove, and a drag that ends triggers the adapter's
 * onSelectedChanged once. Row dividers appear while a row is being dragged and are hidden again
 * when it is released. Every holder is cast to ChannelAdapter.ChannelsViewHolder, so the
 * RecyclerView must use only that holder type.
 */
package com.ralrevex.orionandroid.ui.settings.tvsetting;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.utils.UiUtil;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;
    /**
     * Starts at 0, which is ACTION_STATE_IDLE, so the first selection can never look like the end
     * of a drag.
     */
    private int previousActionState;

    public SimpleItemTouchHelperCallback(final ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        ChannelAdapter.ChannelsViewHolder holder = (ChannelAdapter.ChannelsViewHolder) viewHolder;
        UiUtil.setVisibility(View.GONE, holder.topDivider, holder.bottomDivider);
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        // Only up and down drag flags are set; the swipe flags are 0.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // onChildDraw runs on every frame, and dY is checked so the dividers appear only once the
        // row has actually moved vertically.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && dY != 0) {
            ChannelAdapter.ChannelsViewHolder holder = (ChannelAdapter.ChannelsViewHolder) viewHolder;
            UiUtil.setVisibility(View.VISIBLE, holder.topDivider, holder.bottomDivider);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder source, final RecyclerView.ViewHolder target) {
        // Rejects drops onto rows of a different view type, so items never cross between sections.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Returning true tells ItemTouchHelper the move was applied, so it goes on with the drag
        // from the new position.
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

        // Only the change from dragging to idle counts, so the adapter hears once per finished
        // drag and not when a drag starts.
        if ((actionState == ItemTouchHelper.ACTION_STATE_IDLE) && (previousActionState == ItemTouchHelper.ACTION_STATE_DRAG)) {
            adapter.onSelectedChanged();
        }

        previousActionState = actionState;
    }

    /**
     * Left empty because getMovementFlags grants no swipe directions.
     */
    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder,
                         final int direction) {
        // Ignore
    }
}
