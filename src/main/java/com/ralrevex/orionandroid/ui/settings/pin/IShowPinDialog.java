package com.ralrevex.orionandroid.ui.settings.pin;

/**
 * A screen that can ask for a PIN and tell the listener the outcome.
 */
public interface IShowPinDialog {

    void showAdultPinDialog(ParentalPinVerificationFragment.IPinVerificationListener listener);

    void showParentalPinDialog(ParentalPinVerificationFragment.IPinVerificationListener listener);
}
