package com.ralrevex.horizon.ui.drawer;

import androidx.annotation.DrawableRes;

/**
 * Slide drawer navigation interface for container with content view and drawer view
 */

public interface IDrawer {

    /**
     * Open drawer
     */
    void openDrawer();

    /**
     * Close drawer
     */
    void closeDrawer();

    /**
     * hide drawer
     */
    void hideDrawer();

    /**
     * show drawer
     */
    void showDrawer();

    /**
     * unlock drawer, so can be swiped if needed
     */
    void unlock();

    /**
     * drawer locked, so cannot be swiped
     */
    void lock();

    /**
     * @return whether or not drawer locked
     */
    boolean isLocked();

    /**
     * @return whether or not drawer opened
     */
    boolean isOpened();

    /**
     * Get percentage of current progress
     * @return float number
     */
    float getPercentageProgress();

    void setDrawerStateListener(IDrawerStateListener drawerStateListener);

    void setAnimationProgressListener(IAnimationProgressListener animationProgressListener);

    /**
     * Takes a drawable resource id rather than a Drawable.
     */
    void setDrawerShadow(@DrawableRes int shadowDrawableId);

    /**
     * State callbacks. onDrawerSlide reports progress while the drawer moves, apart from the
     * animation listener.
     */
    interface IDrawerStateListener {
        void onDrawerOpened();
        void onDrawerClosed();
        void onDrawerSlide(float progress);
    }

    /**
     * Receives animation progress separately from the state callbacks.
     */
    interface IAnimationProgressListener {
        void onProgress(float progress);
    }
}
