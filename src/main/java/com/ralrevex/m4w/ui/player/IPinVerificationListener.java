package com.ralrevex.m4w.ui.player;

/**
 * Hears the outcome of a PIN entry asked for through IPinListener.
 */
public interface IPinVerificationListener {
    void onVerified();

    void onInvalid();
}
