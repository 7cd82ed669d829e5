package com.obteria.media;

import android.util.Log;

import com.obteria.thirdparty.relinker.ReLinker;

/**
 * Writes ReLinker's messages to the log.
 */
class ReLinkerLogger implements ReLinker.Logger {
    @Override
    public void log(String message) {
        Log.d("ReLinker", message);
    }
}
