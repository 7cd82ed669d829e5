/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: tells whether the application runs as a debug build.
 */
package by.istin.android.xcore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import by.istin.android.xcore.ContextHolder;

public final class Log {

    private Log() {
    }

    /**
     * True only for a debuggable application; false before ContextHolder is set.
     */
    public static boolean isDebug() {
        Context context = ContextHolder.get();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
