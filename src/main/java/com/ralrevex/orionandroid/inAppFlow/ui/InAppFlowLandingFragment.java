/*
 * Shows the in-app-flow landing screen, where the user can register, log in, skip with an
 * anonymous login, change country or open the policy texts; large screens use a dialog layout and
 * others a full-screen one. Setup happens in initInAppFlowLanding, which runs from onDialogCreated
 * with the dialog's view and from a post-measure callback in onViewCreated. onClick sends the user
 * on through the navigator, the login helper or a policy fragment. A result from the in-app flow
 * activity is held in pendingBundle and passed to the navigator's login screen in onResume. The
 * host activity is registered as an observer in onViewCreated and removed in onDestroyView.
 */
package com.ralrevex.orionandroid.inAppFlow.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.ralrevex.externalbudnlemodule.inappmodule.ui.INavigator;
import com.ralrevex.horizon.ui.EnumContentType;
import com.ralrevex.horizon.ui.accessibility.AccessibilityUtil;
import com.ralrevex.horizon.ui.backPressed.IBackPressedAction;
import com.ralrevex.horizon.ui.base.PrimaryButton;
import com.ralrevex.horizon.ui.landing.LandingContainerView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.BaseDialogFragment;
import com.ralrevex.orionandroid.componentprovider.bulk.IBulkListingManager;
import com.ralrevex.orionandroid.extensions.FragmentManagerExtension;
import com.ralrevex.orionandroid.extensions.KeyboardKt;
import com.ralrevex.orionandroid.extensions.ViewKt;
import com.ralrevex.orionandroid.extensions.common.IActionObserver;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.NetworkTypeUtils;
import com.ralrevex.orionandroid.horizonconfig.util.SettingsUtil;
import com.ralrevex.orionandroid.inAppFlow.services.InAppFlowAnalyticsServiceImpl;
import com.ralrevex.orionandroid.inAppFlow.utils.ConfigOverlaperUtils;
import com.ralrevex.orionandroid.inAppFlow.utils.LandingUtils;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.ui.base.interfaces.ILoginRelatedBehaviour;
import com.ralrevex.orionandroid.ui.base.view.ExternalLinkHelper;
import com.ralrevex.orionandroid.ui.settings.terms.OptInDialogFragment;
import com.ralrevex.orionandroid.ui.settings.terms.OptInModel;
import com.ralrevex.orionandroid.ui.startup.ILogin;
import com.ralrevex.orionandroid.ui.startup.ILoginView;
import com.ralrevex.orionandroid.ui.startup.OverlayDetectionHandler;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;
import com.ralrevex.orionandroid.ui.titlecard.other.DialogHelper;
import com.ralrevex.orionandroid.utils.ResourceHelper;
import com.ralrevex.orionandroid.utils.UiUtil;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.koin.java.KoinJavaComponent;

public class InAppFlowLandingFragment extends BaseDialogFragment implements View.OnClickListener, IBackPressedAction {
    /**
     * Resolved lazily through Koin and handed to ILogin as the Lazy wrapper, so it is resolved
     * only when something reads it.
     */
    private final Lazy<IBulkListingManager> bulkListingManager = KoinJavaComponent.inject(IBulkListingManager.class);
    private final HorizonConfig horizonConfig = HorizonConfig.getInstance();
    /**
     * False until onDialogCreated sets it; canBeDismissed reports this value.
     */
    private boolean dismissable;
    /**
     * Login arguments from a successful in-app flow result, held until onResume can forward them
     * to the navigator, then cleared so they are sent once.
     */
    private Bundle pendingBundle;
    /**
     * Found in onActivityCreated via findFirstResponderFor; onResume checks it for null before
     * forwarding pendingBundle.
     */
    private INavigator navigator;
    /**
     * Replaced each time initInAppFlowLanding runs; the skip action uses it for the anonymous
     * login.
     */
    private ILogin login;

