package com.ralrevex.horizon.ui.recycler.abstraction;

public interface IIndicatorItemClickListener {

    /**
     * @param position the index of the tapped indicator item.
     */
    void onIndicatorItemClick(int position);
}
