/*
 * Runs a fingerprint check through FingerprintManager and reports each outcome to a
 * FingerprintCallback. startAuthentication first requires a secure lock screen, enrolled
 * fingerprints and the USE_FINGERPRINT permission, then creates an AES key in the Android keystore
 * that needs user authentication, initialises a cipher with it and passes that cipher as the
 * CryptoObject to authenticate. The anonymous AuthenticationCallback forwards each system event
 * unchanged, and stopAuthentication cancels through the same CancellationSignal that authenticate
 * received.
 */
package com.ralrevex.orionandroid.fingerprint;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * FingerprintManager and KeyGenParameterSpec exist only from API 23.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintAuthenticator {

    private static final String TAG = "FingerprintAuthenticator";
    private final FingerprintManager fingerprintManager;
    private final KeyguardManager keyguardManager;
    private FingerprintCallback callback;
    /**
     * One signal per instance, shared by authenticate and stopAuthentication; a CancellationSignal
     * stays cancelled once cancel has been called.
     */
    private final CancellationSignal cancellationSignal = new CancellationSignal();
    /**
     * Set in startAuthentication and wrapped in the CryptoObject, tying authentication to this
     * cipher.
     */
    private Cipher cipher;

    /**
     * Each event goes straight to callback once authenticate has started listening.
     */
    private FingerprintManager.AuthenticationCallback authenticationCallback = new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            callback.onAuthenticationError(errorCode, errString);
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            callback.onAuthenticationHelp(helpCode, helpString);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            callback.onAuthenticationSucceeded(result);
        }

        @Override
        public void onAuthenticationFailed() {
            callback.onAuthenticationFailed();
        }
    };

    public FingerprintAuthenticator(@NonNull FingerprintCallback callback, Context context) {
        this.callback = callback;
        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    public void startAuthentication(Context context) {
        // All three must hold before any key work; otherwise onException receives an
        // IllegalStateException and authenticate is never called.
        if (keyguardManager.isKeyguardSecure()
                && fingerprintManager.hasEnrolledFingerprints()
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                // With the KeyProperties constants the transformation reads AES/CBC/PKCS7Padding,
                // matching the block mode and padding the key allows below.
                cipher = Cipher.getInstance(String.format("%s/%s/%s", KeyProperties.KEY_ALGORITHM_AES, KeyProperties.BLOCK_MODE_CBC, KeyProperties.ENCRYPTION_PADDING_PKCS7));

                // An AndroidKeyStore keystore must be loaded, with a null parameter, before getKey
                // can read from it.
                keyStore.load(null);
                // setUserAuthenticationRequired(true) makes the key usable only after the user
                // authenticates, which authenticating with this cipher provides.
                keyGenerator.init(new KeyGenParameterSpec.Builder("FingerprintKey", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());

                keyGenerator.generateKey();
                // Reads back the key that generateKey just stored under the same alias.
                cipher.init(Cipher.ENCRYPT_MODE, keyStore.getKey("FingerprintKey", null));
            } catch (Exception e) {
                e.printStackTrace();
                callback.onException(e);
                return;
            }
            // Flags 0 and a null handler; results arrive through authenticationCallback.
            fingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher), cancellationSignal, 0, authenticationCallback, null);
        } else {
            callback.onException(new IllegalStateException("Check if in settings pin, password or pattern is set for device, device has registered fingerprints and permission to use fingerprints added in AndroidManifest.xml"));
        }
    }

    public void stopAuthentication() {
        // Stops the listening that authenticate started.
        cancellationSignal.cancel();
    }
}
