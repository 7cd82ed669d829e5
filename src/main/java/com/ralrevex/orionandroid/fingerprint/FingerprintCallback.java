package com.ralrevex.orionandroid.fingerprint;

import android.hardware.fingerprint.FingerprintManager;

/**
 * What FingerprintAuthenticator reports: the FingerprintManager results, and an exception when
 * authentication cannot start.
 */
public interface FingerprintCallback {

    void onAuthenticationError(int errorCode, CharSequence errString);

    void onAuthenticationHelp(int helpCode, CharSequence helpString);

    void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result);

    void onAuthenticationFailed();

    void onException(Throwable throwable);
}
