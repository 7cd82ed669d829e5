package com.ralrevex.orionandroid.ui.startup;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralrevex.externalbudnlemodule.inappmodule.ui.INavigator;
import com.ralrevex.horizon.ui.base.PrimaryButton;
import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.auth.LoginRunnableHelper;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.inAppFlow.ui.InAppFlowLandingFragment;
import com.ralrevex.orionandroid.inAppFlow.ui.InAppFlowLauncher;
import com.ralrevex.orionandroid.model.dvr.BoxType;
import com.ralrevex.orionandroid.model.websession.WebSession;
import com.ralrevex.orionandroid.network.login.ICredentialManager;
import com.ralrevex.orionandroid.network.login.credentials.Credentials;
import com.ralrevex.orionandroid.ui.activity.BaseActivity;
import com.ralrevex.orionandroid.ui.activity.MainActivity;
import com.ralrevex.orionandroid.ui.activity.MainTabletActivity;
import com.ralrevex.orionandroid.ui.base.interfaces.ILoginRelatedBehaviour;
import com.ralrevex.orionandroid.ui.countrySelect.CountrySelectDialog;
import com.ralrevex.orionandroid.ui.settings.LoginRelatedBehaviourHolder;
import com.ralrevex.orionandroid.ui.settings.OptedInHelper;
import com.ralrevex.orionandroid.ui.settings.virtualprofiles.VirtualProfilesDialogFragment;
import com.ralrevex.orionandroid.ui.startup.optinflow.OptInFlowHelper;
import com.ralrevex.orionandroid.ui.startup.optinflow.OptInFlowStateResolver;
import com.ralrevex.orionandroid.ui.startup.welcome.eos.EosWelcomeActivity;
import com.ralrevex.orionandroid.ui.startup.welcome.eos.IEOSWelcomeNavigator;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;

/**
 * The login screen that LaunchActivity forwards to, with the launch extras (NEW_INSTALLATION,
 * APP_UPDATED, deep links). It hosts the login page in frame_content: the tablet page on large
 * screens, else the phone page. The pages find this activity as their ILoginRelatedBehaviour; a
 * finished login shows the opt-ins that the session asks for, the welcome to a new EOS customer,
 * then goes back to the settings page or title card that asked for it (LoginHelper.startLoginActivity),
 * or opens the main screen with the same extras and data. The tablet page's in-app flow landing
 * (InAppFlowLandingFragment) finds it as its INavigator, and as the ILoginView that shows the
 * progress of its anonymous start.
 */
public class SignInActivity extends BaseActivity implements ILoginRelatedBehaviour, INavigator, ILoginView {

    static final int REQUEST_CODE_WELCOME = 111;

