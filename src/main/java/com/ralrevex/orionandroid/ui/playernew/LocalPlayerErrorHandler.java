package com.ralrevex.orionandroid.ui.playernew;

import android.os.Handler;
import android.os.Looper;

/**
 * The error handler of the device's own player: besides the playback errors it reports buffering
 * that lasts too long, type 2 (a warning) after the short timeout and type 3 after the long one.
 * The presenters post and remove the two timeouts on handler.
 */
public class LocalPlayerErrorHandler extends PlayerErrorHandler {

    public static final int TYPE_BUFFERING_SHORT = 2;
    public static final int TYPE_BUFFERING_LONG = 3;

    final Handler handler = new Handler(Looper.getMainLooper());

    final Runnable shortBufferingTimeout;

    final Runnable longBufferingTimeout;

    public LocalPlayerErrorHandler(final IPlayerErrorListener listener) {
        super(listener);
        shortBufferingTimeout = new Runnable() {
            @Override
            public void run() {
                listener.onError(TYPE_BUFFERING_SHORT, 0, -1);
            }
        };
        longBufferingTimeout = new Runnable() {
            @Override
            public void run() {
                listener.onError(TYPE_BUFFERING_LONG, 0, -1);
            }
        };
    }

    public void cancelBufferingTimeouts() {
        handler.removeCallbacks(shortBufferingTimeout);
        handler.removeCallbacks(longBufferingTimeout);
    }

    public void onDestroy() {
        cancelBufferingTimeouts();
    }
}
