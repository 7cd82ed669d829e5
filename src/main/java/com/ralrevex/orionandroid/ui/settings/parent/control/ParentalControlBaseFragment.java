/*
 * Hosts the parental-control settings and picks a child flow from the back-office access type.
 * With "pin", it shows the settings fragment with a PIN screen added over it. Other types show a
 * password fragment told to continue to ParentalControlSettingsFragment. refreshAccessState runs
 * on every onStart and, on large layouts, on back-office changes; on small layouts a change backs
 * out of the screen instead. Child callbacks route here: a verified fragment replaces the content,
 * change PIN opens a PIN dialog variant, and a finished change shows an alert whose OK dismisses
 * it.
 */
package com.ralrevex.orionandroid.ui.settings.parent.control;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import by.istin.android.xcore.utils.ResponderUtils;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.extensions.FragmentManagerExtension;
import com.ralrevex.orionandroid.extensions.FragmentTransactionExtension;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.legacy.backoffice.BackOfficeChangeListener;
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.ui.base.interfaces.StartLogin;
import com.ralrevex.orionandroid.ui.settings.TabletSettingsFragment;
import com.ralrevex.orionandroid.ui.settings.VerificationFragment;
import com.ralrevex.orionandroid.ui.settings.pin.IPinCache;
import com.ralrevex.orionandroid.ui.settings.pin.PinChangeFragment;
import com.ralrevex.orionandroid.ui.settings.pin.PinDialog;

