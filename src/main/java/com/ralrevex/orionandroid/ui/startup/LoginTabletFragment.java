/*
 * Tablet login host screen: it arranges the links under the login area and then opens either an
 * in-app-flow landing dialog or the login dialog itself. onViewCreated reads its arguments, wires
 * click listeners, and shows or hides links according to configuration, country list, language and
 * the dim-behind flag. It then shows the chosen dialog through the dialog manager, passing the
 * relevant arguments along. The landingMode flag records which of the two dialogs was chosen, and
 * trackAction reads it to pick a tracking target. The loginDialog field, filled by the dialog
 * factory, receives forwarded activity results and resume calls.
 */
package com.ralrevex.orionandroid.ui.startup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralrevex.horizon.ui.EnumContentType;
import com.ralrevex.horizon.ui.accessibility.AccessibilityUtil;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.SettingsUtil;
import com.ralrevex.orionandroid.inAppFlow.ui.InAppFlowLandingFragment;
import com.ralrevex.orionandroid.inAppFlow.utils.ConfigOverlaperUtils;
import com.ralrevex.orionandroid.inAppFlow.utils.LandingUtils;
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.ui.base.interfaces.ILoginRelatedBehaviour;
import com.ralrevex.orionandroid.ui.settings.terms.OptInDialog;
import com.ralrevex.orionandroid.utils.ResourceHelper;
import com.ralrevex.orionandroid.utils.UiUtil;

import java.io.Serializable;

public class LoginTabletFragment extends OmniturePageFragment implements View.OnClickListener {

    /**
     * This is read from the arguments with a default of true. It stays false only when the
     * fragment has no arguments at all, and false hides the links and selects the title-card login
     * layout.
     */
    private boolean clearDimBehind;
    /**
     * Set at the end of onViewCreated: true when the landing dialog was shown, false when the
     * login dialog was shown.
     */
    private boolean landingMode;

    /**
     * Stays null until the dialog manager runs the login factory, and stays null for good when the
     * landing dialog is shown instead.
     */
    LoginDialog loginDialog;
    private TextView changeCountryView;
    private TextView forgotPasswordView;
    private TextView impressumView;
    private TextView privacyPolicyView;

    /**
     * Does nothing before the view exists, or when the layout has no bottom container.
     */
    private void setBottomContainerVisibility(int visibility) {
        View view = getView();
        if (view == null) return;

        // hide and show bottom container of fragment on click event
        View bottomContainer = view.findViewById(R.id.include_bottom_container);
        if (bottomContainer != null) {
            UiUtil.setVisibility(bottomContainer, visibility);
        }
    }

    private static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The arguments ask the opt-in dialog to show the given content type for reading. The dialog
     * is shown under request id 0, using OptInDialog::newInstance as the factory.
     */
    private void showOptInDialog(Serializable aType){
        Bundle args = new Bundle();
        args.putSerializable("CONTENT_TYPE", aType);
        args.putBoolean("FOR_READ", true);
        IDialogManager.Impl.get().showDialog(0, getFragmentManager(), args, OptInDialog::newInstance);
    }

    /**
     * Tracking happens only while the in-app flow is enabled. The action goes to the landing-page
     * tracker or the login-screen tracker depending on landingMode.
     */
    private void trackAction(String action) {
        if (ConfigOverlaperUtils.isInAppFlowEnabled()) {
            if (landingMode) {
                ILgiTracker.Impl.get().trackActionLandingPage(action);
            } else {
                ILgiTracker.Impl.get().trackActionLoginScreen(action);
            }
        }
    }

    /**
     * A null bundle is replaced with an empty one, so getArguments() is non-null for fragments
     * made here.
     */
    public static LoginTabletFragment newInstance(Bundle bundle) {
		LoginTabletFragment loginTabletFragment = new LoginTabletFragment();
		if (bundle == null){
			bundle = new Bundle();
		}
        loginTabletFragment.setArguments(bundle);
		return loginTabletFragment;
	}

    @Override
    public int getViewLayout() {
        return R.layout.fragment_login_tablet;
    }

