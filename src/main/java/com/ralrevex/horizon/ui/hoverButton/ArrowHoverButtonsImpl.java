/*
 * Adds left and right arrow buttons over a horizontal list held in a RelativeLayout, and shows
 * each arrow only while items lie beyond that edge. init inflates both arrows, pins them to the
 * parent's left and right edges and registers a scroll listener. Each scroll, and each release of
 * either arrow, runs updateLeftButton and then updateRightButton. These attach or detach each
 * arrow by setting or clearing its image and hover listener. A touch scrolls the list only if it
 * lands while its arrow is hovered, and entering either arrow marks every attached arrow as
 * hovered.
 */
package com.ralrevex.horizon.ui.hoverButton;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.orionandroid.extensions.CoordinatesKt;

import java.util.ArrayList;
import java.util.Collection;

final class ArrowHoverButtonsImpl implements IArrowHoverButtons {
    /**
     * Arrows currently shown, whose hovered state is set and cleared together. The attached flags
     * guard this list, so each arrow is added once on attach and removed on detach.
     */
    private final Collection<ImageView> attachedButtons = new ArrayList<ImageView>();
    private final RecyclerView recyclerView;
    /**
     * Read in init from the RecyclerView, whose layout manager must be a LinearLayoutManager; it
     * is null until init has run past the parent check.
     */
    private LinearLayoutManager layoutManager;
    private IClickHoverButton clickHoverButton;

    private ImageView leftButton;
    /**
     * Image taken from the inflated layout in init and put back on attach, because detaching sets
     * the ImageView's image to null.
     */
    private Drawable leftDrawable;
    private boolean leftAttached;
    /**
     * Set on hover enter and cleared on detach or on a hover exit outside hoverBounds. A touch
     * down presses the arrow only while this is true.
     */
    private boolean leftHovered;

    private ImageView rightButton;
    private Drawable rightDrawable;
    private boolean rightAttached;
    private boolean rightHovered;

    /**
     * Rectangle of the hovered arrow built from CoordinatesKt.getLocationInWindow and the view
     * size; one field serves both arrows and is set only by hover move events.
     */
    private Rect hoverBounds;

