/*
 * Presents the login screen and acts as the view side of the login flow. A factory packs the
 * launch options into the arguments bundle. onActivityCreated then finds the form widgets, gives
 * them one shared overlay-detection handler and builds the ILogin and ILoginViewControl helpers.
 * Most later callbacks, such as progress, errors, settings state, pause and resume, forward to the
 * view control, so they depend on that setup having run. The fragment observes the host activity
 * while its view exists, handles the credential auto-fill result itself and passes other activity
 * results on.
 */
package com.ralrevex.orionandroid.ui.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.auth.api.credentials.Credential;
import com.ralrevex.horizon.ui.backPressed.IBackPressedAction;
import com.ralrevex.horizon.ui.base.PrimaryButton;
import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.horizon.ui.base.forms.IOverlayDetectionHandler;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.auth.LoginHelper;
import com.ralrevex.orionandroid.auth.LoginRunnableHelper;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.componentprovider.bulk.IBulkListingManager;
import com.ralrevex.orionandroid.extensions.FragmentManagerExtension;
import com.ralrevex.orionandroid.extensions.FragmentTransactionExtension;
import com.ralrevex.orionandroid.extensions.common.IActionObserver;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment;
import com.ralrevex.orionandroid.login.smartlock.ISmartLockApi;
import com.ralrevex.orionandroid.model.websession.WebSession;
import com.ralrevex.orionandroid.network.login.credentials.Credentials;
import com.ralrevex.orionandroid.ui.base.interfaces.ILoginRelatedBehaviour;
import com.ralrevex.orionandroid.ui.settings.terms.OptInDialog;
import com.ralrevex.orionandroid.ui.settings.terms.OptInDialogFragment;
import com.ralrevex.orionandroid.ui.settings.terms.OptInModel;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.xcore.impl.utils.PreferenceUtils;

