package com.ralrevex.orionandroid.ui.dialogs;

import android.app.Activity;
import android.view.View;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.extensions.common.ISuccess;

/**
 * The dialog shown when signing in or keeping the session failed: no connection, the service not
 * answering, or the authentication refused. Retry tries again; cancel goes on without a session
 * (the screen that needs no login).
 */
public final class AuthDialogHelper {

    public enum ErrorType {
        NO_INTERNET,
        SERVICE_UNAVAILABLE,
        AUTHENTICATION
    }

    private AuthDialogHelper() {
    }

    /**
     * A failure without an HTTP status (0) is a connection problem; 5xx is the service; any other
     * status is an authentication error.
     */
    public static ErrorType getErrorType(int statusCode) {
        if (statusCode == 0) {
            return ErrorType.NO_INTERNET;
        }
        if (statusCode >= 500) {
            return ErrorType.SERVICE_UNAVAILABLE;
        }
        return ErrorType.AUTHENTICATION;
    }

    public static void handleError(final Activity activity, final int statusCode, final Throwable throwable,
                                   final ISuccess<ErrorType> retryCallback,
                                   final ISuccess<ErrorType> goToFreeScreen) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final ErrorType errorType = getErrorType(statusCode);
        final IDialogManager manager = IDialogManager.Impl.get();
        final ICustomAlertDialog dialog = manager.getCustomAlertDialog(activity);
        if (errorType == ErrorType.NO_INTERNET) {
            dialog.setTitleText(R.string.GENERAL_NO_INTERNET_HEADER);
            dialog.setMessage(R.string.GENERAL_NO_INTERNET_ERROR);
        } else {
            dialog.setTitleText(R.string.GENERAL_NO_SERVICE_HEADER);
            dialog.setMessage(R.string.GENERAL_NO_SERVICE_ERROR);
        }
        dialog.setCancelableDialog(false);
        dialog.setPositiveButton(R.string.BUTTON_TRY_AGAIN, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryCallback != null) {
                    retryCallback.success(errorType);
                }
            }
        });
        dialog.setNegativeButton(R.string.CANCEL, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goToFreeScreen != null) {
                    goToFreeScreen.success(errorType);
                }
            }
        });
        manager.showAlertDialog(dialog);
    }
}
