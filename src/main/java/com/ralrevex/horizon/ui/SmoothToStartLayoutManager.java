/*
 * A vertical list manager whose smooth scroll brings the target item to the top. The scroll
 * distance is estimated first: the first child's offset if it is already the target, otherwise the
 * number of items between times a fixed item height. That distance sets a duration from a speed
 * based on screen density, capped at 800 ms. Each scroll step is then given time in proportion to
 * its share of the distance.
 */
package com.ralrevex.horizon.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothToStartLayoutManager extends LinearLayoutManager {
    private final int itemHeight;

    public SmoothToStartLayoutManager(Context context) {
        super(context);
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.epg_item_height);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Expects at least one child to be attached, since its position and offset are read.
        View firstChild = recyclerView.getChildAt(0);
        int currentPosition = recyclerView.getChildAdapterPosition(firstChild);
        // For example, going from position 2 to 7 with itemHeight 100 gives 500 px.
        int distance = currentPosition == position ? (int) Math.abs(firstChild.getY()) : Math.abs((currentPosition - position) * itemHeight);

        SmoothToStartScroller smoothScroller = new SmoothToStartScroller(recyclerView.getContext(), distance);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    final class SmoothToStartScroller extends LinearSmoothScroller {

        private static final float MILLISECONDS_PER_INCH = 200f;
        private static final int TARGET_SEEK_SCROLL_DISTANCE_PX = 10000;
        private final float SCROLL_DURATION_IN_MILLIS = 800;
        private final float DISTANCE;
        private final float scrollDuration;

        public SmoothToStartScroller(Context context, int distance) {
            super(context);
            DISTANCE = distance;

            // 200 ms per inch divided by densityDpi; at 320 dpi that is 0.625 ms per pixel, so 500
            // px takes 312 ms. A distance of 2000 px would take 1250 ms and is capped at 800.
            final float proportion = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
            final int duration = (int) (proportion * Math.abs(distance));

            scrollDuration = distance < TARGET_SEEK_SCROLL_DISTANCE_PX && duration <= SCROLL_DURATION_IN_MILLIS ? duration : SCROLL_DURATION_IN_MILLIS;
        }

        @Override
        public final int getVerticalSnapPreference() {
            // Aligns the target's top edge with the top of the list.
            return SNAP_TO_START;
        }

        @Override
        public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
        }

        @Override
        public final int calculateTimeForScrolling(int dx) {
            // Time grows in proportion to dx; with a 500 px distance and a 312 ms duration, a 250
            // px step gets 156 ms.
            final float perUnit = (float) dx / DISTANCE;
            int time = (int) (scrollDuration * perUnit);

            return time;
        }
    }

}
