package com.ralrevex.m4w.ui.fragments;

/**
 * A host fragment that sets its action bar up again once a screen that covered it is gone.
 */
public interface IM4WActionBarBehavior {
    void initActionBar();
}
