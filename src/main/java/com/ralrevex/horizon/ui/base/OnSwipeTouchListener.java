/*
 * Turns fling gestures on a view into four directional callbacks that subclasses override, each
 * empty by default. onTouch passes every event to a GestureDetector. Its inner listener picks the
 * dominant axis of a fling and fires at most one callback, and only when both the distance and the
 * velocity on that axis exceed 100.
 */
package com.ralrevex.horizon.ui.base;

import static java.lang.Math.abs;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

@SuppressWarnings("ALL")
public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context ctx){
        gestureDetector = new GestureDetector(ctx, new SwipeGestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onDown(MotionEvent e){
            // Claiming the down event makes onTouch return true, so the view keeps delivering the
            // rest of the gesture and the detector can report the fling.
            return true;
        }

        @Override
        public final boolean onFling(MotionEvent start, MotionEvent finish, float velocityX, float velocityY){
            final float distX, distY;
            // The start event can be null when the detector did not see the gesture's down event.
            if(start == null || finish == null) {
                return false;
            }

            distY = finish.getY() - start.getY();
            distX = finish.getX() - start.getX();

            // The larger absolute displacement chooses the axis, and a tie goes to vertical; e.g.
            // dx = 150, dy = -80 is horizontal, and with |velocityX| > 100 it calls onSwipeRight.
            if(abs(distX) > abs(distY)){
                if(abs(distX) > SWIPE_DISTANCE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD){
                    if(distX > 0) {
                        onSwipeRight();
                    }
                    else {
                        onSwipeLeft();
                    }
                }
            }
            else {
                if(abs(distY) > SWIPE_DISTANCE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD){
                    if(distY > 0) {
                        onSwipeBottom();
                    }
                    else {
                        onSwipeTop();
                    }
                }
            }

            // Any fling with both events is reported as handled, even one below the thresholds.
            return true;
        }
    }

    /**
     * Distance is compared in pixels and velocity in pixels per second, the units GestureDetector
     * reports.
     */
    private static final int SWIPE_DISTANCE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    public void onSwipeLeft(){}

    public void onSwipeRight(){}

    public void onSwipeTop(){}

    public void onSwipeBottom(){}

}
