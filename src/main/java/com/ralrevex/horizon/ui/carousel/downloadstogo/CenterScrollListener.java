package com.ralrevex.horizon.ui.carousel.downloadstogo;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.carousel.layoutmanager.CarouselLayoutManager;

/**
 * Snaps the carousel so the item nearest the layout manager's center ends up centered once a drag
 * or fling comes to rest.
 */
public class CenterScrollListener extends RecyclerView.OnScrollListener {
    private boolean idle = true;

    @Override
    public void onScrollStateChanged(RecyclerView recycler, int newState) {
        super.onScrollStateChanged(recycler, newState);

        RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();

        if (layoutManager instanceof CarouselLayoutManager) {
            CarouselLayoutManager lm = (CarouselLayoutManager) layoutManager;

            // Need to perform an auto scroll, so the nearest (closest to LayoutManager's border central position) will be in the center
            // need to check if we got some idle state before because this function can be called
            // when scrolling idle, and because onScrollStateChanged can be called more than ones on idle state
            if (!idle && newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The distance left to the center position, fed into the scroll axis that matches
                // the orientation.
                int offsetToScroll = lm.getOffsetCenterView();
                if (lm.getOrientation() == RecyclerView.HORIZONTAL) {
                    recycler.smoothScrollBy(offsetToScroll, 0);
                } else {
                    recycler.smoothScrollBy(0, offsetToScroll);
                }
                // Back to idle so that repeated IDLE callbacks without new scrolling do not start
                // another snap.
                idle = true;
            }

            // if scroll events happened we should know about that and turn off idle mode to handle next IDLE-state
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                idle = false;
            }
        } else { // Method 'onScrollStateChanged' can be called anytime and even without any incoming scroll events
            // With any other layout manager there is nothing to snap, so the flag is just reset.
            idle = true;
        }
    }
}
