/*
 * Phone settings screen that turns a SettingsItem into a fragment added over R.id.content on the
 * back stack. Taps, a default item passed in the arguments and a pending item replayed on resume
 * all go through handleSettingsItem. Account-bound items go through openSettingsItem. It shows the
 * fragment at once for a valid user; otherwise it records the item as pending and starts login
 * with a runnable that shows the same fragment. Login state is rechecked on activity creation and
 * layout refresh, so a logout while account settings are open removes them and asks for login
 * again.
 */
package com.ralrevex.orionandroid.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralrevex.horizon.ui.anim.SlidingAnimationSupport;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.auth.LoginHelper;
import com.ralrevex.orionandroid.auth.LoginRunnableModel;
import com.ralrevex.orionandroid.extensions.FragmentManagerExtension;
import com.ralrevex.orionandroid.extensions.FragmentTransactionExtension;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity;
import com.ralrevex.orionandroid.ui.base.helper.MonkeyHelper;
import com.ralrevex.orionandroid.ui.settings.devicemanagment.DeviceManagementFragment;
import com.ralrevex.orionandroid.ui.settings.diagnostics.DiagnosticsSettingsFragment;
import com.ralrevex.orionandroid.ui.settings.faqsettings.FAQSettingsFragment;
import com.ralrevex.orionandroid.ui.settings.parent.control.ParentalControlBaseFragment;
import com.ralrevex.orionandroid.ui.settings.policy.PolicyOptInFragment;
import com.ralrevex.orionandroid.ui.settings.profiles.AccountAndProfilesFragment;
import com.ralrevex.orionandroid.ui.settings.recordings.RecordingsPaddingFragment;
import com.ralrevex.orionandroid.ui.settings.terms.RecommendationFragment;
import com.ralrevex.orionandroid.ui.settings.terms.TermsOptInFragment;
import com.ralrevex.orionandroid.ui.settings.tvsetting.ImpressumFragment;
import com.ralrevex.orionandroid.ui.settings.tvsetting.TVSettingsFragment;
import com.ralrevex.orionandroid.ui.settings.tvsetting.obo.FavoriteChannelFragment;
import com.ralrevex.orionandroid.ui.startup.MyMediaBoxesFragment;
import com.ralrevex.orionandroid.ui.startup.onboard.OnboardFragment;

import java.io.Serializable;

