package com.ralrevex.horizon.ui.recycler.abstraction;

/**
 * Hears the number of items of an adapter whenever its data is replaced.
 */
public interface ISizeChangedListener {

    void onSizeChanged(int size);
}
