/*
 * Claims drags that run across a RecyclerView's scroll axis before the list or its children can
 * act on them. attachRecyclerView reads the touch slop and orientation, then installs the
 * listener, which records the down point. On each move it claims the gesture when the sideways
 * travel exceeds the slop while travel along the axis stays within it; the claimed events then go
 * to an empty onTouchEvent.
 */
package com.ralrevex.orionandroid.ui.epg.base;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewSwipeManager {

    boolean isVertical;
    int downX;
    int downY;
    int touchSlop;

    private RecyclerView.OnItemTouchListener itemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent ev) {
            int action = ev.getActionMasked();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Adding 0.5 before truncating rounds non-negative coordinates to the nearest
                    // pixel.
                    int ex = (int) (ev.getX() + 0.5f);
                    int ey = (int) (ev.getY() + 0.5f);
                    downX = ex;
                    downY = ey;
                    break;

                case MotionEvent.ACTION_MOVE:
                    ex = (int) (ev.getX() + 0.5f) - downX;
                    ey = (int) (ev.getY() + 0.5f) - downY;
                    // For horizontal lists the deltas are swapped, so ey is always along the
                    // scroll axis. Example: slop 8 in a vertical list, a move of dx 20, dy 3 is
                    // claimed.
                    if (!isVertical) {
                        int swap = ex;
                        ex = ey;
                        ey = swap;
                    }
                    // Intercept only a move across the list's scroll axis.
                    boolean result = Math.abs(ey) <= touchSlop && Math.abs(ex) > touchSlop;
                    if (result) {
                        return true;
                    }
                    break;

                default:
                    break;
            }
            return false;

        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

    };

    public void attachRecyclerView(@NonNull RecyclerView recyclerView) {
        touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        // The cast requires a LinearLayoutManager; any other layout manager fails here.
        isVertical = ((LinearLayoutManager)recyclerView.getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL;
        recyclerView.addOnItemTouchListener(itemTouchListener);
    }
}
