/*
 * Runs one 4-digit field through three steps: STEP_CURRENT sends the typed PIN to be verified,
 * STEP_NEW keeps it in newPin, and STEP_CONFIRM compares the next entry with newPin and saves on a
 * match. The view type from newInstance picks the first step (type 2 starts at STEP_NEW, the
 * others at STEP_CURRENT), the verify URI, and whether a verified PIN closes the page (type 0) or
 * moves on to STEP_NEW. Every full entry goes through onPinEntered, server calls go through post,
 * and their main-thread callbacks set the step and redraw through showStep or showLocked. A
 * parental PIN lock known to PinHelper disables the field on opening and after a failed verify.
 */
package com.ralrevex.orionandroid.ui.settings.pin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import by.istin.android.xcore.service.DataSourceService;
import by.istin.android.xcore.service.StatusResultReceiver;

import com.google.gson.JsonObject;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;
import com.ralrevex.orionandroid.tracking.ILgiTracker;

/**
 * The parental PIN page of the parental control settings. View type 0 asks for the PIN before the
 * settings show (profile/parental/verifypin) and leaves once it is verified. Type 1 asks for the
 * current PIN, then a new one twice; type 2 (the user has already given the password) asks only
 * for the new one twice. The new PIN is sent to profile/credential/set, and the parent fragment's
 * IPinChangeListener is told once it is saved.
 */
public class PinChangeFragment extends PinDialog {

    /**
     * Only a parent fragment implementing this is told; a page not nested in one gets no notice.
     */
    public interface IPinChangeListener {
        void onPinChanged();
    }

    static final String ARG_VIEW_TYPE = "view_type";

    /**
     * The step lives in step; onPinEntered, the verify success and the save error are the only
     * places that move it.
     */
    private static final int STEP_CURRENT = 0;
    private static final int STEP_NEW = 1;
    private static final int STEP_CONFIRM = 2;

    private int step;
    /**
     * Set in STEP_NEW and compared in STEP_CONFIRM; null until a new PIN is typed.
     */
    @Nullable
    private String newPin;
    private TextView messageView;
    private EditText pinInput;