    /**
     * With a connection it tracks "register" and launches the registration flow. Without one it
     * shows the no-internet dialog, whose button calls this method again, so connectivity is
     * rechecked on every retry.
     */
    private void startRegistration() {
        if (NetworkTypeUtils.isConnected(getContext())) {
            ILgiTracker.Impl.get().trackActionLandingPage("register");
            InAppFlowLauncher.startActivityWithRegistrationFlow(getActivity());
        } else {
            DialogHelper
                    .showNoInternetDialog(getContext(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startRegistration();
                        }
                    }, null);
        }
    }

    /**
     * Null-tolerant because findViewById returns null when the inflated layout has no view with
     * that id, and the two layouts need not hold the same views.
     */
    private void bindClickListener(@Nullable View view) {
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Opens the opt-in fragment read-only for the given content type in R.id.frame_content through
     * the back-stack replace helper, under the tag "policy".
     */
    private void showPolicyDialog(Serializable contentType) {
        OptInDialogFragment fragment = OptInDialogFragment.newInstance(OptInModel.builder().setForRead(true).setEnumContentType(contentType).build());
        FragmentManagerExtension.replaceFragmentWithBackStack(getFragmentManager(), R.id.frame_content, fragment, "policy");
    }

    /**
     * Callbacks the login helper drives. Credential autofill does nothing. Progress calls are
     * passed on to the host activity, which must implement ILoginView or the casts fail.
     */
    private final ILoginView loginView = new LandingView() {
        @Override
        public void requestCredentialsAutoFill() {
        }

        @Override
        public void closeDialog() {
            if (mDialogManager != null) {
                mDialogManager.closeDialog();
            }
        }

        @Override
        public void fragmentFinishActivity() {
            finishActivity();
        }

        @Override
        public ILoginRelatedBehaviour getLoginRelatedBehaviour() {
            return findFirstResponderFor(SignInActivity.class);
        }

        @Override
        public void hideProgress() {
            if (mDialogWindow != null) {
                // Lets the dialog accept touches again once progress ends.
                mDialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            ((ILoginView) getActivity()).hideProgress();
        }

        @Override
        public void showProgress() {
            if (mDialogWindow != null) {
                // Blocks touches on the dialog window while login progress is shown, so the
                // buttons cannot be pressed twice.
                mDialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            ((ILoginView) getActivity()).showProgress();
        }
    };

    public static InAppFlowLandingFragment newInstance() {
        return new InAppFlowLandingFragment();
    }

    /**
     * Back finishes the whole activity instead of popping to an earlier screen.
     */
    @Override
    public void backPressed() {
        finishActivity();
    }

    @Override
    public boolean canBeDismissed() {
        return dismissable;
    }

    @LayoutRes
    @Override
    public int getLayoutId() {
        // Large screens get the dialog layout; all others get the fragment layout.
        return HorizonConfig.getInstance().isLarge()
                ? R.layout.dialog_iaf_landing
                : R.layout.fragment_iaf_landing;
    }

    @Override
    public int getStyleId() {
        return R.style.InAppFlowLanding;
    }

    public void initInAppFlowLanding(View view) {
        // A new login helper is bound to this view and the loginView callbacks before the null
        // check, so tracking and login setup happen even when view is null.
        login = ILogin.Impl.newInstance(getActivity(), view, loginView, bulkListingManager);

        new InAppFlowAnalyticsServiceImpl().trackLandingPageState();

        if (view != null) {
            TextView registrationBtn = view.findViewById(R.id.landing_registration_button);
            PrimaryButton loginBtn = view.findViewById(R.id.landing_login_button);
            TextView changeCountryTextView = view.findViewById(R.id.changeCountry);
            TextView skipTextView = view.findViewById(R.id.landing_skip_text_view);

            if (changeCountryTextView != null) {
                // Change country stays visible only when more than one country name is configured;
                // a list of length 1 hides it with GONE.
                boolean showChangeCountry = ResourceHelper.getCountriesName(getContext()).length > 1;
                if (!showChangeCountry) {
                    changeCountryTextView.setVisibility(View.GONE);
                }
            }

            AccessibilityUtil.addControlTypeView(getContext().getString(R.string
                            .ACCESSIBILITY_BUTTON),
                    registrationBtn, loginBtn, changeCountryTextView, skipTextView);

            loginBtn.setOverlayDetectionHandler(new OverlayDetectionHandler(getContext()));

            bindClickListener(registrationBtn);
            bindClickListener(loginBtn);
            bindClickListener(skipTextView);
            bindClickListener(changeCountryTextView);

            TextView termAndConditionsTextView = view.findViewById(R.id.terms_and_conditions);
            TextView privacyPolicyTextView = view.findViewById(R.id.privacyPolicy);
            boolean isIafEnabled = ConfigOverlaperUtils.isInAppFlowEnabled();
            AccessibilityUtil.addControlTypeView(getContext().getString(R.string
                            .ACCESSIBILITY_BUTTON),
                    termAndConditionsTextView, privacyPolicyTextView);

            TextView descriptionTextView = view.findViewById(R.id.landing_policy_desctiption_text_view);
            // The policy description appears only when the config asks for the login accept
            // message.
            if (descriptionTextView != null && horizonConfig.isDisplayLoginAcceptMessage()) {
                descriptionTextView.setVisibility(View.VISIBLE);
                // With the German setting and the in-app flow enabled, a plain terms string is
                // shown; every other case builds a linked text.
                if (isIafEnabled && SettingsUtil.isDe()) {
                    UiUtil.setTextOrHide(descriptionTextView, getString(R.string.IAF_LANDING_TERMS));
                } else {
                    descriptionTextView.setLinkTextColor(ContextCompat.getColor(getContext(), R.color.Interaction));
                    // The privacy and use-policy URLs are wrapped as opening anchor tags and, with
                    // a closing "</a>", passed as format arguments to SIGN_IN_PRIVACY; taps on
                    // those links go to ExternalLinkHelper.
                    UiUtil.initClickableTextView(descriptionTextView,
                            getString(R.string.SIGN_IN_PRIVACY,
                                    StringUtil.format("<a href=\"%s\">", getString(R.string.SIGN_IN_PRIVACY_URL)),
                                    StringUtil.format("<a href=\"%s\">", getString(R.string.SIGN_IN_USE_POLICY_URL)),
                                    "</a>"),
                            ExternalLinkHelper.getInstance());
                }
            }

            // The impressum link is shown and made clickable only for the German setting.
            if (SettingsUtil.isDe()) {
                TextView impressum = view.findViewById(R.id.login_impressum);
                if (impressum != null) {
                    impressum.setVisibility(View.VISIBLE);
                    impressum.setOnClickListener(this);
                }
            }

            bindClickListener(termAndConditionsTextView);
            bindClickListener(privacyPolicyTextView);
        }
    }

    @Override
    public boolean isFromSettings() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        navigator = findFirstResponderFor(INavigator.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 301 that carries data is used; a cancelled result or
        // another request code leaves pendingBundle as it was.
        if (resultCode == FragmentActivity.RESULT_OK && requestCode == InAppFlowLauncher.IN_APP_FLOW_ACTIVITY_REQUEST_CODE && data != null) {
            Bundle arguments = new Bundle();

            arguments.putString("action", data.getStringExtra("action"));
            arguments.putString("FLOW_TYPE", data.getStringExtra("FLOW_TYPE"));
            arguments.putString("response login", data.getStringExtra("response login"));
            arguments.putString("response password", data.getStringExtra("response password"));

            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Clears the country-changed extra on the activity's intent, so later readers of
                // that intent see false after a completed flow.
                activity.getIntent().putExtra("IS_COUNTRY_CHANGED", false);
            }

            // Navigation waits for onResume, which forwards this bundle once the navigator is
            // available.
            pendingBundle = arguments;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the fragment is detached; otherwise the keyboard is hidden
        // before the view id selects an action.
        if (getActivity() != null) {
            KeyboardKt.hideSoftKeyboard(v, InputMethodManager.HIDE_NOT_ALWAYS);
            final int id = v.getId();
            if (id == R.id.landing_registration_button) {
                startRegistration();
            } else if (id == R.id.landing_login_button) {
                ILgiTracker.Impl.get().trackActionLandingPage("login_link");

                // Login and skip both mark the landing as completed before leaving it;
                // registration and change country do not.
                LandingUtils.setLandingCompleted();
                navigator.goToLogin();
            } else if (id == R.id.changeCountry) {
                ILgiTracker.Impl.get().trackActionLandingPage("change_country");

                navigator.onChangeCountry();
            } else if (id == R.id.landing_skip_text_view) {
                ILgiTracker.Impl.get().trackActionLandingPage("skip_login");

                LandingUtils.setLandingCompleted();
                // Anonymous login uses the completion listener that the login helper supplies
                // itself.
                login.attemptAnonLogin(login.getOnAnonLoginCompleteListener());
            } else if (id == R.id.login_impressum) {
                ILgiTracker.Impl.get().trackActionLandingPage("impressum");
                showPolicyDialog(EnumContentType.IMPRESSUM);
            } else if (id == R.id.terms_and_conditions) {
                ILgiTracker.Impl.get().trackActionLandingPage("agb");
                showPolicyDialog(EnumContentType.TERMS_AND_CONDITIONS);
            } else if (id == R.id.privacyPolicy) {
                ILgiTracker.Impl.get().trackActionLandingPage("datenshutz");
                showPolicyDialog(EnumContentType.PRIVACY_POLICY);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the observer registration made in onViewCreated.
        super.onDestroyView();
        FragmentActivity activity = getActivity();
        if (activity instanceof IActionObserver) {
            ((IActionObserver) activity).removeObserver(this);
        }
    }

    @Override
    public void onDialogCreated(View view) {
        // Makes the dialog transparent and undimmed; NOT_TOUCH_MODAL lets touches outside the
        // dialog reach the windows behind it, and outside touches are no longer reported.
        mDialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        mDialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        mDialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        // From here on canBeDismissed returns true.
        dismissable = true;
        initInAppFlowLanding(view);
    }

    @Override
    public void onResume() {
        // Orientation is set up before super.onResume runs.
        horizonConfig.setupOrientation(getActivity());
        super.onResume();
        if (pendingBundle != null && navigator != null) {
            // A copy of the held bundle is forwarded; nulling the field afterwards stops a later
            // resume from opening the login screen again.
            navigator.goToLogin(new Bundle(pendingBundle));
            pendingBundle = null;
        }
    }

    @Override
    public void onViewCreated(@NotNull View fragmentView, final Bundle savedInstanceState) {
        super.onViewCreated(fragmentView, savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof IActionObserver) {
            ((IActionObserver) activity).addObserver(this);
        }

        // Runs after the view is measured; the root view must be a LandingContainerView, because
        // the callback casts its argument to that type before building the landing view.
        ViewKt.afterMeasured(fragmentView, new Function1() {
            @Override
            public Object invoke(Object o) {
                View landingView = ((LandingContainerView) o).initLandingView();
                initInAppFlowLanding(landingView);
                return null;
            }
        });
    }

}