import java.io.Serializable;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class LoginFragment extends OmniturePageFragment implements IBackPressedAction, ILoginView {

    /**
     * Created the first time onActivityCreated runs with a view, then kept; when the view is
     * recreated only the new container is passed in through setView.
     */
    private ILogin mLogin;
    /**
     * Built once from mLogin and this fragment, and reused; almost every view callback delegates
     * to it.
     */
    private ILoginViewControl mLoginViewControl;

    /**
     * Set only when the arguments carry a behaviour; getLoginRelatedBehaviour falls back to a
     * responder lookup when it is null.
     */
    private ILoginRelatedBehaviour mLoginRelatedBehaviour;

    private FormsInputView mUserNameFormInputView;
    private FormsInputView mPasswordFormInputView;
    private PrimaryButton mLoginButton;

    /**
     * Stored by setUpdateRequested and handed to the view control on every onResume.
     */
    private boolean mUpdateRequested;
    /**
     * A single handler shared by both input fields and the login button; the reference is dropped
     * in onDestroy.
     */
    private IOverlayDetectionHandler mOverlayDetectionHandler;

    /**
     * Resolved through Koin only when first accessed; it is passed to ILogin.Impl as the Lazy
     * itself.
     */
    private final Lazy<IBulkListingManager> mBulkListingManager = KoinJavaComponent.inject(IBulkListingManager.class);

    /**
     * Only the layout id is always written; each nullable option is stored only when set. A
     * missing key therefore makes readers such as getBoolean fall back to their default, which is
     * false.
     */
    public static LoginFragment newInstance(@NonNull LoginFragmentParams params) {

        final LoginFragment loginFragment = new LoginFragment();

        Bundle bundle = new Bundle();
        // getLayoutId is declared non-null and is unboxed here.
        bundle.putInt("LAYOUT", params.getLayoutId());
        if (params.getFromSettings() != null) {
            bundle.putBoolean("FROM_SETTINGS", params.getFromSettings());
        }

        if (params.getIsInlineLoginView() != null) {
            bundle.putBoolean("IS_INLINE_LOGIN_VIEW", params.getIsInlineLoginView());
        }

        if (params.getAnonLogin() != null) {
            bundle.putBoolean("FORCE_ANON_LOGIN", params.getAnonLogin());
        }

        if (params.getLoginRelatedBehaviour() != null) {
            // Stored as Serializable, so the behaviour travels inside the fragment arguments and
            // is cast back in onActivityCreated.
            bundle.putSerializable("BEHAVIOUR_HOLDER", params.getLoginRelatedBehaviour());
        }

        if (params.getCountryChanged() != null) {
            bundle.putBoolean("IS_COUNTRY_CHANGED", params.getCountryChanged());
        }

        if (params.getPrevCountryScreen() != null) {
            bundle.putBoolean("IS_PREV_COUNTRY_SCREEN", params.getPrevCountryScreen());
        }

        if (params.getSettingsItem() != null) {
            bundle.putSerializable("DEFAULT_SETTINGS_ITEM", params.getSettingsItem());
        }

        loginFragment.setArguments(bundle);
        return loginFragment;
    }

    @Override
    public void backPressed() {
        // Clears whatever runnable LoginRunnableHelper holds before the activity is finished.
        LoginRunnableHelper.getInstance().setRunnable(null);
        finishActivity();
    }

    @Override
    public void blockAccount() {
        mLoginViewControl.blockAccountAction(getView());
    }

    @Override
    public void clearInputFields() {
        // Either field may be null when the inflated layout has no such view, or before
        // onActivityCreated has looked them up.
        final FormsInputView userNameFormInputView = getUserNameFormInputView();
        final FormsInputView passwordFormInputView = getPasswordFormInputView();
        if (userNameFormInputView != null) {
            userNameFormInputView.setText("");
        }
        if (passwordFormInputView != null) {
            passwordFormInputView.setText("");
        }
    }

    @Override
    public void closeDialog() {
    }

    @Override
    public void continueLoginAfterOptInCheck(WebSession modelWebSession, Credentials credentials) {
        FragmentActivity activity = getActivity();
        // Progress is shown before either branch starts a login.
        showProgress();

        // SSO mode, or a fragment with no activity, runs the SSO runnable. Otherwise this fragment
        // is hidden in a committed transaction first, and then the credential runnable runs.
        if (activity == null || HorizonConfig.getInstance().isUseSso()) {
            mLogin.getSsoLoginRunnable(activity)
                    .run();
        } else {
            // the manager that holds the form: the activity's, or the tablet settings' login page's (a child)
            FragmentManager supportFragmentManager = getFragmentManager();

            FragmentTransactionExtension.commit(supportFragmentManager
                    .beginTransaction()
                    .hide(this), supportFragmentManager);

            mLogin.getLoginRunnable(activity, credentials)
                    .run();
        }
    }

    @Override
    public void fragmentFinishActivity() {
       finishActivity();
    }

    @Override
    public PrimaryButton getLoginButtonView() {
        return mLoginButton;
    }

    @Override
    public ILoginRelatedBehaviour getLoginRelatedBehaviour() {
        return mLoginRelatedBehaviour != null
                ? mLoginRelatedBehaviour
                : findFirstResponderFor(ILoginRelatedBehaviour.class);
    }

    @Override
    public FormsInputView getPasswordFormInputView() {
        return mPasswordFormInputView;
    }

    @Override
    public FormsInputView getUserNameFormInputView() {
        return mUserNameFormInputView;
    }

    @Override
    public int getViewLayout() {
        int layoutId;

        Bundle arguments = getArguments();

        // Uses the layout passed in the arguments unless there are no arguments or the country
        // changed. In those cases the SSO flag decides. For example, IS_COUNTRY_CHANGED set to
        // true with SSO on gives fragment_login_sso and ignores LAYOUT. A missing flag reads as
        // false and keeps LAYOUT.
        if (arguments != null && !arguments.getBoolean("IS_COUNTRY_CHANGED")) {
            layoutId = arguments.getInt("LAYOUT");
        } else layoutId =
                HorizonConfig.getInstance().isUseSso() ? R.layout.fragment_login_sso : R.layout.fragment_login;

        return layoutId;
    }

    @Override
    public void hideErrorView() {
        mLoginViewControl.hideErrorViewAction();
    }

    @Override
    public void hideProgress() {
        // Hiding progress also hides the logo; showProgress changes only the progress view.
        mLoginViewControl.setProgressAction(getView(), View.INVISIBLE);
        mLoginViewControl.setLogoVisibility(getView(), View.GONE);
    }

    @Override
    public boolean isFromSettings() {
        // A missing key reads as false, because newInstance leaves it out when the option was
        // unset.
        return getArguments().getBoolean("FROM_SETTINGS", false);
    }

    @Override
    public boolean isSettings() {
        return mLoginViewControl.isSettings();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs before the early return below, so the behaviour is restored even when there is no
        // view.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("BEHAVIOUR_HOLDER")) {
            mLoginRelatedBehaviour = (ILoginRelatedBehaviour) arguments.getSerializable(
                    "BEHAVIOUR_HOLDER");
        }

        View container = getView();
        // Without a view, nothing below is wired: no widgets, no helpers and no observer
        // registration.
        if (container == null) {
            return;
        }

        mOverlayDetectionHandler = new OverlayDetectionHandler(getContext());

        mUserNameFormInputView = container.findViewById(R.id.userNameEntry);
        if (mUserNameFormInputView != null) {
            mUserNameFormInputView.setOverlayDetectionEnabled(true);
            mUserNameFormInputView.setOnOverlayDetectionHandler(mOverlayDetectionHandler);
        }

        mPasswordFormInputView = container.findViewById(R.id.passwordEntry);
        if (mPasswordFormInputView != null) {
            mPasswordFormInputView.setOverlayDetectionEnabled(true);
            mPasswordFormInputView.setOnOverlayDetectionHandler(mOverlayDetectionHandler);
        }

        mLoginButton = container.findViewById(R.id.login_button);
        // The button receives the handler only when the layout has one and UiUtil.hasO() holds.
        if (mLoginButton != null && UiUtil.hasO()) {
            mLoginButton.setOverlayDetectionHandler(mOverlayDetectionHandler);
        }

        if (mLogin == null) {
            mLogin = ILogin.Impl.newInstance(getActivity(), container, this, mBulkListingManager);
        } else {
            mLogin.setView(container);
        }

        if (mLoginViewControl == null) {
            mLoginViewControl = ILoginViewControl.Impl.newInstance(getActivity(), mLogin, this);
        }

        // Receives the raw arguments, which may be null.
        mLoginViewControl.onActivityCreatedAction(container, arguments);

        FragmentActivity activity = getActivity();
        // The matching removeObserver call is in onDestroyView.
        if (activity instanceof IActionObserver) {
            ((IActionObserver) activity).addObserver(this);
        }
        // Runs after the view control's setup, so both fields end up empty after a country change.
        if (arguments != null && arguments.getBoolean("IS_COUNTRY_CHANGED", false)) {
            clearInputFields();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13 is the request code used for the credentials auto-fill request
        if (requestCode == 13) {
            // Only a successful result is used, and data is read only here. A cancelled request
            // leaves the fields untouched.
            if (resultCode == Activity.RESULT_OK) {
                LoginHelper.prefillCredentials(this, (Credential) data.getParcelableExtra(Credential.EXTRA_KEY));
            }
        } else {
            // Every other request code goes to the view control.
            mLoginViewControl.onActivityResultAction(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mOverlayDetectionHandler = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentActivity activity = getActivity();
        if (activity instanceof IActionObserver) {
            ((IActionObserver) activity).removeObserver(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mLoginViewControl.onPauseAction();
    }

    @Override
    public void onResume() {
        // The view control runs before the superclass resume, while onPause calls the superclass
        // first.
        mLoginViewControl.onResumeAction(mUpdateRequested);
        super.onResume();
    }

    @Override
    public void requestCredentialsAutoFill() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Uses request code 13, the code onActivityResult checks, so a result returned there
            // also prefills the form. A credential passed straight to this callback is prefilled
            // here. Nothing happens without an activity.
            ISmartLockApi.Utils.getInstance().retrieve(activity, 13, credential -> {
                LoginHelper.prefillCredentials(LoginFragment.this, credential);
                // The callback has a Kotlin function type and must return a value; null is
                // returned as its result.
                return null;
            });
        }
    }

    @Override
    public void setIsSettings(boolean isSettings) {
        mLoginViewControl.setIsSettings(isSettings);
    }

    @Override
    public void setUpdateRequested(boolean updateRequested) {
        // Only stored here; it takes effect on the next onResume.
        mUpdateRequested = updateRequested;
    }

    @Override
    public void showErrorView(String errorMessage) {
        mLoginViewControl.showErrorViewAction(errorMessage);
    }

    @Override
    public void showPrivacyPolicy(Bundle bundle) {
        // Large screens show the whole bundle in a dialog. Other screens read two keys from the
        // bundle and add an OptInDialogFragment into frame_content on the back stack, under the
        // tag policy.
        if (HorizonConfig.getInstance().isLarge()) {
            IDialogManager.Impl.get().showDialog(0, getFragmentManager(), bundle, OptInDialog::newInstance);
            return;
        }
        // A missing FOR_READ reads as false, and a missing CONTENT_TYPE passes null to the
        // builder.
        boolean forRead = bundle.getBoolean("FOR_READ", false);
        Serializable contentType = bundle.getSerializable("CONTENT_TYPE");

        OptInDialogFragment fragment = OptInDialogFragment.newInstance(OptInModel.builder()
                .setForRead(forRead)
                .setEnumContentType(contentType)
                .build());
        FragmentManagerExtension.addFragmentWithBackStackTag(getFragmentManager(), R.id.frame_content, fragment,
                "policy");
    }

    @Override
    public void showProgress() {
        mLoginViewControl.setProgressAction(getView(), View.VISIBLE);
    }

    @Override
    public void showView() {
        // The removed-account flag is reset first, even when the method then returns early because
        // there is no activity or view.
        PreferenceUtils.setUserRemovedAccount(false);
        FragmentActivity activity = getActivity();
        View container = getView();
        if (activity == null || container == null) {
            return;
        }

        HorizonConfig horizonConfig = HorizonConfig.getInstance();

        View ssoLogo = container.findViewById(R.id.sso_hzn_logo);
        FormsInputView passwordFormInputView = getPasswordFormInputView();
        FormsInputView userNameFormInputView = getUserNameFormInputView();

        boolean isSsoEnabled = horizonConfig.isUseSso();

        // In SSO mode the logo and both fields are set to GONE. Otherwise focus goes to the user
        // name field.
        if (isSsoEnabled) {
            UiUtil.setVisibilityWithNPECheck(View.GONE, ssoLogo, passwordFormInputView, userNameFormInputView);
        } else if (userNameFormInputView != null) {
            userNameFormInputView.requestInputViewFocus();
        }

        // Fills the form from stored credentials before the button, links and country list are
        // wired.
        mLogin.fillUiFromCredential(activity, container);
        mLoginViewControl.initButtonAndContainer(container);
        mLoginViewControl.initNavigationLinksClickListener(container);
        mLoginViewControl.initChangeCountryList(container);
        // The app needs a country (every back-office path holds it): a first start asks for one.
        if (StringUtil.isEmpty(horizonConfig.getCountryCode())) {
            mLogin.changeCountry();
        }
        mLogin.initDebugUsers(container);
        mLoginViewControl.initInAppFlowControl(container);

        if (isFromSettings()) {
            // Settings-specific setup runs after all the shared initialisation.
            mLoginViewControl.initLoginFromSettings(container);
        }

        // Auto-fill is requested only for the credential form, since the SSO branch above hides
        // the fields it would fill.
        if (!isSsoEnabled) {
            this.requestCredentialsAutoFill();
        }
    }

    @Override
    public void signinComplete() {
        // Uses only the behaviour from the arguments, not the responder fallback in
        // getLoginRelatedBehaviour, so with none set this does nothing.
        if (mLoginRelatedBehaviour != null) {
            mLoginRelatedBehaviour.loadMainMenu();
        }
    }

    @Override
    public void updateBundle(Bundle bundle) {
        // Copies into the arguments only the user name and password keys present in the given
        // bundle. An absent key keeps its earlier value, and a null bundle changes nothing.
        if (bundle != null) {
            if (bundle.containsKey("extra_login_username")) {
                getArguments().putString("extra_login_username",
                        bundle.getString("extra_login_username"));
            }
            if (bundle.containsKey("extra_login_password")) {
                getArguments().putString("extra_login_password",
                        bundle.getString("extra_login_password"));
            }
        }
    }
}
