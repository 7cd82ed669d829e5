/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: holds the application context that the app's classes read through get().
 */
package by.istin.android.xcore;

import android.content.Context;

public final class ContextHolder {

    private static volatile Context sContext;

    private ContextHolder() {
    }

    /**
     * Called once by the application at start; the application context is kept, never an
     * activity.
     */
    public static void set(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context get() {
        return sContext;
    }
}
