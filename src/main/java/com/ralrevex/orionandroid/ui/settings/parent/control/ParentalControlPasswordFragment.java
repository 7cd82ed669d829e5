package com.ralrevex.orionandroid.ui.settings.parent.control;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import by.istin.android.xcore.utils.ResponderUtils;

import com.google.gson.JsonObject;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.ui.settings.VerificationFragment;

/**
 * Asks for the account password before the parental control settings open
 * (profile/credential/verify). The fragment class named in NEXT_FRAGMENT is opened once the
 * password is verified; wrong attempts and a locked password are told in a dialog. Without a
 * signed-in user the listener is asked to sign in.
 */
public class ParentalControlPasswordFragment extends VerificationFragment {

    public interface OnNotLoggedInListener {
        void onNotLoggedIn();
    }

    @Nullable
    private EditText passwordInput;
    @Nullable
    private ProgressBar progressBar;

    @Override
    public String getOmniturePage() {
        return "Settings";
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_parental_control_password;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.parental_control_password_progress);
        passwordInput = view.findViewById(R.id.parental_control_password_input);
        passwordInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit();
                return true;
            }
            return false;
        });
        view.findViewById(R.id.parental_control_password_submit).setOnClickListener(v -> submit());
    }

    /**
     * Asked once, when the page is made, so that a cancelled sign-in is not asked for again on
     * every return to the page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!HorizonConfig.getInstance().isLoggedIn()) {
            OnNotLoggedInListener listener = ResponderUtils.findFirstResponderFor(this, OnNotLoggedInListener.class);
            if (listener != null) {
                listener.onNotLoggedIn();
            }
        }
    }

    /**
     * An empty field sends nothing.
     */
    private void submit() {
        if (passwordInput == null || passwordInput.getText().length() == 0) {
            return;
        }
        attemptVerification(Api.User.getProfileCredentialVerifyUri(), buildRequest(passwordInput.getText().toString()));
    }

    static String buildRequest(String password) {
        final JsonObject body = new JsonObject();
        body.addProperty("password", password);
        return body.toString();
    }

    /**
     * The password's lock state and end time are the ones CredentialsLoader stores; the count of
     * wrong attempts is kept under this screen's own keys.
     */
    @Override
    protected String getPreferenceKey(Types type) {
        switch (type) {
            case END_TIME:
                return "password_time";
            case STATUS:
                return "password_status";
            case LAST_INCORRECT_TIME:
                return "password_last_incorrect_time";
            case INCORRECT_STATUS:
            default:
                return "password_incorrect_status";
        }
    }

    /**
     * STATUS_OK shows nothing. A locked password keeps the field disabled until the screen is
     * opened again.
     */
    @Override
    protected void showErrorDialog(int status) {
        final Context context = getContext();
        if (context == null || status == STATUS_OK) {
            return;
        }
        final IDialogManager dialogManager = IDialogManager.Impl.get();
        final ICustomAlertDialog alert = dialogManager.getCustomAlertDialog(context);
        switch (status) {
            case STATUS_LOCKED:
                alert.setTitleText(R.string.PIN_INTRO_CAPTION_LOCKOUT_HEADER);
                alert.setMessage(getString(R.string.PARENTAL_CONTROL_PASSWORD_LOCKED, String.valueOf(getRemainingLockTimeInMinutes())));
                if (passwordInput != null) {
                    passwordInput.setEnabled(false);
                }
                break;
            case STATUS_PRE_LAST:
                alert.setTitleText(R.string.USER_SETTINGS_SECTION_PARENTAL_CONTROL_NOCAPS);
                alert.setMessage(R.string.PARENTAL_CONTROL_PASSWORD_LAST_ATTEMPT);
                break;
            case SERVICE_UNAVAILABLE:
                alert.setTitleText(R.string.GENERAL_NO_SERVICE_HEADER);
                alert.setMessage(R.string.GENERAL_NO_SERVICE_ERROR);
                break;
            case NO_CONNECTION:
                alert.setTitleText(R.string.GENERAL_NO_INTERNET_HEADER);
                alert.setMessage(R.string.GENERAL_NO_INTERNET_ERROR);
                break;
            case STATUS_INCORRECT:
            default:
                alert.setTitleText(R.string.USER_SETTINGS_SECTION_PARENTAL_CONTROL_NOCAPS);
                alert.setMessage(R.string.PARENTAL_CONTROL_PASSWORD_INCORRECT);
                break;
        }
        alert.setPositiveButton(R.string.BUTTON_OK, null);
        dialogManager.showAlertDialog(alert);
    }

    @Override
    protected boolean replaceFragmentWhenVerified() {
        return true;
    }

    @Override
    protected ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    protected void onError(Exception e) {
        clear();
    }

    @Override
    protected void clear() {
        if (passwordInput != null) {
            passwordInput.setText("");
        }
    }
}
