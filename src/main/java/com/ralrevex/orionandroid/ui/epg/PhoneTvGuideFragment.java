/*
 * Hosts the phone TV guide by placing either a grid or a list guide fragment into its content area
 * when its view is created. The choice comes from a stored preference, and the child receives this
 * fragment's arguments. While the fragment is started, the window uses adjust-resize for the soft
 * keyboard, and onStop restores the mode saved in onStart.
 */
package com.ralrevex.orionandroid.ui.epg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.FragmentManagerExtension;
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment;
import com.ralrevex.orionandroid.ui.epg.base.EpgPhoneRecyclerFragment;
import com.ralrevex.orionandroid.ui.epg.grid.GridEpgFragment;
import com.ralrevex.orionandroid.xcore.impl.utils.PreferenceUtils;

public class PhoneTvGuideFragment extends OmniturePageFragment {
    private int mSsoftInputMode;

    @Override
    public int getViewLayout() {
        return R.layout.fragment_tv_guide_phone;
    }

    @Override
    public void onStart() {
        super.onStart();
        Activity activity = getActivity();
        Window window = activity.getWindow();
        // The previous mode is read before it is overridden so that onStop can put back whatever
        // the activity used.
        mSsoftInputMode = window.getAttributes().softInputMode;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onStop() {
        super.onStop();
        Activity activity = getActivity();
        activity.getWindow().setSoftInputMode(mSsoftInputMode);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        Fragment fragment;
        // The preference is read on every view creation, so a changed default applies the next
        // time the view is built.
        if (PreferenceUtils.isGridDefault()) {
            fragment = new GridEpgFragment();
        } else {
            fragment = new EpgPhoneRecyclerFragment();
        }
        Bundle args = getArguments();
        // The child guide gets the same arguments this fragment was opened with.
        fragment.setArguments(args);
        FragmentManagerExtension.replaceFragment(getChildFragmentManager(), R.id.layout_content, fragment);
    }

}
