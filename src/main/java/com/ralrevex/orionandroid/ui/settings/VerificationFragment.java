/*
 * Posts a verification request through DataSourceService and turns the outcome into UI. On success
 * it hides the keyboard and progress bar, and it may hand a new instance of the class stored under
 * NEXT_FRAGMENT to an OnVerifiedListener. On failure it maps HTTP errors to status codes for
 * showErrorDialog, or it reloads credentials. Lock end time, lock status and incorrect status live
 * in preferences under keys the subclass supplies through getPreferenceKey. Without SSO,
 * credentials load once on create with STATUS_OK expected, and after a failed verification they
 * load again with STATUS_INCORRECT expected.
 */
package com.ralrevex.orionandroid.ui.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import by.istin.android.xcore.preference.PreferenceHelper;
import by.istin.android.xcore.service.DataSourceService;
import by.istin.android.xcore.service.StatusResultReceiver;
import by.istin.android.xcore.source.impl.http.exception.IOStatusException;
import by.istin.android.xcore.utils.ResponderUtils;

import com.google.gson.reflect.TypeToken;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.extensions.KeyboardKt;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.ui.settings.parent.control.RequestListener;
import com.ralrevex.orionandroid.xcore.impl.CredentialsLoader;
import com.ralrevex.orionandroid.xcore.impl.model.BadRequest;
import com.ralrevex.orionandroid.xcore.impl.model.CredentialsStatus;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public abstract class VerificationFragment extends SettingsFragment {

    /**
     * Argument key whose value is the Class of the fragment to create after a successful
     * verification; onDone reads it as a Serializable.
     */
    public static final String NEXT_FRAGMENT = "next_fragment";
    /**
     * BadRequest reason value that selects the STATUS_PRE_LAST dialog, but only when exactly one
     * retry is left.
     */
    public static final String INVALID = "invalid";

    /**
     * Status codes passed to showErrorDialog; CredentialsListener compares them as numbers and
     * shows the larger one, so their order matters (STATUS_LOCKED 3 wins over STATUS_INCORRECT 2).
     */
    protected static final int NO_CONNECTION = 6;
    protected static final int SERVICE_UNAVAILABLE = 5;
    protected static final int STATUS_PRE_LAST = 4;
    protected static final int STATUS_LOCKED = 3;
    protected static final int STATUS_INCORRECT = 2;
    protected static final int STATUS_OK = 0;

    /**
     * Uses a plain VerificationReceiver, so the outcome only drives the progress bar, the fragment
     * replacement and the error dialogs.
     */
    protected void attemptVerification(final String uri, final String request) {
        final PostDataSourceRequest dataSourceRequest = getPostDataSourceRequest(uri, request);
        DataSourceService.execute(getActivity(), dataSourceRequest, "xcore:post:empty:result:processor",
                "xcore:verificationhttpdatasource", new VerificationReceiver());
    }

    /**
     * Sends the same request, but the receiver also tells the listener when the request starts and
     * when it ends, by success or by error; each super call runs first, so the fragment's own
     * handling comes before the listener's.
     */
    public void attemptVerification(final String uri, final String request, final RequestListener listener) {
        PostDataSourceRequest dataSourceRequest = getPostDataSourceRequest(uri, request);
        DataSourceService.execute(getActivity(), dataSourceRequest, "xcore:post:empty:result:processor",
                "xcore:verificationhttpdatasource", new VerificationReceiver() {
                    @Override
                    public void onStart(Bundle resultData) {
                        super.onStart(resultData);
                        listener.onRequestStart();
                    }

                    @Override
                    public void onDone(Bundle resultData) {
                        super.onDone(resultData);
                        listener.onRequestEnd();
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        listener.onRequestEnd();
                    }
                });
    }

    /**
     * The request is marked not cacheable and forced to update, so each verification goes to the
     * data source instead of reusing a stored result.
     */
    protected PostDataSourceRequest getPostDataSourceRequest(final String uri, final String request) {
        final PostDataSourceRequest dataSourceRequest = new PostDataSourceRequest(uri, request);
        dataSourceRequest.setCacheable(false);
        dataSourceRequest.setForceUpdateData(true);
        return dataSourceRequest;
    }

    /**
     * Maps each Types value to its preference key, so each verification screen keeps its own lock
     * and status state.
     */
    protected abstract String getPreferenceKey(Types type);

    protected abstract void showErrorDialog(int status);

    /**
     * END_TIME holds the lock end compared with server time, STATUS holds a CredentialsStatus
     * value string, and INCORRECT_STATUS holds one of the status codes above.
     */
    public enum Types {
        END_TIME, STATUS, LAST_INCORRECT_TIME, INCORRECT_STATUS
    }

    /**
     * When this returns true and arguments exist, a successful verification creates the
     * NEXT_FRAGMENT class and passes the instance on.
     */
    protected abstract boolean replaceFragmentWhenVerified();

    /**
     * The handler is bound to the main looper, so these callbacks run on the UI thread and may
     * touch views.
     */
    public class VerificationReceiver extends StatusResultReceiver {
        /**
         * Taken once, when the receiver is built; it may be null, and every use checks for that.
         */
        private final ProgressBar progressBar = getProgressBar();

        public VerificationReceiver() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onStart(Bundle resultData) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onDone(Bundle resultData) {
            // Without a view, all UI work is skipped, the fragment replacement included.
            View view = getView();
            if (view == null) {
                return;
            }
            KeyboardKt.hideSoftKeyboard(view);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            Bundle arguments = getArguments();
            if (replaceFragmentWhenVerified() && arguments != null) {
                try {
                    // If the entry is missing, fragmentClass is null, and the exception from
                    // newInstance is caught below, so nothing is replaced.
                    Class<Fragment> fragmentClass = (Class) arguments.getSerializable(NEXT_FRAGMENT);
                    List<Fragment> fragmentList = getFragmentManager().getFragments();
                    // A fragment in the same manager that implements OnVerifiedListener takes
                    // precedence, and only the first such fragment gets the new instance.
                    for (Fragment fragment : fragmentList) {
                        if (fragment instanceof OnVerifiedListener) {
                            ((OnVerifiedListener) fragment).onVerified(fragmentClass.newInstance());
                            return;
                        }
                    }

                    // Otherwise the new instance goes to the first responder that ResponderUtils
                    // finds, starting from this fragment.
                    OnVerifiedListener findFirstResponder = ResponderUtils.findFirstResponderFor(VerificationFragment.this, OnVerifiedListener.class);
                    if (findFirstResponder != null) {
                        findFirstResponder.onVerified(fragmentClass.newInstance());
                    }
                } catch (Exception e) {
                    // the next fragment could not be created; nothing else to do
                }

            }
        }

        @Override
        public void onError(Exception e) {
            // Subclasses can react before the status handling below.
            VerificationFragment.this.onError(e);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (e instanceof IOStatusException) {
                IOStatusException ex = (IOStatusException) e;
                int incorrectStatusCode = ex.getStatusCode();
                String entityValue = ex.getEntityValue();
                // For 400, the body is parsed as a JSON list of BadRequest and only the first
                // entry decides. Example: allowed 1, retries 1, reason "invalid" gives
                // STATUS_PRE_LAST; allowed 0 or retries 0 reloads credentials instead.
                if (incorrectStatusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    try {
                        Type type = new TypeToken<ArrayList<BadRequest>>() {}.getType();
                        List<BadRequest> badRequests = (List<BadRequest>) JsonHelper.stringToObject(type, entityValue);
                        if (badRequests != null && !badRequests.isEmpty()) {
                            BadRequest badRequest = badRequests.get(0);
                            if (badRequest != null) {
                                if (badRequest.getAllowed() == 0 || badRequest.getRetries() == 0) {
                                    checkCredentials();
                                } else if (INVALID.equals(badRequest.getReason()) && badRequest.getRetries() == 1) {
                                    showErrorDialog(STATUS_PRE_LAST);
                                } else {
                                    checkCredentials();
                                }
                            } else {
                                checkCredentials();
                            }
                        }
                        // Returns even when the list is null or empty, so no dialog and no
                        // credential reload happen then; a parse exception instead falls through
                        // to checkCredentials below.
                        return;
                    } catch (Exception exception) {
                        exception.getMessage();
                    }
                } else if (ex.getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR || ex.getStatusCode() == HttpURLConnection.HTTP_UNAVAILABLE) {
                    showErrorDialog(SERVICE_UNAVAILABLE);
                    ILgiTracker.Impl.get().trackErrorNoService("Settings", ex.getRequestHost(), ex.getRequestPath(),
                            incorrectStatusCode, entityValue);
                    return;
                }
            }
            // Any other error reloads credentials, including errors that are not IOStatusException
            // and 400 bodies that fail to parse; the result is a dialog with at least
            // STATUS_INCORRECT.
            checkCredentials();
        }
    }

    /**
     * Hook for subclasses; the default does nothing.
     */
    protected void onError(Exception e) {

    }

    /**
     * Lock end from preferences minus server time, in milliseconds. With 150000 ms left the result
     * is 2 + 1 = 3; an exact 120000 ms also gives 3; 900000 ms is capped at 10; an end passed by
     * less than a minute still gives 1.
     */
    protected Integer getRemainingLockTimeInMinutes() {
        long remainedTime = PreferenceHelper.getLong(getPreferenceKey(Types.END_TIME), 0) - IServerTime.Impl.get().getServerTime();
        // round the remaining time up to whole minutes
        long diffInMin = remainedTime / 60000 + 1;
        // the lock time shown is never more than 10 minutes
        return (int) (diffInMin > 10 ? 10 : diffInMin);
    }

    /**
     * May return null; every caller checks for that.
     */
    protected abstract ProgressBar getProgressBar();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDone always calls showErrorDialog, here with STATUS_OK unless a worse status is
        // stored, so the subclass decides what status 0 shows.
        if (!HorizonConfig.getInstance().isUseSso()) {
            CredentialsLoader.load(new CredentialsListener(false));
        }
    }

    /**
     * Reacts to a credentials load; expectedStatus is the lowest status the resulting dialog will
     * report.
     */
    final class CredentialsListener implements CredentialsLoader.OnCredentialsLoadListener {

        private final ProgressBar progressBar;
        private final int expectedStatus;

        /**
         * Passed true after a failed verification, which raises the lowest status shown to
         * STATUS_INCORRECT.
         */
        private CredentialsListener(boolean isTimeExpired) {
            expectedStatus = isTimeExpired ? STATUS_INCORRECT : STATUS_OK;
            progressBar = getProgressBar();
        }

        @Override
        public void onDone() {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // An end time already past resets the stored status to OK. A future end with LOCKED
            // status stores STATUS_LOCKED. An end exactly equal to server time leaves the stored
            // value as it is.
            long endTime = PreferenceHelper.getLong(getPreferenceKey(Types.END_TIME), 0);
            boolean isLocked = PreferenceHelper.getString(getPreferenceKey(Types.STATUS), CredentialsStatus.UNLOCKED.value()).equals(CredentialsStatus.LOCKED.value());
            if (endTime - IServerTime.Impl.get().getServerTime() < 0) {
                PreferenceHelper.set(getPreferenceKey(Types.INCORRECT_STATUS), STATUS_OK);
            }
            if (endTime - IServerTime.Impl.get().getServerTime() > 0 && isLocked) {
                PreferenceHelper.set(getPreferenceKey(Types.INCORRECT_STATUS), STATUS_LOCKED);
            }
            int currentStatus = PreferenceHelper.getInt(getPreferenceKey(Types.INCORRECT_STATUS), STATUS_OK);
            // Shows the larger of the stored and expected status. Example: stored 0 after an
            // expired lock with expected 2 shows 2; stored 3 with expected 2 shows 3.
            if (currentStatus > expectedStatus) {
                showErrorDialog(currentStatus);
            } else {
                showErrorDialog(expectedStatus);
            }
        }

        @Override
        public void onError(Exception e) {
            // Without an activity, neither the dialog nor the tracking happens.
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            IDialogManager dialogManager = IDialogManager.Impl.get();
            ICustomAlertDialog customAlertDialog = dialogManager.getCustomAlertDialog(activity);
            customAlertDialog.setTitleText(R.string.GENERAL_NO_INTERNET_HEADER);
            customAlertDialog.setMessage(R.string.GENERAL_NO_INTERNET_ERROR);
            // Cancel calls the finish hook, which does nothing unless a subclass overrides it.
            customAlertDialog.setNegativeButton(R.string.BUTTON_CANCEL, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            dialogManager.showAlertDialog(customAlertDialog);
            ILgiTracker.Impl.get().trackErrorPinChange("Settings");
        }
    }

    public interface OnVerifiedListener {
        void onVerified(Fragment fragment);
    }

    protected abstract void clear();

    /**
     * Called when the no-internet dialog is cancelled; empty by default.
     */
    protected void finish() {
    }

    /**
     * Reloads credentials with STATUS_INCORRECT expected, so the resulting dialog reports at least
     * an incorrect entry.
     */
    protected void checkCredentials() {
        CredentialsLoader.load(new CredentialsListener(true));
    }
}