    public static PinChangeFragment newInstance(int viewType) {
        final PinChangeFragment fragment = new PinChangeFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt(ARG_VIEW_TYPE, viewType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Phones ask for a page over the whole screen ("is_fullscreen"); shown as a dialog, it then
     * takes the full-screen theme.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBoolean gives false for a missing key, and newInstance does not set this one.
        if (requireArguments().getBoolean("is_fullscreen")) {
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        }
    }

    private int getViewType() {
        return requireArguments().getInt(ARG_VIEW_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Added over the settings as a plain fragment, the page must not let touches through.
        root.setClickable(true);
        final TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(getViewType() == 0 ? R.string.PLAYER_ASSET_PARENTAL_CONTROL_HEADER : R.string.CHANGE_PIN);
        root.addView(title);
        messageView = new TextView(inflater.getContext());
        messageView.setGravity(Gravity.CENTER);
        root.addView(messageView);
        pinInput = new EditText(inflater.getContext());
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pinInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ParentalPinVerificationFragment.PIN_LENGTH)});
        pinInput.setGravity(Gravity.CENTER);
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == ParentalPinVerificationFragment.PIN_LENGTH) {
                    onPinEntered(s.toString());
                }
            }
        });
        root.addView(pinInput);

        // Type 2 skips STEP_CURRENT, so its verify is never sent.
        step = getViewType() == 2 ? STEP_NEW : STEP_CURRENT;
        showStep(0);
        // Checked after showStep so that a stored lock replaces the prompt and leaves the field
        // disabled.
        final long minutesLeft = PinHelper.getLockMinutesLeft(PinType.PARENTAL);
        if (minutesLeft > 0) {
            showLocked(minutesLeft);
        }
        return root;
    }

    /**
     * @param errorId a message told above the step's own prompt, or 0
     */
    private void showStep(int errorId) {
        final int promptId;
        if (step == STEP_CURRENT) {
            promptId = R.string.PIN_CHANGE_ENTER_CURRENT_PIN;
        } else if (step == STEP_NEW) {
            promptId = R.string.PIN_CHANGE_ENTER_NEW_PIN;
        } else {
            promptId = R.string.PIN_CHANGE_CONFIRM_NEW_PIN;
        }
        // With an error the message has two lines, the error above the prompt; e.g. a mismatch
        // shows the mismatch text, then the new-PIN prompt.
        messageView.setText(errorId != 0 ? getString(errorId) + "\n" + getString(promptId) : getString(promptId));
        pinInput.setEnabled(true);
        // The emptied field fires afterTextChanged with length 0, which submits nothing.
        pinInput.setText("");
    }

    private void showLocked(long minutesLeft) {
        messageView.setText(getString(R.string.PIN_INTRO_CAPTION_LOCKOUT_BODY, String.valueOf(minutesLeft)));
        pinInput.setEnabled(false);
    }

    private void onPinEntered(String pin) {
        switch (step) {
            case STEP_CURRENT:
                verify(pin);
                break;
            case STEP_NEW:
                // Nothing is sent here; the PIN is only kept for the confirm step.
                newPin = pin;
                step = STEP_CONFIRM;
                showStep(0);
                break;
            case STEP_CONFIRM:
            default:
                // A mismatch goes back to STEP_NEW, so both entries are typed again: 1234 then
                // 1243 shows the mismatch text over the new-PIN prompt.
                if (pin.equals(newPin)) {
                    save(pin);
                } else {
                    step = STEP_NEW;
                    showStep(R.string.PIN_CHANGE_PINS_DO_NOT_MATCH);
                }
                break;
        }
    }

    private void verify(String pin) {
        // Type 0 checks with the plain verify URI, type 1 with the edit variant.
        final String uri = getViewType() == 0
                ? Api.User.getProfileParentalVerifyPinUri() : Api.User.getProfileParentalVerifyPinEditUri();
        post(uri, ParentalPinVerificationFragment.buildRequest(pin), new StatusResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onStart(Bundle resultData) {
            }

            @Override
            public void onDone(Bundle resultData) {
                // Once detached, the callback leaves the views alone.
                if (!isAdded()) {
                    return;
                }
                if (getViewType() == 0) {
                    close();
                } else {
                    step = STEP_NEW;
                    showStep(0);
                }
            }

            @Override
            public void onError(Exception exception) {
                if (!isAdded()) {
                    return;
                }
                final long minutesLeft = PinHelper.getLockMinutesLeft(PinType.PARENTAL);
                if (minutesLeft > 0) {
                    // The field stays disabled, as post left it, so no more attempts are possible
                    // on this page.
                    showLocked(minutesLeft);
                } else {
                    // The step stays the same, so the current PIN is asked for again on a cleared
                    // field.
                    showStep(R.string.PIN_CHANGE_WRONG_PIN);
                }
            }
        });
    }

    static String buildSetRequest(String pin) {
        final JsonObject body = new JsonObject();
        // The set request names the field parentalPin, while verify bodies use pin.
        body.addProperty("parentalPin", pin);
        return body.toString();
    }

    private void save(String pin) {
        post(Api.User.setProfileCredentialsUri(), buildSetRequest(pin), new StatusResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onStart(Bundle resultData) {
            }

            @Override
            public void onDone(Bundle resultData) {
                // On success only the parent fragment is told; the step and field are left as post
                // set them.
                final Fragment parent = getParentFragment();
                if (parent instanceof IPinChangeListener) {
                    ((IPinChangeListener) parent).onPinChanged();
                }
            }

            @Override
            public void onError(Exception exception) {
                // Tracked before the isAdded check, so a failure is counted even when the page is
                // gone.
                ILgiTracker.Impl.get().trackErrorPinChange("Settings");
                if (!isAdded()) {
                    return;
                }
                // Back to STEP_NEW, so the new PIN is typed and confirmed again.
                step = STEP_NEW;
                showStep(R.string.SETTINGS_NOT_SAVING_BODY);
            }
        });
    }

    /**
     * Every attempt reaches the server; the field is disabled until it answers.
     */
    private void post(String uri, String body, StatusResultReceiver receiver) {
        final PostDataSourceRequest request = new PostDataSourceRequest(uri, body);
        // Neither caching nor stored data may answer, so every attempt reaches the server.
        request.setCacheable(false);
        request.setForceUpdateData(true);
        // Stays disabled until a callback calls showStep; showLocked keeps it disabled.
        pinInput.setEnabled(false);
        DataSourceService.execute(requireActivity(), request, "xcore:post:empty:result:processor",
                "xcore:verificationhttpdatasource", receiver);
    }

    private void close() {
        // As a dialog the page is dismissed, otherwise removed by a transaction; both allow state
        // loss for replies that arrive after the state is saved.
        if (getShowsDialog() && getDialog() != null) {
            dismissAllowingStateLoss();
        } else {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
