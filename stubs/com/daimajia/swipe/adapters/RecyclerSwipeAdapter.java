/*
 * Stand-in for the swipe library's RecyclerSwipeAdapter (com.daimajia.swipe.adapters), which no
 * registry serves: a RecyclerView adapter whose rows hold a SwipeLayout, found by the id it gives.
 */
package com.daimajia.swipe.adapters;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** The id of the SwipeLayout in the row at this position. */
    public abstract int getSwipeLayoutResourceId(int position);
}
