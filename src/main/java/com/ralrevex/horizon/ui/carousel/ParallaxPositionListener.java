/*
 * Hands the background of the carousel card at each newly reported position to a
 * ParallaxBounceBehavior, after tagging it under the behavior's CHILD_ID key. Nothing happens
 * while no behavior is set.
 */
package com.ralrevex.horizon.ui.carousel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.behaviors.ParallaxBounceBehavior;
import com.ralrevex.horizon.ui.recycler.abstraction.OnPositionChangedListener;

final class ParallaxPositionListener implements OnPositionChangedListener {

    private final RecyclerView recyclerView;
    private ParallaxBounceBehavior behavior;

    /**
     * The recycler is fixed for the listener's lifetime and is the only source of view holders.
     */
    ParallaxPositionListener(RecyclerView targetRecyclerView) {
        recyclerView = targetRecyclerView;
    }

    @Override
    public final void onPositionChanged(int newPosition) {
        if (behavior == null) {
            return;
        }

        // The holder is null when that position has no laid-out view, and any holder type other
        // than the two carousel holders is ignored as well.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(newPosition);
        View child;

        if (viewHolder instanceof CarouselAdapter.LiveViewHolder) {
            child = ((CarouselAdapter.LiveViewHolder) viewHolder).background;
        } else if (viewHolder instanceof CarouselAdapter.StaticViewHolder) {
            child = ((CarouselAdapter.StaticViewHolder) viewHolder).background;
        } else {
            return;
        }

        child.setTag(ParallaxBounceBehavior.CHILD_ID, CarouselAdapter.TAG);
        behavior.addChild(child);
    }
}
