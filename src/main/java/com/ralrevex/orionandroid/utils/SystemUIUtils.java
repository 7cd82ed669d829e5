package com.ralrevex.orionandroid.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar: its colour (and the app's default colour for it), its height, and room below it.
 */
public final class SystemUIUtils {

    private static int defaultStatusBarColor;

    private SystemUIUtils() {
    }

    /**
     * Kept for setStatusBarColorDefault.
     */
    public static void initializeDefaultStatusBarColor(int color) {
        defaultStatusBarColor = color;
    }

    public static void setStatusBarColorDefault(Activity activity) {
        setStatusBarColor(activity, defaultStatusBarColor);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null || !UiUtil.hasL()) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static int getStatusBarHeight(Activity activity) {
        return activity == null ? 0 : UiUtil.getStatusBarHeight(activity);
    }

    /**
     * Moves the view below the status bar by its top margin.
     */
    public static void setStatusBarMargin(Activity activity, View view) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.topMargin = getStatusBarHeight(activity);
            view.setLayoutParams(params);
        }
    }
}
