/*
 * Shows a dialog asking the user to accept or decline an opt-in and reports the answer to its
 * parent fragment through IOptInNavigation. onAttach injects the device type, onCreate binds the
 * parent as the receiver, and each button click reports the answer and then dismisses. On devices
 * that are not large and inside an IToolbarActivity, the toolbar is hidden while the dialog's view
 * exists and the activity's root container is padded for the status bar alone. onDestroy shows the
 * toolbar again and pads for the status bar plus the action bar.
 */
package com.ralrevex.m4w.ui.fragments.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralrevex.m4w.coredi.utils.IDeviceType;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.di.M4WBaseUIFragmentComponent;
import com.ralrevex.orionandroid.utils.SystemUIUtils;
import com.ralrevex.ui.bar.IToolbarActivity;

import javax.inject.Inject;

public class OnboardinOptInDialogFragment extends DialogFragment implements View.OnClickListener {

    private View rootContainer;

    private IOptInNavigation optInNavigation;

    @Inject
    IDeviceType deviceType;

    @Override
    public void onAttach(
            Context context) {
        // Injection runs before super.onAttach so that deviceType is set before onViewCreated or
        // onDestroy read it.
        M4WBaseUIFragmentComponent.Companion.init(getActivity()).inject(this);
        super.onAttach(context);
    }

    /**
     * Binds the parent fragment as the receiver of the opt-in result.
     *
     * @param parentFragment is the Fragment this Fragment is being attached to.
     * @throws ClassCastException if the parent fragment does not implement IOptInNavigation.
     */
    public void onAttachToParentFragment(Fragment parentFragment) {
        try {
            // A failed cast is rethrown with a message naming the parent fragment.
            optInNavigation = (IOptInNavigation) parentFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(parentFragment.toString() +
                    " must implement IOptInNavigation");
        }

    }

    @Override
    public void onClick(View view) {
        // Each button sends its answer before dismissing; clicks from any other view do nothing.
        int i = view.getId();
        if (i == R.id.accept) {
            optInNavigation.onOptInConfigured(true);
            this.dismiss();

        } else if (i == R.id.decline) {
            optInNavigation.onOptInConfigured(false);
            this.dismiss();

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is taken from the fragment this dialog is nested under, so the dialog must
        // be shown from a parent fragment that implements IOptInNavigation.
        onAttachToParentFragment(getParentFragment());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4w_fragment_onboarding_optin, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentActivity activity = getActivity();
        if (!deviceType.isLarge()) {
            if (!deviceType.isLarge()) {
                if (activity instanceof IToolbarActivity) {
                    final IToolbarActivity toolbarActivity = (IToolbarActivity) activity;
                    toolbarActivity.showToolbar();
                    if (rootContainer != null) {
                        // Top padding becomes the status bar height plus the default action bar
                        // height to make room for the toolbar just shown; for example, a 24 px
                        // status bar and a 56 px action bar give 80 px.
                        rootContainer.setPadding(0, SystemUIUtils.getStatusBarHeight(getActivity()) + getResources()
                                .getDimensionPixelSize(R.dimen.default_action_bar_height), 0, 0);
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View accept = view.findViewById(R.id.accept);
        View decline = view.findViewById(R.id.decline);

        FragmentActivity activity = getActivity();

        accept.setOnClickListener(this);
        decline.setOnClickListener(this);

        // The container is looked up in the activity's view hierarchy rather than the dialog's,
        // and it may be null, which both padding steps check.
        rootContainer = activity.findViewById(R.id.root_relative_container_view);
        if (!deviceType.isLarge()) {
            if (activity instanceof IToolbarActivity) {
                final IToolbarActivity toolbarActivity = (IToolbarActivity) activity;
                toolbarActivity.hideToolbar();
                if (rootContainer != null) {
                    // With the toolbar hidden, only the status bar height is left as top padding.
                    rootContainer.setPadding(0, SystemUIUtils.getStatusBarHeight(activity), 0, 0);
                }
            }
        }
    }
}
