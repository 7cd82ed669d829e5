package com.ralrevex.orionandroid.m4w;

import android.os.Bundle;

/**
 * Implemented by the activity that hosts the web feed (M4W) screens.
 */
public interface IM4WNavigation {

    void showM4WFragment();

    /**
     * Plays the web feed video whose player model the bundle holds.
     */
    void showM4WPlayerActivity(Bundle playerModel);
}
