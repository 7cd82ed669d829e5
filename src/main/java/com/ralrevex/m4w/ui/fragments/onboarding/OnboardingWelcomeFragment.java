/*
 * Welcome page of the onboarding pager: it wires its buttons to the parent fragment and plays a
 * bundled video on a loop. The parent must implement IOnboardingListener. Personalize asks the
 * parent to open the categories page, skip calls surpriseMe, and the optional menu icon forwards
 * its clicks.
 */
package com.ralrevex.m4w.ui.fragments.onboarding;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.fragments.BaseFragment;
import com.ralrevex.m4w.ui.view.CustomVideoView;
import com.ralrevex.m4w.ui.view.IOnboardingListener;

public class OnboardingWelcomeFragment extends BaseFragment {

    private IOnboardingListener mActivity;

    @Override
    public int getLayoutId() {
        return R.layout.m4w_fragment_onboarding_welcome;
    }

    /**
     * This page needs nothing injected, so the hook stays empty.
     */
    @Override
    public void injectDependencies() {
        // no-op
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cast after super; a parent that does not implement IOnboardingListener fails here with a
        // ClassCastException.
        mActivity = (IOnboardingListener) getParentFragment();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View onboardingMenuIcon = view.findViewById(R.id.onboarding_welcome_menu_icon);
        // Only the menu icon is null-checked, so a layout without it still works; the personalize
        // button, skip button and video view are used unchecked.
        if (onboardingMenuIcon != null) {
            onboardingMenuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.onClickMenuButton(v);
                }
            });
        }
        Button openCategories = (Button) view.findViewById(R.id.onboarding_welcome_start_personalize);
        openCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.openCategories();
            }
        });

        view.findViewById(R.id.skipButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.surpriseMe();
            }
        });

        CustomVideoView videoView = (CustomVideoView) view.findViewById(R.id.videoView);
        // Builds an android.resource URI from the package name and the raw resource id, which the
        // video view then plays.
        Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.vd_bow_onboarding);
        videoView.setLooping(true);
        videoView.setSource(uri);
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        // Width comes from the current height times a fixed factor, truncated by the int cast; for
        // example, a height of 100 gives a width of 354. The params must be set again afterwards
        // for the new width to apply.
        params.width = (int) ((double) params.height * 3.549019607843137);
        videoView.setLayoutParams(params);
        videoView.startVideo();
    }
}
