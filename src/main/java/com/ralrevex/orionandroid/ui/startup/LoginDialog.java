/*
 * Login dialog fragment that wires an ILogin and an ILoginViewControl to its own views and serves
 * as their ILoginView. onDialogCreated finds the username, password and login-button views and
 * attaches one overlay detection handler to them. onCreateDialog builds login and
 * loginViewControl, makes the dialog non-modal when IS_CLEAR_DIM_BEHIND_FLAG is set, and calls
 * showView. showView lays out SSO or form mode, wires the controls and asks Smart Lock for saved
 * credentials. Error, pause, resume and result callbacks forward to loginViewControl. Progress
 * blocks touches on both windows. A finished login refreshes the host activity's menu or continues
 * its pending flow.
 */
package com.ralrevex.orionandroid.ui.startup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.credentials.Credential;
import com.ralrevex.horizon.ui.base.PrimaryButton;
import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.horizon.ui.base.forms.IOverlayDetectionHandler;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.auth.LoginHelper;
import com.ralrevex.orionandroid.auth.LoginRunnableHelper;
import com.ralrevex.orionandroid.basedialogfragment.BaseDialogFragment;
import com.ralrevex.orionandroid.basedialogfragment.dialog.IBackPressedDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.basedialogfragment.model.LayoutDimens;
import com.ralrevex.orionandroid.componentprovider.bulk.IBulkListingManager;
import com.ralrevex.orionandroid.extensions.ContextKt;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.inAppFlow.utils.ConfigOverlaperUtils;
import com.ralrevex.orionandroid.login.smartlock.ISmartLockApi;
import com.ralrevex.orionandroid.model.websession.WebSession;
import com.ralrevex.orionandroid.network.login.credentials.Credentials;
import com.ralrevex.orionandroid.ui.activity.BaseMenuFragment;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity;
import com.ralrevex.orionandroid.ui.base.interfaces.ILoginRelatedBehaviour;
import com.ralrevex.orionandroid.ui.countrySelect.CountrySelectDialog;
import com.ralrevex.orionandroid.ui.settings.terms.OptInDialog;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.xcore.impl.utils.PreferenceUtils;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class LoginDialog extends BaseDialogFragment implements IBackPressedDialog,
        ILoginRelatedBehaviour, ILoginView {
    /**
     * Koin resolves it on first use; the Lazy itself is passed to ILogin.Impl.newInstance, not its
     * value.
     */
    private final Lazy<IBulkListingManager> bulkListingManager = KoinJavaComponent.inject(IBulkListingManager.class);
    /**
     * Both fields are created in onCreateDialog; onResume null-checks loginViewControl, while the
     * other callers use it directly.
     */
    private ILogin login;
    private ILoginViewControl loginViewControl;
    /**
     * The three view fields are set in onDialogCreated and stay null if the layout lacks the ids.
     */
    private FormsInputView userNameInput;
    private FormsInputView passwordInput;
    private PrimaryButton loginButton;
    /**
     * Stored by setUpdateRequested and passed to onResumeAction on each resume.
     */
    private boolean updateRequested;
    /**
     * From IS_CLEAR_DIM_BEHIND_FLAG. When true, the dialog does not dim and is non-modal, back
     * also finishes the activity, and the SSO logo stays hidden.
     */
    private boolean clearDimBehindFlag;
    private IOverlayDetectionHandler overlayDetectionHandler;

    /**
     * A null Bundle becomes an empty one, so the getArguments reads for FROM_SETTINGS and LAYOUT
     * have a Bundle to read.
     */
    public static LoginDialog newInstance(Bundle args) {
        LoginDialog frag = new LoginDialog();
        frag.setArguments(args == null ? new Bundle() : args);
        return frag;
    }

    @Override
    public boolean backPressedBtn(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        // Only the key-up of BACK is consumed; key-down and other keys return false and get
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (clearDimBehindFlag) {
                finishActivity();
            }
            // Back closes every dialog the manager holds, not only this one.
            mDialogManager.clearDialogs();
            return true;
        }
        return false;
    }

    @Override
    public void blockAccount() {
        loginViewControl.blockAccountAction(getView());
    }

    @Override
    public void clearInputFields() {
        FormsInputView userNameView = getUserNameFormInputView();
        FormsInputView passwordView = getPasswordFormInputView();

        if (passwordView != null) {
            passwordView.setText("");
        }

        if (userNameView != null) {
            userNameView.setText("");
        }

    }

    @Override
    public void closeDialog() {
        mDialogManager.closeDialog();
    }

    @Override
    public void continueLoginAfterOptInCheck(final WebSession session, final Credentials credentials) {
        // If the fragment is detached, showProgress does nothing and the run falls back to Login's
        // activity when that is alive. With neither activity, nothing runs.
        FragmentActivity context = getActivity();

        showProgress();
        if (context != null) {
            login.getLoginRunnable(context, credentials).run();
        } else if (ContextKt.isContextAlive(login.getLocalActivity())) {
            login.getLoginRunnable(login.getLocalActivity(), credentials).run();
        }
    }

    @Override
    public void fragmentFinishActivity() {
        finishActivity();
    }

    @SuppressLint("ResourceType")
    @Override
    public LayoutDimens getDialogDimensions() {
        // The width is a fixed dimension; only the height depends on mode.
        int width = mResources.getDimensionPixelSize(R.dimen.DIALOG_CONTENT_FRAGMENT_WIDTH);
        int height = getDialogHeight();
        return new LayoutDimens(width, height);
    }

    @Override
    public int getDialogHeight() {
        // Settings or SSO mode takes the height from the BaseDialog style's layout_height, with
        // WRAP_CONTENT when the style leaves it undefined. Plain form mode uses the fixed
        // login_dialog_height.
        boolean isSettings = getArguments().getBoolean("FROM_SETTINGS", false);
        boolean isSsoLoginUsed = HorizonConfig.getInstance().isUseSso();
        if (isSettings || isSsoLoginUsed) {
            int[] attr = {android.R.attr.layout_height};
            TypedArray a = getActivity().getTheme().obtainStyledAttributes(getStyleId(), attr);
            int height = a.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A TypedArray must be recycled once read.
            a.recycle();
            return height;
        } else {
            return mResources.getDimensionPixelSize(R.dimen.login_dialog_height);
        }
    }

    @Override
    public int getLayoutId() {
        // A missing LAYOUT key gives 0.
        return getArguments().getInt("LAYOUT");
    }

    @Override
    public PrimaryButton getLoginButtonView() {
        return loginButton;
    }

    @Override
    public ILoginRelatedBehaviour getLoginRelatedBehaviour() {
        return findFirstResponderFor(ILoginRelatedBehaviour.class);
    }

    @Override
    public FormsInputView getPasswordFormInputView() {
        return passwordInput;
    }

    @Override
    public int getStyleId() {
        return R.style.BaseDialog;
    }

    @Override
    public FormsInputView getUserNameFormInputView() {
        return userNameInput;
    }

    @Override
    public void hideErrorView() {
        loginViewControl.hideErrorViewAction();
    }

    @Override
    public void hideProgress() {
        // Mirrors showProgress. In non-SSO mode it restores touch on both windows and hides the
        // progress view; in SSO mode or when detached it does nothing.
        if (getActivity() != null && !HorizonConfig.getInstance().isUseSso()) {
            Window window = getActivity().getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            mDialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loginViewControl.setProgressAction(mDecorationView, View.INVISIBLE);
        }
    }

    @Override
    public boolean isSettings() {
        // Always false here; the flag set through setIsSettings is held by loginViewControl.
        return false;
    }

    @Override
    public void loadMainMenu() {
        // Falls back to Login's activity when the dialog is detached.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            activity = login.getLocalActivity();
        }
        // A menu activity gets its items and drawer refreshed. A title card activity resumes the
        // pending login runnable, marked with LOGIN_RUNNABLE_ENABLED. The sign-in page moves on.
        if (activity instanceof BaseMenuActivity) {
            BaseMenuActivity baseMenuActivity = (BaseMenuActivity) activity;
            BaseMenuFragment menuFragment = baseMenuActivity.getMenuFragment();
            if (menuFragment != null) {
                menuFragment.updateMenuItems();
                menuFragment.resetNavigationDrawer();
            }
        } else if (activity instanceof TitleCardActivity && LoginRunnableHelper.getInstance().withRunnable()) {
            Intent intent = new Intent();
            intent.putExtra("LOGIN_RUNNABLE_ENABLED", true);
            LoginRunnableHelper.getInstance().startRunnable(activity, intent);
        } else if (activity instanceof ILoginRelatedBehaviour) {
            // the sign-in page that hosts the dialog (the tablet's) goes on to the main screen
            ((ILoginRelatedBehaviour) activity).loadMainMenu();
        }

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13 is the request code passed to the Smart Lock retrieve in requestCredentialsAutoFill.
        // Any result other than RESULT_OK leaves the fields untouched.
        if (requestCode == 13) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // Fills the fields from the Credential parcelable carried by the result.
            LoginHelper.prefillCredentials(this, data.<Credential>getParcelableExtra("com.google.android.gms.credentials.Credential"));
        } else {
            loginViewControl.onActivityResultAction(requestCode, resultCode, data);
        }
    }

    @Override
    public void onChangeCountry() {
        // Country select opens in settings mode with dimming kept, through the same manager that
        // shows this dialog.
        Bundle bundle = new Bundle();
        bundle.putBoolean("FROM_SETTINGS", true);
        bundle.putBoolean("IS_CLEAR_DIM_BEHIND_FLAG", false);
        mDialogManager.showDialog(0, getFragmentManager(), bundle, CountrySelectDialog::newInstance);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Bundle arguments = getArguments();
        // login comes first because the view control takes it as a constructor argument.
        login = ILogin.Impl.newInstance(activity, mDecorationView, this, bulkListingManager);
        loginViewControl = ILoginViewControl.Impl.newInstance(activity, login, this);
        loginViewControl.onActivityCreatedTabletAction(mDecorationView, arguments);
        clearDimBehindFlag = arguments.getBoolean("IS_CLEAR_DIM_BEHIND_FLAG", false);

        // Without dimming and with FLAG_NOT_TOUCH_MODAL, touches outside the dialog reach the
        // window behind. Clearing FLAG_WATCH_OUTSIDE_TOUCH stops them being reported to the
        // dialog.
        if (clearDimBehindFlag && mDialogWindow != null) {
            mDialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mDialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            mDialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }

        // Without an activity, orientation setup and showView are skipped.
        if (activity == null) {
            return dialog;
        }
        HorizonConfig.getInstance().setupOrientation(activity);

        if (mDecorationView != null) {
            showView();
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overlayDetectionHandler = null;
    }

    @Override
    public void onDialogCreated(View decorationView) {
        super.onDialogCreated(decorationView);
        if (mDecorationView != null) {
            // One handler is shared by the username field, the password field and the login
            // button, and it is created only when the decoration view exists.
            overlayDetectionHandler = new OverlayDetectionHandler(getContext());

            userNameInput = mDecorationView.findViewById(R.id.userNameEntry);
            if (userNameInput != null) {
                userNameInput.setOverlayDetectionEnabled(true);
                userNameInput.setOnOverlayDetectionHandler(overlayDetectionHandler);
            }
            passwordInput = mDecorationView.findViewById(R.id.passwordEntry);
            if (passwordInput != null) {
                passwordInput.setOverlayDetectionEnabled(true);
                passwordInput.setOnOverlayDetectionHandler(overlayDetectionHandler);
            }

            loginButton = mDecorationView.findViewById(R.id.login_button);
            if (loginButton != null) {
                loginButton.setOverlayDetectionHandler(overlayDetectionHandler);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        loginViewControl.onPauseAction();
    }

    @Override
    public void onResume() {
        // The call is skipped when onCreateDialog has not yet built the control; it runs before
        // super.onResume.
        if (loginViewControl != null) {
            loginViewControl.onResumeAction(updateRequested);
        }
        super.onResume();
    }

    @Override
    public void requestCredentialsAutoFill() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The lambda prefills from a credential handed back directly. A result that instead
            // arrives in onActivityResult with code 13 takes the same prefill.
            ISmartLockApi.Utils.getInstance().retrieve(activity, 13, credential -> {
                LoginHelper.prefillCredentials(LoginDialog.this, credential);
                // Returning null satisfies the Kotlin function type's Unit result.
                return null;
            });
        }
    }

    @Override
    public void setIsSettings(boolean isSettings) {
        loginViewControl.setIsSettings(isSettings);
    }

    @Override
    public void setUpdateRequested(boolean updateRequested) {
        this.updateRequested = updateRequested;
    }

    @Override
    public void showErrorView(String text) {
        loginViewControl.showErrorViewAction(text);
    }

    @Override
    public void showOnboardHelp() {
        // Moves to the main menu, then drops progress and closes every dialog the manager holds.
        loadMainMenu();
        hideProgress();
        mDialogManager.clearDialogs();

    }

    @Override
    public void showPrivacyPolicy(final Bundle bundle) {
        // Uses the shared manager from IDialogManager.Impl.get rather than this fragment's
        // mDialogManager.
        IDialogManager dialogManager = IDialogManager.Impl.get();
        dialogManager.showDialog(0, getFragmentManager(), bundle, OptInDialog::newInstance);
    }

    @Override
    public void showProgress() {
        // In non-SSO mode, touches are blocked on the activity window and the dialog window while
        // progress shows; hideProgress clears the same flags. SSO mode and a detached fragment
        // skip all of it.
        if (getActivity() != null && !HorizonConfig.getInstance().isUseSso()) {
            Window window = getActivity().getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            mDialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loginViewControl.setProgressAction(mDecorationView, View.VISIBLE);
        }
    }

    @Override
    public void showView() {
        // Cleared on every call, even when the rest returns early for a missing activity or view.
        PreferenceUtils.setUserRemovedAccount(false);

        FragmentActivity activity = getActivity();
        if (activity == null || mDecorationView == null) {
            return;
        }

        Button dialogButtonCancel = mDecorationView.findViewById(R.id.button_cancel);
        // SSO mode hides both inputs and keeps button text in mixed case, and shows the SSO logo
        // only when the dialog dims. Form mode uppercases both buttons.
        if (HorizonConfig.getInstance().isUseSso()) {
            if (!clearDimBehindFlag) {
                UiUtil.setVisibility(mDecorationView.findViewById(R.id.sso_hzn_logo), View.VISIBLE);
            }
            UiUtil.setVisibilityWithNPECheck(View.GONE, getUserNameFormInputView());
            UiUtil.setVisibilityWithNPECheck(View.GONE, getPasswordFormInputView());
            UiUtil.setTextAllCapsSafely(false, loginButton, dialogButtonCancel);
        } else {
            UiUtil.setTextAllCapsSafely(loginButton, true);
            UiUtil.setTextAllCapsSafely(dialogButtonCancel, true);
            UiUtil.setTextAllCapsSafely(true, loginButton, dialogButtonCancel);
        }

        // The fields are filled from credentials before the buttons, links and country list are
        // wired; Smart Lock is asked last.
        login.fillUiFromCredential(activity, mDecorationView);
        loginViewControl.initButtonAndContainer(mDecorationView);
        loginViewControl.initNavigationLinksClickListener(mDecorationView);
        loginViewControl.initChangeCountryList(mDecorationView);
        login.initDebugUsers(mDecorationView);

        if (ConfigOverlaperUtils.isInAppFlowEnabled()) {
            loginViewControl.initInAppFlowControl(mDecorationView);
        }
        requestCredentialsAutoFill();
    }

    @Override
    public void signinComplete() {
        loadMainMenu();
        // Local broadcast sent after the menu reload, so in-app receivers see the new login state.
        Intent intent = new Intent("action_login_logout");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void updateBundle(Bundle bundle) {
        // Copies only the username and password keys that are present. For example, a bundle
        // holding only extra_login_username updates that key and keeps the stored password; a null
        // bundle changes nothing.
        if(bundle!=null) {
            Bundle arguments = getArguments();
            if (bundle.containsKey("extra_login_username")) {
                arguments.putString("extra_login_username", bundle.getString("extra_login_username"));
            }
            if (bundle.containsKey("extra_login_password")) {
                arguments.putString("extra_login_password", bundle.getString("extra_login_password"));
            }
        }
    }
}