    private final View.OnHoverListener leftHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(final View v, final MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    for (ImageView attachedButton : attachedButtons) {
                        attachedButton.setHovered(true);
                    }
                    leftHovered = true;
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    // A hover exit clears the hover only when the raw pointer point lies outside
                    // the rectangle recorded by the last hover move.
                    if (!hoverBounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                        leftHovered = false;
                        for (ImageView attachedButton : attachedButtons) {
                            attachedButton.setHovered(false);
                        }
                    }
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    Point point = CoordinatesKt.getLocationInWindow(v);
                    // Recomputed on each move: for example, an arrow at (10, 300) that is 48 by 48
                    // gives Rect(10, 300, 58, 348).
                    hoverBounds = new Rect(point.x, point.y, point.x + v.getWidth(), point.y + v.getHeight());
                    break;
                default:
                    break;
            }
            // Returning false leaves the hover event unconsumed.
            return false;
        }
    };
    private final View.OnHoverListener rightHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(final View v, final MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    for (ImageView attachedButton : attachedButtons) {
                        attachedButton.setHovered(true);
                        // Unlike the left listener, entering the right arrow also clears the
                        // pressed state on every attached arrow.
                        attachedButton.setPressed(false);
                    }
                    rightHovered = true;
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    if (!hoverBounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                        rightHovered = false;
                        for (ImageView attachedButton : attachedButtons) {
                            attachedButton.setHovered(false);
                        }
                    }
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    Point point = CoordinatesKt.getLocationInWindow(v);
                    hoverBounds = new Rect(point.x, point.y, point.x + v.getWidth(), point.y + v.getHeight());
                    break;
                default:
                    break;
            }
            return false;
        }
    };
    private final View.OnTouchListener leftTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Down is consumed by returning true, and the arrow shown as pressed, only
                    // while the left arrow is hovered; otherwise the event falls through
                    // unconsumed.
                    if (leftHovered) {
                        leftButton.setPressed(true);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (leftHovered) {
                        leftButton.setPressed(false);
                        clickHoverButton.scrollLeft();
                    }
                    // After any up, hovered or not, both arrows are checked again against the list
                    // position, because scrollLeft may have reached the first item.
                    updateLeftButton();
                    updateRightButton();
                    break;
            }
            return false;
        }
    };
    private final View.OnTouchListener rightTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (rightHovered) {
                        rightButton.setPressed(true);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (rightHovered) {
                        rightButton.setPressed(false);
                        clickHoverButton.scrollRight();
                    }
                    // Checks both arrows again after any up, because scrollRight may have brought
                    // the last item fully into view.
                    updateLeftButton();
                    updateRightButton();
                    break;
            }
            return false;
        }
    };

    ArrowHoverButtonsImpl(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Attaches the left arrow once the first completely visible item is past position 0, and
     * detaches it when position 0 is completely visible again. For example, items 3 to 6 fully
     * visible gives 3 > 0, so the arrow attaches. A result of -1, when no item is completely
     * visible, matches neither branch and keeps the current state.
     */
    private void updateLeftButton() {
        int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (!leftAttached && (firstCompletelyVisibleItemPosition > 0)) {
            leftButton.setOnHoverListener(leftHoverListener);
            leftButton.setImageDrawable(leftDrawable);
            leftAttached = true;
            attachedButtons.add(leftButton);
        } else if (leftAttached && firstCompletelyVisibleItemPosition == 0) {
            leftAttached = false;
            leftButton.setOnHoverListener(null);
            leftHovered = false;
            // Detaching clears hover of every attached arrow, including the other side's, and
            // the image of this arrow.
            for (ImageView attachedButton : attachedButtons) {
                attachedButton.setHovered(false);
            }
            leftButton.setImageDrawable(null);
            attachedButtons.remove(leftButton);
        }
        // Copies the right arrow's hover onto the left arrow, even when the left arrow was just
        // detached and its hover cleared above.
        if (rightHovered) {
            leftButton.setHovered(true);
        }
    }

    /**
     * Attaches the right arrow while the last item is not completely visible, and detaches it once
     * it is. With 10 items, a last completely visible position of 9 equals 10 - 1, so the arrow
     * detaches; position 7 attaches it. An empty list gives 0 - 1 == -1, which equals the -1
     * returned when no item is visible, so the arrow is detached.
     */
    private void updateRightButton() {
        int itemCount = layoutManager.getItemCount();
        int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        if (!rightAttached && (itemCount - 1 != lastCompletelyVisibleItemPosition)) {
            rightAttached = true;
            attachedButtons.add(rightButton);
            rightButton.setOnHoverListener(rightHoverListener);
            rightButton.setImageDrawable(rightDrawable);
        } else if (rightAttached && (itemCount - 1 == lastCompletelyVisibleItemPosition)) {
            rightAttached = false;
            rightButton.setOnHoverListener(null);
            rightHovered = false;
            for (ImageView attachedButton : attachedButtons) {
                attachedButton.setHovered(false);
            }
            rightButton.setImageDrawable(null);
            attachedButtons.remove(rightButton);
        }
        // Copies the left arrow's hover onto the right arrow after the attach or detach above.
        if (leftHovered) {
            rightButton.setHovered(true);
        }
    }

    @Override
    public void init() {
        // The arrows are placed with RelativeLayout rules, so any other parent makes init return
        // with both arrows never created.
        final ViewGroup parent = (ViewGroup) recyclerView.getParent();
        if (!(parent instanceof RelativeLayout)) {
            return;
        }
        // Inflating with the parent as root, but not attaching, gives each arrow
        // RelativeLayout.LayoutParams, which are cast and edited below.
        leftButton = (ImageView) LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_arrow_button_left, parent, false);
        rightButton = (ImageView) LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_arrow_button_right, parent, false);
        leftDrawable = leftButton.getDrawable();
        rightDrawable = rightButton.getDrawable();
        leftButton.setOnTouchListener(leftTouchListener);
        rightButton.setOnTouchListener(rightTouchListener);
        clickHoverButton = IClickHoverButton.Impl.newInstance(recyclerView);
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateLeftButton();
                updateRightButton();
            }

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // First check, before any scroll, so the arrows match the starting position; it must
        // follow the assignment of both buttons and layoutManager.
        updateLeftButton();
        updateRightButton();
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftButton.getLayoutParams();
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);

        leftButton.setLayoutParams(leftParams);
        rightButton.setLayoutParams(rightParams);

        // Adding the arrows after the list places them later in the parent's child order, so they
        // are drawn on top of it.
        parent.addView(leftButton);
        parent.addView(rightButton);
    }
}