    /** The opt-in states (OptInFlowHelper) already shown: each is asked once. */
    private final Set<Integer> shownOptIns = new HashSet<>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The login page belongs to the country: a closed country list builds it again for the chosen one.
        // A closed profile creation (the EOS welcome's choice) leaves the sign-in.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f instanceof CountrySelectDialog && !isDestroyed() && !fm.isStateSaved()) {
                    showLoginPage(getIntent().getExtras());
                } else if (f instanceof VirtualProfilesDialogFragment && !isFinishing() && !fm.isStateSaved()) {
                    leaveSignIn();
                }
            }
        }, false);
        // A returning user goes on with the kept session, whose token LaunchActivity blanked and the
        // stored sign-in's refresh token renews on the first call; a page that asks for a sign-in shows it, as does a
        // forced one (a session that can't be renewed).
        if (savedInstanceState == null && HorizonConfig.getInstance().isLoggedIn() && !getIntent().getBooleanExtra("FROM_SETTINGS", false)
                && !ICredentialManager.Impl.get().getCredentials().isAnon() && !getIntent().getBooleanExtra("EXTRA_IS_FORCE_LOGIN", false)) {
            loadMainMenu();
            return;
        }
        // A recreated activity gets its page back from the fragment manager.
        if (savedInstanceState == null) {
            showLoginPage(getIntent().getExtras());
        }
    }

    private void showLoginPage(Bundle extras) {
        final Fragment page;
        if (HorizonConfig.getInstance().isLarge()) {
            // The tablet page reads the country's landing state: a first start asks for the country first.
            if (StringUtil.isEmpty(HorizonConfig.getInstance().getCountryCode())) {
                onChangeCountry();
                return;
            }
            page = LoginTabletFragment.newInstance(extras);
        } else {
            page = LoginFragment.newInstance(LoginFragmentParams.builder()
                    .setLayoutId(HorizonConfig.getInstance().isUseSso() ? R.layout.fragment_login_sso : R.layout.fragment_login)
                    .setFromSettings(getIntent().getBooleanExtra("FROM_SETTINGS", false))
                    .setLoginRelatedBehaviour(new LoginRelatedBehaviourHolder(new WeakReference<>(this)))
                    .build());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, page).commit();
    }

    /**
     * A signed-in user first answers the opt-ins that the session asks for (DialogActivity), one
     * at a time; an anonymous session goes straight on.
     */
    @Override
    public void loadMainMenu() {
        final WebSession session = HorizonConfig.getInstance().getSession();
        if (session == null || !HorizonConfig.getInstance().isLoggedIn()) {
            continueAfterOptIns();
            return;
        }
        OptInFlowStateResolver.resolve(session, state -> {
            if (isFinishing() || !shownOptIns.add(state) || state == OptInFlowHelper.STATE_NONE) {
                continueAfterOptIns();
            } else if (state == OptInFlowHelper.STATE_TERMS) {
                OptedInHelper.showOptInTermsScreen(this, null);
            } else if (state == OptInFlowHelper.STATE_RECOMMENDATIONS) {
                OptedInHelper.showOptInRecommendationsScreen(this, null);
            } else {
                OptedInHelper.showOptInSkoScreen(this, null);
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OptedInHelper.REQUEST_CODE_OPT_IN_TERMS
                || requestCode == OptedInHelper.REQUEST_CODE_OPT_IN_RECOMMENDATION
                || requestCode == OptedInHelper.REQUEST_CODE_OPT_IN_SKO) {
            loadMainMenu();
        } else if (requestCode == REQUEST_CODE_WELCOME && data != null
                && data.getSerializableExtra("SELECTED_FLOW") == IEOSWelcomeNavigator.FinishOption.SETUP_PROFILES) {
            VirtualProfilesDialogFragment.newInstance().show(getSupportFragmentManager(), "virtual_profile_create_fragment");
        } else if (requestCode == REQUEST_CODE_WELCOME) {
            leaveSignIn();
        } else if (requestCode == Login.REQUEST_SSO_LOGIN) {
            // the operator's page was opened for the login page (Login.getSsoLoginRunnable), which goes on
            getSupportFragmentManager().findFragmentById(R.id.frame_content).onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == InAppFlowLauncher.IN_APP_FLOW_ACTIVITY_REQUEST_CODE
                && getSupportFragmentManager().findFragmentByTag("dialog") instanceof InAppFlowLandingFragment) {
            // the tablet's landing started the in-app flow (its Register), and goes on with what it finished
            getSupportFragmentManager().findFragmentByTag("dialog").onActivityResult(requestCode, resultCode, data);
        }
    }

    private void continueAfterOptIns() {
        final WebSession session = HorizonConfig.getInstance().getSession();
        final boolean eosCustomer = session != null && session.getCustomer() != null
                && session.getCustomer().getStbType() == BoxType.EOS;
        if (eosCustomer && getIntent().getBooleanExtra("NEW_INSTALLATION", false)) {
            showOnboardHelp();
        } else {
            leaveSignIn();
        }
    }

    /**
     * A sign-in asked for by a settings page goes back to it, which opens its pending item; one
     * asked for by a title card goes back to it and runs the action kept for the sign-in.
     */
    private void leaveSignIn() {
        final Intent launchIntent = getIntent();
        if (launchIntent.getBooleanExtra("FROM_SETTINGS", false)) {
            LoginRunnableHelper.getInstance().setRunnable(null);
            finish();
        } else if (launchIntent.getBooleanExtra("extra_is_from_title_card", false)) {
            LoginRunnableHelper.getInstance().startRunnable(this, new Intent().putExtra("LOGIN_RUNNABLE_ENABLED", true));
            finish();
        } else {
            openMainScreen();
        }
    }

    private void openMainScreen() {
        final Intent intent = new Intent(this, HorizonConfig.getInstance().isLarge() ? MainTabletActivity.class : MainActivity.class);
        final Intent launchIntent = getIntent();
        if (launchIntent.getExtras() != null) {
            intent.putExtras(launchIntent.getExtras());
        }
        intent.setData(launchIntent.getData());
        startActivity(intent);
        finish();
    }

    /**
     * The country list, through the dialog manager, as the other login hosts open it.
     */
    @Override
    public void onChangeCountry() {
        Bundle args = new Bundle();
        args.putBoolean("IS_CLEAR_DIM_BEHIND_FLAG", false);
        IDialogManager.Impl.get().showDialog(0, getSupportFragmentManager(), args, CountrySelectDialog::newInstance);
    }

    /**
     * The landing is completed: the tablet page is built again and shows its login dialog.
     */
    @Override
    public void goToLogin() {
        showLoginPage(getIntent().getExtras());
    }

    /**
     * As goToLogin, with what the in-app flow handed back (action, flow type, login and password).
     */
    @Override
    public void goToLogin(@NonNull Bundle extras) {
        Bundle arguments = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        arguments.putAll(extras);
        showLoginPage(arguments);
    }

    /**
     * The EOS welcome (message, new features, create profile); the sign-in goes on when it ends,
     * through the virtual profiles' creation when the user chose to create a profile.
     */
    @Override
    public void showOnboardHelp() {
        startActivityForResult(new Intent(this, EosWelcomeActivity.class), REQUEST_CODE_WELCOME);
    }

    /**
     * While the landing's anonymous start runs, the screen takes no touches, as the login dialog's.
     */
    @Override
    public void showProgress() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public void hideProgress() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public ILoginRelatedBehaviour getLoginRelatedBehaviour() {
        return this;
    }

    @Override
    public boolean isSettings() {
        return getIntent().getBooleanExtra("FROM_SETTINGS", false);
    }

    // The page has no login form of its own: its pages and dialogs show fields, errors and the privacy policy.

    @Override
    public void blockAccount() {
    }

    @Override
    public void clearInputFields() {
    }

    @Override
    public void closeDialog() {
    }

    @Override
    public void continueLoginAfterOptInCheck(WebSession session, Credentials credentials) {
    }

    @Override
    public void fragmentFinishActivity() {
    }

    @Override
    public PrimaryButton getLoginButtonView() {
        return null;
    }

    @Override
    public FormsInputView getPasswordFormInputView() {
        return null;
    }

    @Override
    public FormsInputView getUserNameFormInputView() {
        return null;
    }

    @Override
    public void hideErrorView() {
    }

    @Override
    public void requestCredentialsAutoFill() {
    }

    @Override
    public void setIsSettings(boolean isSettings) {
    }

    @Override
    public void setUpdateRequested(boolean updateRequested) {
    }

    @Override
    public void showErrorView(String errorMessage) {
    }

    @Override
    public void showPrivacyPolicy(Bundle bundle) {
    }

    @Override
    public void showView() {
    }

    @Override
    public void signinComplete() {
    }

    @Override
    public void updateBundle(Bundle bundle) {
    }
}
