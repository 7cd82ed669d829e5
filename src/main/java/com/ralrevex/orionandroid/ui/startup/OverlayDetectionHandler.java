package com.ralrevex.orionandroid.ui.startup;

import android.content.Context;

import com.ralrevex.horizon.ui.base.forms.IOverlayDetectionHandler;
import com.ralrevex.orionandroid.ui.titlecard.other.DialogHelper;

/**
 * Warns once that a window drawn over the app took a touch on the login form (a possible
 * tapjacking overlay); the warning comes again only after the form's window went away.
 */
public class OverlayDetectionHandler implements IOverlayDetectionHandler {

    private final Context context;
    private boolean overlayDetected;

    public OverlayDetectionHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onOverlayDetected() {
        if (overlayDetected || context == null) {
            return;
        }
        overlayDetected = true;
        DialogHelper.showDialog(DialogHelper.Type.OVERLAY_DETECTED, context);
    }

    @Override
    public void resetOverlayDetectedState() {
        overlayDetected = false;
    }
}
