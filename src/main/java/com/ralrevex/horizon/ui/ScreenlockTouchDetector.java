package com.ralrevex.horizon.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Reads the touches of the screen lock: the unlock handle is dragged to the left, and it unlocks
 * once it has moved at least the unlock distance. A touch that barely moves is a short tap.
 */
public abstract class ScreenlockTouchDetector {

    private final View handleView;
    private final int unlockDistance;
    private final int tapSlop;
    private float downRawX;
    private float viewInitialPosition;
    private float viewPosition;
    private boolean moved;

    /**
     * unlockDistance is in pixels.
     */
    protected ScreenlockTouchDetector(View handleView, int unlockDistance) {
        this.handleView = handleView;
        this.unlockDistance = unlockDistance;
        this.tapSlop = ViewConfiguration.get(handleView.getContext()).getScaledTouchSlop();
    }

    protected abstract void onDown();

    protected abstract void onShortTap();

    /**
     * viewX is the handle's new x.
     */
    protected abstract void onMove(float viewX);

    /**
     * The handle went far enough: the screen unlocks.
     */
    protected abstract void onComplete(float viewInitialPosition);

    /**
     * The handle was let go too early and goes back.
     */
    protected abstract void onReset(float viewInitialPosition);

    protected abstract void onUp();

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                viewInitialPosition = handleView.getX();
                viewPosition = viewInitialPosition;
                moved = false;
                onDown();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getRawX() - downRawX;
                if (Math.abs(deltaX) > tapSlop) {
                    moved = true;
                }
                if (moved) {
                    // Only leftwards: the handle never goes right of where it started.
                    viewPosition = viewInitialPosition + Math.min(0f, deltaX);
                    onMove(viewPosition);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!moved) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        onShortTap();
                    }
                } else if (viewInitialPosition - viewPosition >= unlockDistance) {
                    onComplete(viewInitialPosition);
                } else {
                    onReset(viewInitialPosition);
                }
                onUp();
                break;
            default:
                break;
        }
    }
}
