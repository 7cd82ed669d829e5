package com.ralrevex.orionandroid.ui.settings.tvsetting;

/**
 * A list whose items are reordered by dragging: told each move, and once when a drag ends.
 */
public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onSelectedChanged();
}
