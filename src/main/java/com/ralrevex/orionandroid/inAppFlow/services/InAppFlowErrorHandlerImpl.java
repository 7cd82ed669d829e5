/*
 * Reports web flow errors to the crash log and shows them to the user. One onError hands the error
 * to AuthDialogHelper with reload and finish actions; the other builds a CustomUIAlertDialog whose
 * text depends on the error code and whose buttons report retry or cancel back through the given
 * callback.
 */
package com.ralrevex.orionandroid.inAppFlow.services;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralrevex.externalbudnlemodule.inappmodule.services.InAppFlowErrorHandler;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.web.WebBrowserLifecycle;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.CustomUIAlertDialog;
import com.ralrevex.orionandroid.extensions.CrashSender;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.ui.dialogs.AuthDialogHelper;

import java.io.IOException;

public class InAppFlowErrorHandlerImpl implements InAppFlowErrorHandler {

    @Override
    public void exceptionHandling(@NonNull Exception e) {
        CrashSender.logException(e);
    }

    @Override
    public void onError(@NonNull Activity activity, int errorCode,
                        @NonNull WebBrowserLifecycle webFragment) {
        // A new IOException is passed along; the first ISuccess reloads the web fragment and the
        // second finishes the activity.
        AuthDialogHelper.handleError(activity, errorCode, new IOException(),
                new ISuccess() { // RELOAD
                    @Override
                    public void success(Object o) {
                        webFragment.reload();
                    }
                },
                new ISuccess() { // CANCEL
                    @Override
                    public void success(Object o) {
                        activity.finish();
                    }
                });
    }

    @Override
    public void onError(@NonNull Context context, int errorCode, @NonNull String message,
                        @NonNull final String storeKey, boolean showRetry, boolean showClose,
                        @NonNull final ErrorCallback callback) {
        // Every call is logged with its code and message before any dialog appears.
        CrashSender.logException(new BundleCallException("Bundle call error dialog with response " +
                "code: " + errorCode + " and message " + message));
        final CustomUIAlertDialog errorDialog = new CustomUIAlertDialog(context);
        // Code 404 shows the no-service title with the caller's message, -1 shows the fixed
        // no-internet text, and any other code, such as 500, shows the fixed no-service text.
        if (errorCode == 404) {
            errorDialog.setTitle(R.string.GENERAL_NO_SERVICE_HEADER);
            errorDialog.setMessage(message);
        } else if (errorCode == -1) {
            errorDialog.setTitle(R.string.GENERAL_NO_INTERNET_HEADER);
            errorDialog.setMessage(R.string.GENERAL_NO_INTERNET_ERROR);
        } else {
            errorDialog.setTitle(R.string.GENERAL_NO_SERVICE_HEADER);
            errorDialog.setMessage(R.string.GENERAL_NO_SERVICE_ERROR);
        }
        // Buttons are added only when their flags are set, so with both flags false the dialog
        // shows no button.
        if (showRetry)
            errorDialog.setPositiveButton(R.string.BUTTON_TRY_AGAIN, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback is told first, with the store key and retry, and then the
                    // dialog is dismissed; the cancel button keeps the same order.
                    callback.errorCallback(storeKey, "retry");
                    errorDialog.dismiss();
                }
            });
        if (showClose)
            errorDialog.setNegativeButton(R.string.BUTTON_CANCEL, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.errorCallback(storeKey, "cancel");
                    errorDialog.dismiss();
                }
            });
        errorDialog.show();
    }

    /**
     * Wraps the message so the crash log records it as an exception.
     */
    final class BundleCallException extends Exception {
        BundleCallException(String detailMessage) {
            super(detailMessage);
        }
    }
}
