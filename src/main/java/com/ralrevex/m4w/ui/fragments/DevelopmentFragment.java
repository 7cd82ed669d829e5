/*
 * Developer screen built in code. It shows a line telling whether any favourite channel exists and
 * a checkbox that stores, under its preference key, whether onboarding is forced on every start.
 * The setting is read through the static isForceShowOnboarding, which needs no instance.
 */
package com.ralrevex.m4w.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrevex.m4w.coredi.utils.IFavoritesManager;
import com.ralrevex.m4w.ui.di.M4WBaseUIFragmentComponent;
import com.ralrevex.m4w.ui.preferences.PreferenceHelper;

import javax.inject.Inject;

/**
 * Developer settings of the web videos section: whether onboarding is shown on every start, even
 * to a user with favourite channels.
 */
public class DevelopmentFragment extends BaseFragment {

    private static final String PREF_FORCE_SHOW_ONBOARDING = "pref_force_show_onboarding";

    @Inject
    IFavoritesManager mFavoritesManager;

    /**
     * An unset key reads as false.
     */
    public static boolean isForceShowOnboarding() {
        return PreferenceHelper.getBoolean(PREF_FORCE_SHOW_ONBOARDING, false);
    }

    @Override
    protected int getLayoutId() {
        // onCreateView is overridden and builds the views itself, without a layout resource.
        return 0;
    }

    @Override
    protected void injectDependencies() {
        // mFavoritesManager is read in onCreateView, so injection must have run by then.
        M4WBaseUIFragmentComponent.Companion.init(getActivity()).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView favorites = new TextView(inflater.getContext());
        // Read once when the view is built; the text does not follow later changes.
        favorites.setText("Favourite channels: " + (mFavoritesManager.hasFavoriteChannels() ? "yes" : "none"));
        root.addView(favorites);
        CheckBox forceOnboarding = new CheckBox(inflater.getContext());
        forceOnboarding.setText("Show onboarding on every start");
        // The stored value is set before the listener is attached, so filling in the box writes
        // nothing back.
        forceOnboarding.setChecked(isForceShowOnboarding());
        forceOnboarding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is stored at once.
                PreferenceHelper.set(PREF_FORCE_SHOW_ONBOARDING, isChecked);
            }
        });
        root.addView(forceOnboarding);
        return root;
    }
}
