/*
 * Static helpers for Android UI sizes and status bar styling. Display width and the resource-based
 * status bar height are kept in static fields after the first successful lookup, so later calls
 * return that first value for the life of the process.
 */
package com.ralrevex.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

public final class UiUtil {
    /**
     * -1 means the width has not been measured yet.
     */
    private static int cachedDisplayWidth = -1;
    /**
     * 0 means unknown; if the resource is missing it stays 0 and the lookup repeats on the next
     * call.
     */
    private static int cachedStatusBarHeight;

    private UiUtil() {
    }

    public static int dimenToPx(Context context, @DimenRes int dimenId) {
        // A zero id short-circuits to 0 instead of a resource lookup.
        return dimenId == 0 ? 0 : context.getResources().getDimensionPixelSize(dimenId);
    }

    public static int getDisplayWidth(Activity activity) {
        if (cachedDisplayWidth == -1) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            cachedDisplayWidth = displayMetrics.widthPixels;
        }

        return cachedDisplayWidth;
    }

    public static int getStatusBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }

        Rect rect = new Rect();
        Window window = activity.getWindow();

        // Not cached: returns the top of the visible window frame at call time, so the result
        // follows the current window layout.
        window.getDecorView().getWindowVisibleDisplayFrame(rect);

        return rect.top;
    }

    public static int getStatusBarHeight(Context context) {
        return getStatusBarHeight(context.getResources());
    }

    public static int getStatusBarHeight(Resources res) {
        if (cachedStatusBarHeight == 0) {
            // Looks up the platform's own dimension by name; an id of 0 means it was not found.
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                cachedStatusBarHeight = res.getDimensionPixelSize(resourceId);
            }
        }

        return cachedStatusBarHeight;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasL() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void setStatusBarColorRes(@ColorRes int colorRes, Activity activity) {
        int colorInt = ContextCompat.getColor(activity, colorRes);
        // setStatusBarColor exists only from API 21, so on older versions the color is resolved
        // but not applied.
        if (UiUtil.hasL()) {
            Window window = activity.getWindow();
            window.setStatusBarColor(colorInt);
        }
    }
}
