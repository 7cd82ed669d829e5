/*
 * Shows a fingerprint prompt that, on success, enters the saved pin into an attached IPinView. It
 * starts a FingerprintAuthenticator once the activity is created and stops it whenever the dialog
 * is dismissed; help texts appear as toasts, and the negative button turns fingerprint unlock off
 * and overwrites the stored pin.
 */
package com.ralrevex.orionandroid.fingerprint;

import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.horizon.ui.fingerprint.FingerprintDialogFragment;
import com.ralrevex.horizon.ui.pin.IPinView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.utils.PinUtils;

@RequiresApi(api = Build.VERSION_CODES.M)
public class PinFingerprintDialog extends FingerprintDialogFragment implements FingerprintCallback {

    public static final String TAG = "PinFingerprintDialog";
    /**
     * Read once when the fragment is constructed, so this instance keeps that value.
     */
    private String pin = PinUtils.retrievePin();
    private FingerprintAuthenticator authenticator;
    /**
     * Set by the host through setPinView; without it, a successful check neither enters the pin
     * nor dismisses.
     */
    private IPinView pinView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        authenticator = new FingerprintAuthenticator(this, getContext());
        // Authentication starts as soon as the hosting activity exists, with no user action
        // needed.
        authenticator.startAuthentication(getContext());
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Errors are printed through onException, shown to the user and close the dialog.
        onException(new Exception(errString.toString()));
        // Cancellation, which stopAuthentication causes on dismiss, is kept out of the toast.
        if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            Toast.makeText(ContextHolder.get(), errString, Toast.LENGTH_LONG).show();
        }
        dismiss();
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        Toast.makeText(ContextHolder.get(), helpString, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        changeState(1);
        // With no pin view attached the dialog stays open after success.
        if (pinView != null) {
            pinView.onPinEntered(pin);
            dismiss();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        changeState(2);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal, whatever its path, cancels the authenticator so the sensor stops
        // listening.
        authenticator.stopAuthentication();
    }

    @Override
    public void onException(Throwable throwable) {
        // Only prints; it neither shows nor dismisses anything, so callers that need that do it
        // themselves, as onAuthenticationError does.
        throwable.printStackTrace();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opting out closes the dialog, disables fingerprint unlock and replaces the persisted pin
        // with an empty one.
        view.findViewById(R.id.view_negative_button).setOnClickListener((view1) -> {
            dismiss();
            PinUtils.setFingerprintAuthenticationEnabled(false);
            PinUtils.persistPin("");
        });
    }

    public void setPinView(IPinView pinView) {
        this.pinView = pinView;
    }
}
