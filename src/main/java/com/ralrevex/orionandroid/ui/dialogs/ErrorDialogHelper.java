/*
 * Turns a failed data request into tracking events and, when asked, an error dialog with a retry
 * option. handleError classifies the throwable into an ErrorType. It can then post a runnable to
 * the main thread that either jumps to the offline downloads screen or builds a dialog. The
 * dialog's buttons and its dismissal restart or drop the requests queued for that type. The queue
 * is the static RequestsStorage shared by every instance; only the first request of a type opens a
 * dialog, and later ones join its queue. Tracking runs on the calling thread whether or not a
 * dialog is shown.
 */
package com.ralrevex.orionandroid.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import by.istin.android.xcore.fragment.DataSourceExecuteHelper;
import by.istin.android.xcore.fragment.IDataSourceHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.impl.http.exception.IOStatusException;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.componentprovider.offline.IOfflineAvailabilityController;
import com.ralrevex.orionandroid.extensions.CrashSender;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.ui.activity.MainActivity;
import com.ralrevex.orionandroid.ui.activity.MainTabletActivity;
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class ErrorDialogHelper implements IErrorDialogHelper {
    /**
     * Static, so the queued requests and the one-dialog-per-type rule span all helper instances.
     */
    static final RequestsStorage requestsStorage = new RequestsStorage();

    @Override
    public void goToDownloads(final Context context) {
        // Large screens restart into the tablet activity and others into the phone one; the extra
        // flag asks that activity to open in offline mode.
        Intent intent = new Intent(context, HorizonConfig.getInstance().isLarge() ? MainTabletActivity.class : MainActivity.class);
        intent.putExtra("OFFLINE_MODE_INTENT", true);
        context.startActivity(intent);
    }

    @Override
    public void handleError(DataSourceRequest dataSourceRequest, Throwable throwable, @Nullable Context context, final boolean f, @Nullable DataSourceExecuteHelper.IDataSourceListener listener) {
        // With no page and showDialog false, this path only classifies, logs and tracks; it never
        // stores the request.
        handleError(dataSourceRequest, throwable, context, f, listener, null, false);
    }

    @Override
    public void handleError(final DataSourceRequest request, Throwable throwable, @Nullable Context context, final boolean f, final DataSourceExecuteHelper.IDataSourceListener listener, String omniturePage, boolean showDialog) {
        // Storage is put off into a callback, so the request is queued only when the dialog path
        // runs; with showDialog false it is never queued.
        handleError(throwable, context, f, new IErrorDialogHelper.IPutRequestToStorage() {
            @Override
            public boolean putRequestToStorage(ErrorType errorType) {
                return requestsStorage.putRequestWithError(request, errorType, listener);
            }
        }, omniturePage, showDialog);
    }

    @Override
    public void handleError(Throwable throwable, @Nullable final Context context, final boolean f, @NotNull final IPutRequestToStorage putRequestToStorage, String omniturePage, boolean showDialog) {
        // Without a context nothing is tracked or shown.
        if (context == null) {
            return;
        }

        String type = null;
        String host = null;
        String path = null;
        String value = null;
        int statusCode = 0;
        final ErrorType errorType;
        if (throwable instanceof IOStatusException) {
            IOStatusException ioStatusException = (IOStatusException) throwable;
            // A 304 counts as no error at all: nothing is tracked or shown.
            if (ioStatusException.getStatusCode() == 304) {
                return;
            }
            statusCode = ioStatusException.getStatusCode();
            // Status 300 and above is reported as a service failure with host, path and response
            // body; lower status codes are treated as connectivity problems.
            if (statusCode >= 300) {
                type = "No service";
                value = ioStatusException.getEntityValue();
                host = ioStatusException.getRequestHost();
                path = ioStatusException.getRequestPath();
                errorType = ErrorType.GENERAL_NO_SERVICE_MAINTENANCE;
            } else {
                type = "No internet";
                errorType = ErrorType.INTERNET_CONNECTION;
            }
        } else if (throwable instanceof IOException) {
            type = "No internet";
            errorType = ErrorType.INTERNET_CONNECTION;
        } else {
            // An IllegalArgumentException is sent to crash reporting only, with no dialog and no
            // tracking.
            if (throwable instanceof IllegalArgumentException) {
                CrashSender.logException(throwable);
                return;
            }
            // Any other throwable is treated as a parse failure and tracked as no service.
            type = "No service";
            errorType = ErrorType.REQUEST_PARSE;
            CrashSender.logException(throwable);
        }

        if (showDialog) {
            // Dialog work is posted to the main looper, so handleError may be called from a
            // background thread; the dialog appears later, after the tracking below has run.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Logged-in users with downloads enabled get the offline screen instead of a
                    // no-internet dialog; the queue for this type is dropped and the current
                    // request is never stored.
                    if (IOfflineAvailabilityController.Impl.get().isDownloadsSectionEnabled() && errorType == ErrorType.INTERNET_CONNECTION && HorizonConfig.getInstance().isLoggedIn()) {
                        goToDownloads(context);
                        requestsStorage.removeRequests(errorType);
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                        return;
                    }

                    final int tittlehead;
                    final int errorMessage;
                    // INTERNET_CONNECTION gets the no-internet texts; both other types share the
                    // no-service texts.
                    if (errorType == ErrorType.INTERNET_CONNECTION) {
                        tittlehead = R.string.GENERAL_NO_INTERNET_HEADER;
                        errorMessage = R.string.GENERAL_NO_INTERNET_ERROR;
                    } else {
                        tittlehead = R.string.GENERAL_NO_SERVICE_HEADER;
                        errorMessage = R.string.GENERAL_NO_SERVICE_ERROR;
                    }

                    final IDialogManager dialogManager = IDialogManager.Impl.get();
                    final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
                    dialog.setTitleText(tittlehead);
                    dialog.setMessage(errorMessage);
                    dialog.setCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            requestsStorage.removeRequests(errorType);
                        }
                    });
                    dialog.setPositiveButton(R.string.BUTTON_TRY_AGAIN, new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Try again reruns every request queued under this type and then
                            // clears the queue.
                            requestsStorage.restartRequests(errorType, context);
                        }
                    });
                    dialog.setKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Back drops the queued requests and, when f is set, finishes the
                            // activity. Only Back is consumed; other keys reach the dialog.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                requestsStorage.removeRequests(errorType);
                                if (f) {
                                    if (context instanceof Activity) {
                                        if (!((Activity) context).isFinishing()) {
                                            ((Activity) context).finish();
                                        }
                                    }
                                }
                                return true;
                            }
                            return false;
                        }
                    });
                    dialog.setNegativeButton(R.string.BUTTON_CANCEL, new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Cancel does what the Back key does: it drops the queue and, when f
                            // is set, finishes an activity that is not already finishing.
                            requestsStorage.removeRequests(errorType);
                            if (f) {
                                if (context instanceof Activity) {
                                    final Activity activity = (Activity) context;
                                    if (!activity.isFinishing()) {
                                        activity.finish();
                                    }
                                }
                            }
                        }
                    });
                    dialog.setCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            requestsStorage.removeRequests(errorType);
                            if (f) {
                                if (context instanceof Activity) {
                                    final Activity activity = (Activity) context;
                                    if (!activity.isFinishing()) {
                                        activity.finish();
                                    }
                                }
                            }
                        }
                    });
                    // True only for the first request of this type, so failures that arrive
                    // together share one dialog; later ones are only added to its queue.
                    if (putRequestToStorage.putRequestToStorage(errorType)) {
                        // A finishing activity cannot host the dialog, so the queue just created
                        // is discarded rather than left without a dialog to retry or clear it.
                        if (!(context instanceof Activity) || !((Activity)context).isFinishing()) {
                            dialogManager.showAlertDialog(dialog);
                        } else {
                            requestsStorage.removeRequests(errorType);
                        }
                    }
                }
            });
        }

        if (context instanceof BaseMenuActivity) {
            // The activity's own page name replaces the omniturePage argument.
            omniturePage = ((BaseMenuActivity) context).getOmniturePage();
        }
        // type is null only on paths that already returned, so every tracked error falls into one
        // of these two branches.
        if (StringUtil.isEquals(type, "No service")) {
            ILgiTracker.Impl.get().trackErrorNoService(omniturePage, host, path, statusCode, value);
        } else if (StringUtil.isEquals(type, "No internet")) {
            ILgiTracker.Impl.get().trackErrorNoInternet(omniturePage);
        }
    }

    @Override
    public void onError(FragmentActivity fragmentActivity, IDataSourceHelper iDataSourceHelper, DataSourceRequest dataSourceRequest, final Exception exception) {
        // Framework error callback; like the short overload, it tracks the error but shows no
        // dialog.
        handleError(dataSourceRequest, exception, fragmentActivity, false, null);
    }

    /**
     * Of these values, handleError only produces INTERNET_CONNECTION, REQUEST_PARSE and
     * GENERAL_NO_SERVICE_MAINTENANCE.
     */
    public enum ErrorType {
        USER_AUTH_REQUIRED,
        SERVICE_UNAVAILABLE,
        SIGN_IN_CHECK_CREDENTIALS_BODY,
        SIGN_IN_ACCOUNT_LOCKED_BODY,
        INTERNET_CONNECTION,
        REQUEST_PARSE,
        DEVELOPER_ERROR,
        GENERAL_NO_SERVICE_MAINTENANCE
    }
}
