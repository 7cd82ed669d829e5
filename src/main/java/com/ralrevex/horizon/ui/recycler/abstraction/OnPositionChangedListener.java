package com.ralrevex.horizon.ui.recycler.abstraction;

/**
 * Hears the position of the item that a list settles on.
 */
public interface OnPositionChangedListener {

    void onPositionChanged(int newPosition);
}
