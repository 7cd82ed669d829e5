/*
 * Runs the tablet settings screen: a list of buttons, each tagged with a SettingsItem, beside a
 * content frame (tablet_settings_frame_content) whose child fragment setFragment swaps. A button
 * click goes through onClick to setFragment, which sets the page title, picks a child fragment for
 * the item and marks the matching button selected. Items that need a valid user go through
 * requireLoginActivity. When the user is not valid, it shows TabletSettingsLoginFragment and
 * stores the item as pending, and onLogin later replays it. currentItem and activeItemId keep
 * track of what is shown across refreshes, and currentItem is cleared with the view so that a
 * default is resolved again.
 */
package com.ralrevex.orionandroid.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.extensions.FragmentManagerExtension;
import com.ralrevex.orionandroid.extensions.KeyboardKt;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.legacy.backoffice.BackOfficeChangeListener;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.ui.base.interfaces.ILoginRelatedBehaviour;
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
import com.ralrevex.orionandroid.ui.startup.onboard.TabletSettingsOnboardFragment;
import com.ralrevex.orionandroid.utils.UiUtil;

public class TabletSettingsFragment extends CommonSettingsFragment implements ILoginRelatedBehaviour, VerificationFragment.OnVerifiedListener,
        BackOfficeChangeListener {

    /**
     * Buttons keyed by their item's string resource id and filled by addButtonToList. It stays
     * null until the first button is added, so refresh returns early before then.
     */
    private SparseArray<TextView> buttonViews;
    /**
     * Item now shown in the content frame. Null means showDefaultFragment must resolve a default;
     * it is cleared in onDestroyView and when login is required.
     */
    private SettingsItem currentItem;
    /**
     * String id of the selected button, or -1 before any selection. It is used to deselect the old
     * button and to click it again on refresh(false).
     */
    private int activeItemId = -1;

    /**
     * Reuses currentItem while it is set, so refreshLayout keeps the current page; otherwise it
     * resolves a default first.
     */
    private void showDefaultFragment() {
        if (currentItem == null) {
            currentItem = resolveDefaultItem();
        }

        setFragment(currentItem);
    }

    private SettingsItem resolveDefaultItem() {
        // A pending settings item takes precedence and is consumed here.
        if (getPendingSettingsItem() != null) {
            SettingsItem result = getPendingSettingsItem();
            resetPendingSettingsItem();
            return result;
        }

        // The fallback order is: pending item, then the DEFAULT_SETTINGS_ITEM argument, then
        // ACCOUNT_AND_PROFILES when virtual profiles are available and not in limited mode,
        // otherwise MY_TV_CHANNELS. The argument is read but not removed, so it wins again on
        // every later resolution.
        HorizonConfig conf = HorizonConfig.getInstance();

        SettingsItem defaultItem = conf.isVirtualProfilesAvailable() && !conf.isVPLimitedMode() ? SettingsItem.ACCOUNT_AND_PROFILES : SettingsItem.MY_TV_CHANNELS;
        Bundle arguments = getArguments();
        if (arguments != null) {
            SettingsItem item = (SettingsItem) arguments.getSerializable("DEFAULT_SETTINGS_ITEM");

            // The LOCALE_CHANGED flag is dropped from the arguments once seen; nothing else here
            // acts on its value.
            if (arguments.getBoolean("LOCALE_CHANGED")) {
                arguments.remove("LOCALE_CHANGED");
            }

            if (item != null) {
                defaultItem = item;
            }
        }
        return defaultItem;
    }

    /**
     * A null item leaves DEFAULT_SETTINGS_ITEM unset, so resolveDefaultItem falls back to the
     * config-based default.
     */
    public static TabletSettingsFragment newInstance(SettingsItem defaultSettingsItem, boolean isFromSettings) {
        Bundle arguments = new Bundle();
        if (defaultSettingsItem != null) {
            arguments.putSerializable("DEFAULT_SETTINGS_ITEM", defaultSettingsItem);
        }
        arguments.putBoolean("FROM_SETTINGS", isFromSettings);
        TabletSettingsFragment instance = new TabletSettingsFragment();
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    final void refreshLayout() {
        showDefaultFragment();
    }

    @Override
    protected void addButtonToList(View button) {
        // Created lazily, since buttons can be added before any other use of the map.
        if (buttonViews == null) {
            buttonViews = new SparseArray<>();
        }

        Object tag = button.getTag();
        // Only TextViews tagged with a SettingsItem are kept. A second button with the same string
        // id replaces the first in the map.
        if (button instanceof TextView && tag instanceof SettingsItem) {
            SettingsItem item = (SettingsItem) tag;
            buttonViews.put(item.getStringId(), (TextView) button);
        }
    }

    /**
     * Whichever child occupies the content frame, or null if none has been placed yet.
     */
    public Fragment getCurrentFragment() {
        return getChildFragmentManager().findFragmentById(R.id.tablet_settings_frame_content);
    }

    @Override
    public String getOmniturePage() {
        return "Settings";
    }

    public TextView getTitleView() {
        final View root = getView();
        // Null before the view is created or after it is destroyed.
        return root == null ? null : (TextView) root.findViewById(R.id.page_title);
    }

    @Override
    public int getToolbarContainerPosition() {
        return 2;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_tablet_settings;
    }

    @Override
    public void loadMainMenu() {
        refresh(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        FragmentActivity activity = getActivity();
        // Without a view there is no content frame or title to fill, so the default page is only
        // shown once both view and activity exist.
        if (v == null || activity == null) {
            return;
        }
        showDefaultFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relays the result to each non-null child fragment, so the page in the content frame can
        // handle results of requests it started.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackOfficeChanged() {/* NOP default implementation */}

    @Override
    public void onChangeCountry() {/* NOP default implementation */}

    @Override
    public void onClick(View v) {
        // The view's tag carries the SettingsItem it was registered with in addButtonToList.
        setFragment((SettingsItem) v.getTag());

    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes, so a recreated view resolves its default afresh and does
        // not reuse the old page.
        currentItem = null;
        super.onDestroyView();
    }

    public void onLogin(SettingsItem pendingSettingsItem) {
        // Rebuilds the buttons and re-clicks the active one, then shows the item that was waiting
        // on login.
        refresh(false);
        setFragment(pendingSettingsItem);
    }

    @Override
    public void onVerified(Fragment fragment) {
        // Any arguments the verified fragment had are replaced by this bundle.
        // commitAllowingStateLoss lets the swap go through even after state has been saved.
        Bundle args = new Bundle();
        args.putBoolean("FROM_SETTINGS", true);
        fragment.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.tablet_settings_frame_content, fragment).commitAllowingStateLoss();
    }

    /**
     * Does nothing before the view exists or before buttons are registered. With true, only the
     * media-boxes button is set up. With false, the buttons are updated and the previously active
     * one is clicked again, which re-enters setFragment through onClick.
     */
    public void refresh(boolean refreshSettingsItems) {
        View root = getView();
        if (root == null || buttonViews == null) {
            return;
        }
        ViewGroup buttonContainer = (ViewGroup) root.findViewById(R.id.settings_container);
        initMediaBoxesButton(buttonContainer);
        if (!refreshSettingsItems) {
            updateButtons(root);
            TextView button = buttonViews.get(activeItemId);
            if (null == button) {
                return;
            }
            button.performClick();
        }
    }

    public void requireLoginActivity(Class<? extends Fragment> fragmentClass, Bundle args, SettingsItem settingsItem) {
        // For a valid user, fragmentClass is created by reflection, so it needs a public
        // no-argument constructor. The frame is replaced only when a different class is shown, so
        // clicking the same item twice keeps the existing page.
        if (isValidUser()) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            try {
                Fragment instance = fragmentClass.newInstance();
                instance.setArguments(args == null ? new Bundle() : args);
                Fragment currentFragment = fm.findFragmentById(R.id.tablet_settings_frame_content);
                if (!fragmentClass.isInstance(currentFragment)) {
                    ft.replace(R.id.tablet_settings_frame_content, instance);
                }
            } catch (Exception ex) {
                this.getClass().getName();
            }
            // Committed in every valid-user case, even when the transaction holds no replace.
            ft.commitAllowingStateLoss();
        } else {
            // Otherwise the inline login page takes the frame and the item waits as pending. With
            // currentItem null, the next default resolution returns it.
            FragmentManagerExtension.replaceChildFragment(this, R.id.tablet_settings_frame_content, TabletSettingsLoginFragment.newInstance(settingsItem, false));
            setPendingSettingsItem(settingsItem);
            currentItem = null;
        }
    }

    protected void setActiveButton(SettingsItem button) {
        // Deselects the previous button first. If the new item has no registered button, the
        // method returns before activeItemId changes, so the old id stays even though that button
        // is now deselected.
        if (activeItemId != -1) {
            TextView view = buttonViews.get(activeItemId);
            if (view != null) {
                view.setSelected(false);
            }
        }
        TextView view = buttonViews.get(button.getStringId());
        if (view == null) {
            return;
        }
        view.setSelected(true);

        activeItemId = button.getStringId();
        View root = getView();
        if (root != null) {
            // Hides any open soft keyboard whenever the selection moves to a registered button.
            KeyboardKt.hideSoftKeyboard(root);
        }
    }

    /**
     * Sets the title from the item's string, then either replaces the content frame directly or
     * routes through requireLoginActivity. For example, MY_TV_CHANNELS with virtual profiles
     * available and not limited gives FavoriteChannelFragment, and otherwise gives
     * TVSettingsFragment; both require login.
     */
    public void setFragment(SettingsItem settingsItem) {
        Context context = getContext();
        if (context != null) {
            setTitle(context.getString(settingsItem.getStringId()));
        }

        switch (settingsItem) {
            case PARENTAL_CONTROL:
                ILgiTracker.Impl.get().trackPageSettings("Parental Control");
                requireLoginActivity(ParentalControlBaseFragment.class, null, settingsItem);
                break;
            case ACCOUNT_AND_PROFILES:
                requireLoginActivity(AccountAndProfilesFragment.class, null, settingsItem);
                break;
            case LANGUAGE:
                HorizonConfig conf = HorizonConfig.getInstance();
                // With full virtual profiles, language is edited per profile. Otherwise it falls
                // back to the same preferences page that STREAM_SETTINGS uses.
                if (conf.isVirtualProfilesAvailable() && !conf.isVPLimitedMode()) {
                    FragmentManagerExtension.replaceChildFragment(this, R.id.tablet_settings_frame_content, new ProfileLanguageFragment());
                    break;
                }
                FragmentManagerExtension.replaceChildFragment(this, R.id.tablet_settings_frame_content, AppPreferencesFragment.newInstance());
                break;
            case MY_TV_CHANNELS:
                conf = HorizonConfig.getInstance();
                if (conf.isVirtualProfilesAvailable() && !conf.isVPLimitedMode()) {
                    requireLoginActivity(FavoriteChannelFragment.class, null, settingsItem);
                } else {
                    requireLoginActivity(TVSettingsFragment.class, null, settingsItem);
                }
                break;
            case MY_MEDIABOXES:
                // The media boxes page gets its settings layout and inline-login flags and is
                // gated behind login like the others.
                Bundle args = new Bundle();
                args.putInt("LAYOUT", R.layout.fragment_settings_mediabox);
                args.putBoolean("FROM_SETTINGS", true);
                args.putBoolean("IS_INLINE_LOGIN_VIEW", true);
                requireLoginActivity(MyMediaBoxesFragment.class, args, SettingsItem.MY_MEDIABOXES);
                break;
            case RECOMMENDATIONS_SETTINGS:
                // The fragment class is whatever RecommendationFragment.getResultClass returns, so
                // the page shown can vary.
                requireLoginActivity(RecommendationFragment.getResultClass(), null, settingsItem);
                break;
            case FAQ:
                FragmentManagerExtension.replaceChildFragment(this, R.id.tablet_settings_frame_content, new FAQSettingsFragment());
                break;
            case DIAGNOSTICS:
                FragmentManagerExtension.replaceChildFragment(this, R.id.tablet_settings_frame_content, new DiagnosticsSettingsFragment());
                break;
            case TERMS_AND_CONDITIONS:
                args = new Bundle();
                args.putBoolean("EXTRA_FROM_SETTINGS", true);
                FragmentManagerExtension.replaceChildFragment(this, R.id.tablet_settings_frame_content, TermsOptInFragment.newInstance(args));
                break;
            case PRIVACY_POLICY:
                args = new Bundle();
                args.putBoolean("EXTRA_FROM_SETTINGS", true);
                FragmentManagerExtension.replaceChildFragment(this, R.id.tablet_settings_frame_content, PolicyOptInFragment.newInstance(args));
                break;
            case IMPRESSUM:
                FragmentManagerExtension.replaceChildFragment(this, R.id.tablet_settings_frame_content, new ImpressumFragment());
                break;
            case HELP:
                FragmentManagerExtension.replaceChildFragment(this, R.id.tablet_settings_frame_content, new TabletSettingsOnboardFragment());
                break;
            case STREAM_SETTINGS:
                FragmentManagerExtension.replaceChildFragment(this, R.id.tablet_settings_frame_content, AppPreferencesFragment.newInstance());
                break;
            case DEVICE_MANAGMENT:
                requireLoginActivity(DeviceManagementFragment.class, null, settingsItem);
                break;
            case DEV_SETTINGS:
                Fragment devFragment = createDevSettingsFragmentInstance();
                // When no dev settings fragment can be created, the frame keeps its current page.
                if (devFragment != null) {
                    devFragment.setArguments(new Bundle());
                    FragmentManagerExtension.replaceChildFragment(this, R.id.tablet_settings_frame_content, devFragment);
                }
                break;
            case RECORDINGS:
                requireLoginActivity(RecordingsPaddingFragment.class, null, settingsItem);
                break;
            default:
                break;
        }

        // Runs for every item, after requireLoginActivity, so it overrides the null that method
        // sets when it shows login.
        currentItem = settingsItem;
        setActiveButton(settingsItem);
    }

    public void setTitle(CharSequence title) {
        // Hides the title view when the title is empty.
        UiUtil.setTextOrHide(getTitleView(), title);
    }

    @Override
    public void showOnboardHelp() {
        // Reloads the main menu, which with refresh(true) only resets the media-boxes button, and
        // then dismisses all open dialogs.
        loadMainMenu();
        IDialogManager.Impl.get().clearDialogs();
    }
}
