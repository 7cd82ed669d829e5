/*
 * Shows a single 4-digit field titled for the adult or parental PIN; typing the fourth digit posts
 * the PIN to the verify URI chosen by the PinType in PinArguments. Server answers come back on the
 * main thread: success reports 1 and closes, an error reports 3 and closes when PinHelper has a
 * lock for that type, and otherwise clears the field for another try. Cancelling or destroying the
 * page reports 2. All outcomes pass through report, which lets only the first one reach the
 * listener given to newInstance or, failing that, the hosting activity.
 */
package com.ralrevex.orionandroid.ui.settings.pin;

import android.content.DialogInterface;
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

import com.google.gson.JsonObject;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;

import by.istin.android.xcore.service.DataSourceService;
import by.istin.android.xcore.service.StatusResultReceiver;

/**
 * Asks for the parental or adult PIN and checks it with the server (profile/.../verifypin). The
 * listener hears 1 once the PIN is verified, 2 when the page is left without it and 3 with the
 * minutes left when the server has locked the PIN; a wrong PIN clears the field for another try.
 */
public class ParentalPinVerificationFragment extends PinDialog {

    /**
     * Receives one PinVerificationModel per fragment, since report ignores every call after the
     * first.
     */
    public interface IPinVerificationListener {
        void onPinAction(PinVerificationModel model);
    }

    static final String ARG_PIN_ARGUMENTS = "PIN_ARGUMENTS";
    /**
     * Also read by PinChangeFragment; the input filter caps the field at this length and reaching
     * it starts verification.
     */
    static final int PIN_LENGTH = 4;

    /**
     * Held only in memory, not in the arguments, so it is null after the fragment is recreated and
     * report then falls back to the activity.
     */
    private IPinVerificationListener listener;
    /**
     * Set by the first report; it keeps a later cancel or destroy from overriding a result already
     * given.
     */
    private boolean reported;
    private EditText pinInput;

    public static PinDialog newInstance(PinArguments arguments, IPinVerificationListener listener) {
        final ParentalPinVerificationFragment fragment = new ParentalPinVerificationFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_PIN_ARGUMENTS, arguments);
        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        final TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(getPinArguments().getPinType() == PinType.ADULT
                ? R.string.ADULT_PINCODE_TITLE : R.string.PLAYER_ASSET_PARENTAL_CONTROL_HEADER);
        root.addView(title);
        pinInput = new EditText(inflater.getContext());
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pinInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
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
                // Clearing the field after a wrong PIN brings the length to 0, which does not
                // trigger another request.
                if (s.length() == PIN_LENGTH) {
                    verify(s.toString());
                }
            }
        });
        root.addView(pinInput);
        return root;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // onDestroy would also report 2, but the reported flag lets only this first call through.
        report(PinVerificationModel.builder().setPinAction(2).build());
    }

    @Override
    public void onDestroy() {
        // Leaving the page without a verified PIN cancels the request.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            // With no activity, or an activity that is finishing rather than being recreated, the
            // page is left for good; if a result was already reported this call is ignored.
            report(PinVerificationModel.builder().setPinAction(2).build());
        }
        super.onDestroy();
    }

    private PinArguments getPinArguments() {
        // requireArguments throws when the fragment was not made by newInstance.
        return (PinArguments) requireArguments().getSerializable(ARG_PIN_ARGUMENTS);
    }

    static String getVerifyUri(PinType pinType) {
        return pinType == PinType.ADULT ? Api.User.getProfileAdultVerifyPinUri() : Api.User.getProfileParentalVerifyPinUri();
    }

    static String buildRequest(String pin) {
        final JsonObject body = new JsonObject();
        body.addProperty("pin", pin);
        return body.toString();
    }

    private void verify(String pin) {
        final PinType pinType = getPinArguments().getPinType();
        // The URI follows the PinType, so one fragment serves both the adult and the parental PIN.
        final PostDataSourceRequest request = new PostDataSourceRequest(getVerifyUri(pinType), buildRequest(pin));
        // Every attempt reaches the server.
        request.setCacheable(false);
        request.setForceUpdateData(true);
        // Blocks further typing while the request is in flight; only the wrong-PIN branch enables
        // it again.
        pinInput.setEnabled(false);
        DataSourceService.execute(requireActivity(), request, "xcore:post:empty:result:processor",
                "xcore:verificationhttpdatasource", new StatusResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onStart(Bundle resultData) {
                    }

                    @Override
                    public void onDone(Bundle resultData) {
                        report(PinVerificationModel.builder().setPinAction(1).build());
                        close();
                    }

                    @Override
                    public void onError(Exception exception) {
                        // A positive count from PinHelper means the server locked this PIN type;
                        // any other error is handled as a wrong PIN.
                        final long minutesLeft = PinHelper.getLockMinutesLeft(pinType);
                        if (minutesLeft > 0) {
                            report(PinVerificationModel.builder().setPinAction(3).setLockTime(minutesLeft).build());
                            close();
                            return;
                        }
                        // A wrong PIN: the field is cleared for another try.
                        if (pinInput != null) {
                            pinInput.setEnabled(true);
                            pinInput.setText("");
                        }
                    }
                });
    }

    private void report(PinVerificationModel model) {
        // Makes report idempotent: the first outcome wins.
        if (reported) {
            return;
        }
        reported = true;
        IPinVerificationListener target = listener;
        if (target == null && getActivity() instanceof IPinVerificationListener) {
            target = (IPinVerificationListener) getActivity();
        }
        if (target != null) {
            target.onPinAction(model);
        }
    }

    private void close() {
        if (!isAdded()) {
            return;
        }
        // Shown as a dialog it is dismissed; added as a plain fragment it is removed; both allow
        // state loss so a reply arriving after the state is saved does not throw.
        if (getShowsDialog() && getDialog() != null) {
            dismissAllowingStateLoss();
        } else {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