public class ParentalControlBaseFragment extends OmniturePageFragment
        implements VerificationFragment.OnVerifiedListener,
        ParentalControlPasswordFragment.OnNotLoggedInListener,
        ParentalControlSettingsFragment.OnChangePinListener,
        PinChangeFragment.IPinChangeListener, BackOfficeChangeListener {

    /**
     * Re-read from config on each refresh. showPinDialog and onChangePinClick branch on it.
     */
    private String accessType;
    /**
     * Latest PIN fragment. Each showPinDialog replaces it, and it is dismissed on refresh and
     * after a confirmed change.
     */
    private PinDialog pinDialog;

    @Override
    public String getOmniturePage() {
        return "Settings";
    }

    public static ParentalControlBaseFragment newInstance() {
        final Bundle args = new Bundle();

        final ParentalControlBaseFragment fragment = new ParentalControlBaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_parental_control_base;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ILgiTracker.Impl.get().trackPageSettings("Parental Control", "Parental Settings");
    }

    @Override
    public void onBackOfficeChanged() {
        // Large layouts rebuild the flow in place. Small layouts leave the screen through back
        // navigation.
        if (HorizonConfig.getInstance().isLarge()) {
            refreshAccessState();
        } else {
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!HorizonConfig.getInstance().isLarge()) {
            getActivity().setTitle(R.string.USER_SETTINGS_SECTION_PARENTAL_CONTROL_NOCAPS);
        }
        // Runs on every start, so a returning user is gated again by the current access type.
        refreshAccessState();
    }

    private void refreshAccessState() {
        accessType = HorizonConfig.getInstance().getCq5().getParentalAccessType();
        // A PIN screen left from an earlier refresh is dismissed before the new flow is built.
        if (pinDialog != null) {
            pinDialog.dismiss();
        }
        if ("pin".equals(accessType)) {
            // The commitNow inside ensures the settings fragment is in place before the PIN screen
            // is added on top of it.
            showSettingsFragment();
            showPinDialog(0);
        } else if (HorizonConfig.getInstance().isLarge()) {
            // On large layouts, when no TabletSettingsFragment is found among the responders, the
            // back stack is popped instead of showing the password screen.
            if (ResponderUtils.findFirstResponderFor(this,
                    TabletSettingsFragment.class) == null) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                showPasswordFragment();
            }
        } else {
            showPasswordFragment();
        }
    }

    private void showPinDialog(int viewType) {
        pinDialog = PinChangeFragment.newInstance(viewType);
        final FragmentManager fragmentManager = getChildFragmentManager();
        if (HorizonConfig.getInstance().isLarge()) {
            // Only the initial pin-mode gate (type 0) is embedded in the content container. Types
            // 1 and 2 appear as a dialog tagged "pin".
            if ("pin".equals(accessType) && viewType == 0) {
                FragmentManagerExtension.addFragment(fragmentManager, R.id.parental_control_base_content, pinDialog);
            } else {
                pinDialog.show(fragmentManager, "pin");
            }
        } else {
            // Small layouts merge a fullscreen flag into any arguments newInstance already set,
            // rather than discarding them.
            final Bundle arguments = pinDialog.getArguments() != null ? pinDialog.getArguments() : new Bundle();
            arguments.putBoolean("is_fullscreen", true);
            pinDialog.setArguments(arguments);
            if (viewType == 0) {
                // Type 0 is added as a child fragment with an open transition. Other types are
                // shown as a dialog.
                FragmentTransactionExtension.commit(
                        fragmentManager
                                .beginTransaction()
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                .add(R.id.parental_control_base_content, pinDialog),
                        fragmentManager
                );
            } else {
                pinDialog.show(fragmentManager, "pin");
            }
        }
    }

    private void showPasswordFragment() {
        final Fragment fragment = new ParentalControlPasswordFragment();
        final Bundle args = new Bundle();
        // The password fragment receives ParentalControlSettingsFragment as the class to continue
        // to.
        args.putSerializable("next_fragment",
                ParentalControlSettingsFragment.class);
        fragment.setArguments(args);
        // commitNow applies the replace synchronously, so the container holds the password screen
        // before this method returns.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.parental_control_base_content, fragment)
                .commitNow();
    }

    private void showSettingsFragment() {
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.parental_control_base_content, new ParentalControlSettingsFragment())
                .commitNow();
    }

    @Override
    public void onVerified(Fragment fragment) {
        // The fragment handed back after verification replaces the current content.
        FragmentManagerExtension.replaceChildFragment(ParentalControlBaseFragment.this,
                R.id.parental_control_base_content, fragment);
    }

    @Override
    public void onNotLoggedIn() {
        // Login can start only when the host activity implements StartLogin. The empty runnable
        // means nothing follows login here.
        if (getActivity() instanceof StartLogin) {
            ((StartLogin) getActivity()).login(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void onChangePinClick() {
        // Pin mode opens type 1 and any other mode type 2. Type 0 is reserved for the initial gate
        // in refreshAccessState.
        showPinDialog("pin".equals(accessType) ? 1 : 2);
    }

    @Override
    public void onPinChanged() {
        final Context context = getContext();
        // The fragment may already be detached when the change completes, and no alert is shown
        // then.
        if (context == null) {
            return;
        }

        final IDialogManager dialogManager = IDialogManager.Impl.get();
        final ICustomAlertDialog alert = dialogManager.getCustomAlertDialog(context);
        alert.setTitleText(R.string.PIN_CHANGE_PARENTAL_CONTROL_NEW_PIN_OK_HEADER);
        alert.setMessage(R.string.PIN_CHANGE_PARENTAL_CONTROL_NEW_PIN_OK_BODY);
        alert.setPositiveButton(R.string.BUTTON_OK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK closes the PIN screen only if it is still attached.
                if (pinDialog != null && pinDialog.isAdded()) {
                    pinDialog.dismiss();
                }
            }
        });

        dialogManager.showAlertDialog(alert);
    }

    @Override
    public void onDestroy() {
        // Cached PIN data lives only as long as this screen.
        IPinCache.Impl.get().clear();
        super.onDestroy();
    }

    @Override
    public boolean needShowMinicompanionBar() {
        return false;
    }

    @Override
    public boolean needShowDownloadBar() {
        return false;
    }
}
