package com.ralrevex.m4w.ui.utils;

import android.app.Activity;
import android.view.View;

/**
 * Shows or hides the status and navigation bars of an activity; the player hides them while it
 * plays.
 */
public final class SystemUIUtil {

    private static final int HIDDEN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private SystemUIUtil() {
    }

    public static void hideDefaultControls(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(HIDDEN_FLAGS);
    }

    /**
     * Clears every hide flag, which the player's visibility listener reads as the bars being back.
     */
    public static void showDefaultControls(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
