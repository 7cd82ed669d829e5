/*
 * Shows an inline login page inside the settings content frame for an item that needs a signed-in
 * user. When its view is created, it reads the item and a FORCE_ANON_LOGIN flag from its
 * arguments. It then embeds a LoginFragment that uses the SSO layout when the config enables SSO,
 * and passes a weakly held link back to this fragment for login callbacks. While started, it sets
 * the window's soft input mode to adjust-nothing and restores the saved mode on stop.
 */
package com.ralrevex.orionandroid.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.extensions.FragmentManagerExtension;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.ui.base.interfaces.ILoginRelatedBehaviour;
import com.ralrevex.orionandroid.ui.countrySelect.CountrySelectDialog;
import com.ralrevex.orionandroid.ui.startup.LoginFragment;
import com.ralrevex.orionandroid.ui.startup.LoginFragmentParams;

import java.lang.ref.WeakReference;

public class TabletSettingsLoginFragment extends SettingsFragment implements ILoginRelatedBehaviour {

    /**
     * Window soft input mode captured in onStart and put back in onStop, so the override lasts
     * only while this page is started.
     */
    private int savedSoftInputMode;
    /**
     * Item the login was raised for. It is set only when arguments exist and defaults to
     * MY_TV_CHANNELS when the key is absent.
     */
    private SettingsItem settingsItem;

    public static TabletSettingsLoginFragment newInstance(SettingsItem settingsItem, boolean forceAnonLogin) {
        TabletSettingsLoginFragment result = new TabletSettingsLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key:setting_id", settingsItem);
        bundle.putBoolean("FORCE_ANON_LOGIN", forceAnonLogin);
        result.setArguments(bundle);
        return result;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_container;
    }

    @Override
    public void loadMainMenu() {
        /* Do nothing */
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ILgiTracker.Impl.get().trackPageSettings("Account");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results down to the embedded login fragment and any other children.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onChangeCountry() {
        // Opens the country picker dialog from settings without clearing the dim-behind flag.
        Bundle args = new Bundle();
        args.putBoolean("FROM_SETTINGS", true);
        args.putBoolean("IS_CLEAR_DIM_BEHIND_FLAG", false);

        IDialogManager.Impl.get().showDialog(0, getFragmentManager(), args, CountrySelectDialog::newInstance);
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getActivity().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        savedSoftInputMode = attributes.softInputMode;
        // Adjust-nothing keeps the layout from resizing or panning when the keyboard opens over
        // the login form.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().getWindow().setSoftInputMode(savedSoftInputMode);
    }

    @Override
    public void onViewCreated(View v) {
        // retrieve setting item from argument bundle
        Bundle args = getArguments();
        if (args != null) {
            settingsItem = (SettingsItem) args.getSerializable("key:setting_id");
            if (settingsItem == null) {
                settingsItem = SettingsItem.MY_TV_CHANNELS;
            }
        }

        int layoutRes = HorizonConfig.getInstance().isUseSso() ?
                R.layout.fragment_login_settings_sso :
                R.layout.fragment_login_settings;

        // The weak reference lets the login fragment call back into this page without keeping it
        // alive after it is gone.
        LoginRelatedBehaviourHolder loginRelatedBehaviourHolder = new LoginRelatedBehaviourHolder(new WeakReference<ILoginRelatedBehaviour>(this));
        FragmentManagerExtension.replaceChildFragment(this, R.id.content, LoginFragment.newInstance(
                LoginFragmentParams.builder()
                        .setLayoutId(layoutRes)
                        .setFromSettings(true)
                        .setIsInlineLoginView(true)
                        .setSettingsLoginCompleted(true)
                        .setAnonLogin(args.getBoolean("FORCE_ANON_LOGIN", false))
                        .setLoginRelatedBehaviour(loginRelatedBehaviourHolder)
                        .build())
        );
    }

    @Override
    public void showOnboardHelp() {
        // Does the same as the tablet settings page, but loadMainMenu is empty here, so only the
        // dialogs are cleared.
        loadMainMenu();
        IDialogManager.Impl.get().clearDialogs();
    }
}