public class PhoneSettingsFragment extends CommonSettingsFragment implements
        VerificationFragment.OnVerifiedListener {

    /**
     * Login gate shared by every account-bound item. A valid user always gets the animated
     * transition, whatever animation flag handleSettingsItem received.
     */
    private void openSettingsItem(final Fragment fragment, SettingsItem item) {
        if (isValidUser()) {
            showFragment(fragment, null, true);
        } else {
            setPendingSettingsItem(item);
            requireLoginFor(fragment, item);
        }
    }

    /**
     * Does nothing when the fragment is detached, meaning there is no activity or fragment
     * manager. With animation, the sliding helper begins the transaction; without it, the fragment
     * currently in R.id.content is hidden explicitly. Either way the new fragment is added on top
     * rather than replacing the old one, so Back restores the previous screen.
     */
    private void showFragment(final Fragment fragment, final String backStackTag, boolean animation) {
        FragmentActivity activity = getActivity();
        FragmentManager fragmentManager = getFragmentManager();

        if (activity != null
                && fragmentManager != null) {
            FragmentTransaction transaction;
            if (animation) {
                transaction = SlidingAnimationSupport.beginTransaction(activity, fragmentManager, true);
            } else {
                transaction = fragmentManager.beginTransaction()
                        .hide(fragmentManager.findFragmentById(R.id.content));
            }
            transaction.add(R.id.content, fragment)
                    .addToBackStack(backStackTag);
            FragmentTransactionExtension.commit(transaction, fragmentManager);
        }
    }

    /**
     * Favourite channels are shown only when virtual profiles are available and limited mode is
     * off; any other combination falls back to TV settings. Both routes require login.
     */
    private void openChannelSettings(SettingsItem item) {
        final Fragment fragment;
        HorizonConfig horizonConfig = HorizonConfig.getInstance();
        if (horizonConfig.isVirtualProfilesAvailable()
                && !horizonConfig.isVPLimitedMode()) {
            fragment = FavoriteChannelFragment.newInstance();
        } else {
            fragment = TVSettingsFragment.newInstance();
        }
        openSettingsItem(fragment, item);
    }

    /**
     * The animation flag is honoured only for LANGUAGE and STREAM_SETTINGS; every other branch
     * either animates or goes through openSettingsItem. MY_DEVICES, CHANGE_PIN and INFO have no
     * case here and do nothing.
     */
    private void handleSettingsItem(SettingsItem item, boolean animation) {
        switch (item) {
            case ACCOUNT_AND_PROFILES:
                openAccountAndProfiles();
                break;
            case LANGUAGE:
                showFragment(new ProfileLanguageFragment(), null, animation);
                break;
            case MY_TV_CHANNELS:
                openChannelSettings(SettingsItem.MY_TV_CHANNELS);
                break;
            case DEVICE_MANAGMENT:
                openDeviceManagement();
                break;
            case MY_MEDIABOXES:
                openMediaBoxes();
                break;
            case PARENTAL_CONTROL:
                openSettingsItem(ParentalControlBaseFragment.newInstance(),
                                 SettingsItem.PARENTAL_CONTROL);
                break;
            case RECOMMENDATIONS_SETTINGS:
                openSettingsItem(
                        RecommendationFragment.newInstance(),
                        SettingsItem.RECOMMENDATIONS_SETTINGS);
                break;
            // The FAQ, diagnostics, terms, privacy and impressum screens go on the back stack
            // under the "settings" tag and need no login.
            case FAQ:
                showFragment(new FAQSettingsFragment(), "settings", true);
                break;
            case DIAGNOSTICS:
                showFragment(new DiagnosticsSettingsFragment(), "settings", true);
                break;
            case TERMS_AND_CONDITIONS:
                Bundle termsBundle = new Bundle();
                termsBundle.putBoolean("EXTRA_FROM_SETTINGS", true);
                showFragment(TermsOptInFragment.newInstance(termsBundle),
                             "settings", true);
                break;
            case PRIVACY_POLICY:
                Bundle privacyBundle = new Bundle();
                privacyBundle.putBoolean("EXTRA_FROM_SETTINGS", true);
                showFragment(PolicyOptInFragment.newInstance(privacyBundle),
                             "settings", true);
                break;
            case IMPRESSUM:
                showFragment(new ImpressumFragment(), "settings", true);
                break;
            case HELP:
                showFragment(new OnboardFragment(), null, true);
                break;
            case STREAM_SETTINGS:
                showFragment(AppPreferencesFragment.newInstance(), null, animation);
                break;
            case DEV_SETTINGS:
                // The factory may return null, and then nothing is shown.
                Fragment fragment = createDevSettingsFragmentInstance();
                if (fragment != null) {
                    showFragment(fragment, null, true);
                }
                break;

            case RECORDINGS:
                openSettingsItem(
                        RecordingsPaddingFragment.newInstance(), SettingsItem.RECORDINGS
                );
                break;
        }
    }

    private void openAccountAndProfiles() {
        AccountAndProfilesFragment fragment = new AccountAndProfilesFragment();
        openSettingsItem(fragment, SettingsItem.ACCOUNT_AND_PROFILES);
    }

    /**
     * The cast requires the host to be a BaseMenuActivity, and nothing happens when the fragment
     * is detached. The runnable handed to the login flow refreshes the buttons on the current view
     * and then shows the fragment kept from the original request.
     */
    private void requireLoginFor(final Fragment targetFragment, SettingsItem settingsItem) {
        BaseMenuActivity menuActivity = (BaseMenuActivity) getActivity();
        if (menuActivity != null) {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    updateButtons(getView());
                    showFragment(targetFragment, null, true);
                }
            };
            LoginRunnableModel loginModel = new LoginRunnableModel(menuActivity, runnable, settingsItem, true, false, false);
            LoginHelper.startLoginActivity(loginModel);
        }
    }

    private void openMediaBoxes() {
        Bundle args = new Bundle();
        // Reuses MyMediaBoxesFragment with the settings layout and FROM_SETTINGS set, and still
        // goes through the login gate.
        args.putInt("LAYOUT", R.layout.fragment_settings_mediabox);
        args.putBoolean("FROM_SETTINGS", true);
        MyMediaBoxesFragment mediaBoxesFragment = MyMediaBoxesFragment.newInstance(args);
        openSettingsItem(mediaBoxesFragment, SettingsItem.MY_MEDIABOXES);
    }

    private void openDeviceManagement() {
        DeviceManagementFragment fragment = DeviceManagementFragment.newInstance();
        openSettingsItem(fragment, SettingsItem.DEVICE_MANAGMENT);
    }

    /**
     * Left empty, so no button passed in is recorded here.
     */
    @Override
    protected void addButtonToList(View button) {
    }

    /**
     * Declared final, so subclasses cannot replace the re-login check that runs on refresh.
     */
    @Override
    final void refreshLayout() {
        reloginAccountIfNeeded();
    }

    /**
     * Acts only when the user is logged out and the fragment in R.id.content is an
     * AccountAndProfilesFragment. It removes that fragment, pops its back stack entry, and passes
     * the same instance to requireLoginFor so the login runnable can show it again. It expects the
     * fragment manager to be available.
     */
    private void reloginAccountIfNeeded() {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.content);
        if (!HorizonConfig.getInstance().isLoggedIn() && fragment instanceof AccountAndProfilesFragment) {
            fragmentManager
                    .beginTransaction()
                    .remove(fragment)
                    .commit();
            fragmentManager.popBackStack();
            requireLoginFor(fragment, SettingsItem.ACCOUNT_AND_PROFILES);
        }
    }

    @Override
    public String getOmniturePage() {
        return "Settings";
    }

    @Override
    public int getToolbarContainerPosition() {
        return 1;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_phone_settings;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // SettingsFragment's login-status receiver also calls this method with a null state. Each
        // LOGIN_STATUS_CHANGED broadcast received while resumed therefore tracks the settings page
        // again and rechecks login.
        ILgiTracker.Impl.get().trackPageSettings();
        reloginAccountIfNeeded();
    }

    @Override
    public void onClick(View view) {
        // Every click is ignored while MonkeyHelper.isMonkey() returns true.
        if (MonkeyHelper.isMonkey()) {
            return;
        }

        // Expects the SettingsItem as the view tag; a view with no tag is ignored.
        SettingsItem settingsItem = (SettingsItem) view.getTag();
        if (settingsItem == null) {
            return;
        }

        handleSettingsItem(settingsItem, true);

        // Clears any pending item recorded while this click was handled, so onResume does not
        // replay it.
        resetPendingSettingsItem();
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            // The media box button is set up again on every resume, provided the settings
            // container exists.
            ViewGroup rootView = (ViewGroup) view.findViewById(R.id.settings_container);
            if (rootView != null) {
                initMediaBoxesButton(rootView);
            }
        }

        // Replays an item recorded by openSettingsItem and then clears it, so it is handled once.
        // If the user is still not valid, handling it records it again and starts login again.
        if (getPendingSettingsItem() != null) {
            handleSettingsItem(getPendingSettingsItem(), true);
            resetPendingSettingsItem();
        }
    }

    @Override
    public void onVerified(Fragment fragment) {
        // Adds the fragment passed back by VerificationFragment over R.id.content on the back
        // stack.
        FragmentManagerExtension.addFragmentWithBackStackTag(getFragmentManager(), R.id.content, fragment, null);
    }

    @Override
    public void onViewCreated(View view) {
        // Opens the item given to newInstance(SettingsItem) when the view is created.
        // LOCALE_CHANGED turns animation off: with LANGUAGE and LOCALE_CHANGED true, the language
        // screen is added by hiding the current fragment. When that key is absent, getBoolean
        // returns false and the transition animates. The argument is then set to null so a
        // recreated view does not open the item again.
        Bundle args = getArguments();
        if (args != null) {
            Serializable serializable = args.getSerializable("DEFAULT_SETTINGS_ITEM");
            if (serializable != null) {
                SettingsItem settingsItem = (SettingsItem) serializable;
                handleSettingsItem(settingsItem, !args.getBoolean("LOCALE_CHANGED"));
                resetPendingSettingsItem();
                args.putSerializable("DEFAULT_SETTINGS_ITEM", null);
            }
        }
    }

    public static PhoneSettingsFragment newInstance() {
        return new PhoneSettingsFragment();
    }

    /**
     * The item is stored under DEFAULT_SETTINGS_ITEM and opened by onViewCreated.
     */
    public static PhoneSettingsFragment newInstance(SettingsItem settingsItem) {
        PhoneSettingsFragment fragment = new PhoneSettingsFragment();
        Bundle args = new Bundle();
        args.putSerializable("DEFAULT_SETTINGS_ITEM", settingsItem);
        fragment.setArguments(args);
        return fragment;
    }
}
