/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: receives the status of a request run in the background, on its handler's thread.
 */
package by.istin.android.xcore.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public abstract class StatusResultReceiver extends ResultReceiver {

    public static final int START = 0;
    public static final int CACHED = 1;
    public static final int DONE = 2;
    public static final int ERROR = 3;

    /**
     * Key of the exception in the bundle of an ERROR status.
     */
    public static final String ERROR_KEY = "xcore:error_key";

    private final Handler handler;

    public StatusResultReceiver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    /**
     * As Android's ResultReceiver does for a receiver of this process: the status is posted to the
     * handler, when there is one (Robolectric's ResultReceiver hands it on in the sender's thread).
     */
    @Override
    public void send(final int resultCode, final Bundle resultData) {
        if (handler == null) {
            onReceiveResult(resultCode, resultData);
        } else {
            handler.post(() -> onReceiveResult(resultCode, resultData));
        }
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case START:
                onStart(resultData);
                break;
            case CACHED:
                onCached(resultData);
                break;
            case DONE:
                onDone(resultData);
                break;
            case ERROR:
                onError((Exception) resultData.getSerializable(ERROR_KEY));
                break;
        }
    }

    public abstract void onStart(Bundle resultData);

    /**
     * The stored data is still current, so nothing was loaded; onDone follows.
     */
    public void onCached(Bundle resultData) {
    }

    public abstract void onDone(Bundle resultData);

    public abstract void onError(Exception exception);
}
