/*
 * Stand-in for Amazon Device Messaging (com.amazon.device.messaging), which no registry serves:
 * push messaging is not supported here, so there is no registration id and registering only
 * logs that none was made.
 */
package com.amazon.device.messaging;

import android.content.Context;
import android.util.Log;

public class ADM {

    private static final String TAG = "ADM";

    public ADM(Context context) {
    }

    public boolean isSupported() {
        return false;
    }

    public String getRegistrationId() {
        return null;
    }

    public void startRegister() {
        Log.i(TAG, "push messaging not supported: no registration");
    }
}
