package com.obteria.media;

import android.util.Log;

/**
 * The player library's log: a for errors, b for warnings, e for debugging.
 */
final class J {

    private J() {
    }

    static void a(String tag, String message) {
        Log.e(tag, message);
    }

    static void b(String tag, String message) {
        Log.w(tag, message);
    }

    static void e(String tag, String message) {
        Log.d(tag, message);
    }
}
