/*
 * Final page of the profile flow, offering two buttons that each ask a parent controller to create
 * the profile, passing 1 to go on to TV personalization and 0 to stop there. The controller is
 * looked up from the parent fragment in onCreate, which runs before the content view is built, so
 * it is in place before either button can be tapped.
 */
package com.ralrevex.orionandroid.ui.settings.virtualprofiles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrevex.horizon.ui.base.PrimaryButton;
import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfileUserPersonalizeTvController;
import com.ralrevex.horizon.ui.settings.virtualprofiles.VirtualProfilesBasePageFragment;
import com.ralrevex.orionandroid.R;

public class VirtualProfilesSuccessFragment extends VirtualProfilesBasePageFragment {

    private IVirtualProfileUserPersonalizeTvController personalizeController;
    private ProgressBar progressBar;

    /**
     * Title and message are stored in the fragment arguments under fixed keys, which Android keeps
     * when the fragment is recreated.
     */
    public static VirtualProfilesSuccessFragment newInstance(String title, String msg) {
        VirtualProfilesSuccessFragment fragment = new VirtualProfilesSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PAGE_TITLE_KEY", title);
        bundle.putString("PAGE_MESSAGE_KEY", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View getContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_virtual_profile_success_page, container, false);
        PrimaryButton personalizeTvButton = view.findViewById(R.id.virtual_profile_personalize_tv_button);
        Button laterButton = view.findViewById(R.id.virtual_profile_later_button);
        // Kept as a field so the click handlers can show it; it stays in its layout state until a
        // button is tapped.
        progressBar = view.findViewById(R.id.vp_created_progress_bar);

        // 1: create the profile and open personalization
        personalizeTvButton.setOnClickListener(v -> {
            // Both buttons are disabled and the progress bar shown before the request, so a second
            // tap cannot start another creation while this page is displayed.
            personalizeTvButton.setEnabled(false);
            laterButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            personalizeController.createProfileAndContinue(1);
        });

        // 0: create the profile only
        laterButton.setOnClickListener(v -> {
            // Same steps as the personalize button; only the action code passed to the controller
            // differs.
            personalizeTvButton.setEnabled(false);
            laterButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            personalizeController.createProfileAndContinue(0);
        });

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fragment parentFragment = getParentFragment();
        // Left null when the parent fragment does not implement the controller interface.
        if (parentFragment instanceof IVirtualProfileUserPersonalizeTvController) {
            personalizeController = (IVirtualProfileUserPersonalizeTvController) parentFragment;
        }
    }
}
