package com.ralrevex.horizon.ui.base.forms;

/**
 * Told when a touch on a sensitive view came through a window drawn over the app (a possible
 * tapjacking overlay), and when the view's window goes away so detection starts again.
 */
public interface IOverlayDetectionHandler {

    void onOverlayDetected();

    void resetOverlayDetectedState();
}
