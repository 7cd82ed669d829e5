package com.ralrevex.horizon.ui.pin;

/**
 * A view that takes a PIN, typed or handed in (for example after a fingerprint match).
 */
public interface IPinView {

    void onPinEntered(String pin);
}
