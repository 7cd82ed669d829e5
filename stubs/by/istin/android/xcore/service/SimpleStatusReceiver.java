/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: a status receiver that only hears of the end of a request.
 */
package by.istin.android.xcore.service;

import android.os.Bundle;
import android.os.Handler;

public abstract class SimpleStatusReceiver extends StatusResultReceiver {

    public SimpleStatusReceiver(Handler handler) {
        super(handler);
    }

    @Override
    public void onStart(Bundle resultData) {
    }
}