    @Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on to the login dialog when one has been created. In landing mode
		// it is not passed anywhere else.
		if (loginDialog != null) loginDialog.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        // The bottom container is shown again on every click before dispatching. Only a handled
        // change-country click hides it afterwards.
        setBottomContainerVisibility(View.VISIBLE);

        switch (v.getId()) {
            case R.id.changeCountry:
                // Changing country is handed to the first ILoginRelatedBehaviour responder found.
                // If there is none, nothing happens and the container stays visible.
                final ILoginRelatedBehaviour loginRelatedBehaviour = findFirstResponderFor(ILoginRelatedBehaviour.class);
                if (loginRelatedBehaviour != null) {
                    loginRelatedBehaviour.onChangeCountry();
                    setBottomContainerVisibility(View.GONE);
                }
                break;
            case R.id.register_button_cl:
            // The register and forgot-password buttons share one path. Both open the sign-in
            // "forgot" URL in an external viewer, and only after the user confirms the
            // external-link notice. Cancel does nothing.
            case R.id.forgotPassword:
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.SIGN_IN_FORGOT_URL)));
                IDialogManager dialogManager = IDialogManager.Impl.get();
                ICustomAlertDialog alertDialog = dialogManager.getCustomAlertDialog(getActivity());
                alertDialog.setTitleText(R.string.EXTERNAL_LINK_NOTIFICATION_HEADER);
                alertDialog.setMessage(R.string.EXTERNAL_LINK_NOTIFICATION_BODY);
                // The activity captured above is used here, and it was checked to be non-null at
                // the start of the method.
                alertDialog.setPositiveButton(R.string.YES, v1 -> activity.startActivity(intent));
                alertDialog.setNegativeButton(R.string.BUTTON_CANCEL, null);
                dialogManager.showAlertDialog(alertDialog);
                break;
            case R.id.login_impressum:
                // The tracking action names are fixed strings and are sent exactly as written.
                trackAction("impressum");
                showOptInDialog(EnumContentType.IMPRESSUM);
                break;
            case R.id.terms_and_conditions:
                trackAction("agb");
                showOptInDialog(EnumContentType.TERMS_AND_CONDITIONS);
                break;
            case R.id.privacyPolicy:
                trackAction("datenshutz");
                showOptInDialog(EnumContentType.PRIVACY_POLICY);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginDialog != null) loginDialog.onResume();
    }

    @Override
    public void onViewCreated(View view) {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Dim-behind clearing is on unless the caller explicitly passes false.
            clearDimBehind = arguments.getBoolean("IS_CLEAR_DIM_BEHIND_FLAG", true);
        }

        if (view != null) {
            final TextView termsAndConditions = view.findViewById(R.id.terms_and_conditions);
            changeCountryView = view.findViewById(R.id.changeCountry);
            forgotPasswordView = view.findViewById(R.id.forgotPassword);
            final View editSettingsButton = view.findViewById(R.id.register_button_cl);
            privacyPolicyView = view.findViewById(R.id.privacyPolicy);
            impressumView = view.findViewById(R.id.login_impressum);



            // Marks the link texts as buttons for accessibility services.
            AccessibilityUtil.addControlTypeView(getContext().getString(R.string.ACCESSIBILITY_BUTTON),
                    termsAndConditions, changeCountryView, forgotPasswordView, privacyPolicyView, impressumView);
            if (changeCountryView != null) {
                changeCountryView.setOnClickListener(this);
            }

            // With fewer than two configured countries there is nothing to switch to, so the
            // change-country link is hidden; for example, a list of one country hides it.
            if (ResourceHelper.getCountriesName(getContext()).length < 2 && changeCountryView != null) {
                changeCountryView.setVisibility(View.GONE);
            }

            // Under this configuration the edit-settings button is shown and clickable, and the
            // terms and privacy links are hidden. Their click listeners are still attached further
            // down.
            if (IConfiguration.Impl.get().isVtr()) {
                UiUtil.setVisibility(editSettingsButton, View.VISIBLE);
                UiUtil.setVisibilityWithNPECheck(View.GONE, termsAndConditions, privacyPolicyView);
                editSettingsButton.setOnClickListener(this);
            }
            forgotPasswordView.setOnClickListener(this);

            final boolean isGerman = SettingsUtil.isDe();
            // This runs after the check above, so with the in-app flow or SSO the edit-settings
            // button is hidden even where that check made it visible. The forgot-password link is
            // hidden here as well.
            if (ConfigOverlaperUtils.isInAppFlowEnabled() || HorizonConfig.getInstance().isUseSso()) {
                UiUtil.setVisibilityWithNPECheck(View.GONE, editSettingsButton, forgotPasswordView);
            }

            // The impressum link is made visible and clickable only for German settings.
            if (isGerman && impressumView != null) {
                impressumView.setVisibility(View.VISIBLE);
                impressumView.setOnClickListener(this);
            }

            termsAndConditions.setOnClickListener(this);
            privacyPolicyView.setOnClickListener(this);

            // Background colour 0 is fully transparent. This block runs last, so it overrides any
            // visibility chosen earlier for these four links.
            if (!clearDimBehind) {
                view.setBackgroundColor(0);
                hideView(changeCountryView);
                hideView(forgotPasswordView);
                hideView(impressumView);
                hideView(privacyPolicyView);
            }
        }

        final boolean isLandingCompletedForCurrentCountry = LandingUtils.isLandingCompletedForCurrentCountry();

        // The landing dialog replaces the login dialog when dim-behind clearing is on, the in-app
        // flow is enabled, and landing has not been completed for the current country. The method
        // returns early, so no login dialog is created and landingMode stays true.
        if (clearDimBehind && ConfigOverlaperUtils.isInAppFlowEnabled() && !isLandingCompletedForCurrentCountry) {
            // Request id 1 is the same id used for the login dialog below.
            IDialogManager.Impl.get().showDialog(1,
                    getFragmentManager(),
                    new Bundle(),
                    newInstance -> InAppFlowLandingFragment.newInstance());
            landingMode = true;
            return;
        }

        Bundle bundle = new Bundle();
        boolean fromSettings = getArguments().getBoolean("FROM_SETTINGS", false);
        boolean isCountryChanged = getArguments().getBoolean("IS_COUNTRY_CHANGED", false);
        boolean isUseSso = HorizonConfig.getInstance().isUseSso();

        // Layout choice: with clearDimBehind and SSO the tablet SSO layout is used, with
        // clearDimBehind alone the plain tablet layout, and otherwise the title-card layout.
        if (clearDimBehind) {
            if (isUseSso) {
                bundle.putInt("LAYOUT", R.layout.view_start_login_tablet_sso);
            } else {
                bundle.putInt("LAYOUT", R.layout.view_start_login_tablet);
            }
        } else {
            bundle.putInt("LAYOUT", R.layout.view_titlecard_login);
        }

        // The action, flow type and prefilled credential strings are copied from this fragment's
        // arguments, so the login dialog receives them. Missing keys are copied as null.
        bundle.putString("action", getArguments().getString("action"));
        bundle.putString("FLOW_TYPE", getArguments().getString("FLOW_TYPE"));
        bundle.putString("response login", getArguments().getString("response login"));
        bundle.putString("response password", getArguments().getString("response password"));
        bundle.putString("action", getArguments().getString("action"));
        bundle.putString("response login", getArguments().getString("response login"));
        bundle.putString("response password", getArguments().getString("response password"));
        bundle.putBoolean("FROM_SETTINGS", fromSettings);
        bundle.putBoolean("IS_COUNTRY_CHANGED", isCountryChanged);
        bundle.putBoolean("IS_CLEAR_DIM_BEHIND_FLAG", clearDimBehind);

        IDialogManager.Impl.get().showDialog(1,
                getFragmentManager(),
                bundle,
                newInstance -> {
                    // The factory both returns the dialog and keeps it in loginDialog. That stored
                    // reference is what onActivityResult and onResume forward to.
                    loginDialog = LoginDialog.newInstance(newInstance);
                    loginDialog.setScrollable(HorizonConfig.getInstance().isLarge());
                    return loginDialog;
                });

        // Makes later tracking go to the login-screen target.
        landingMode = false;
    }
}
