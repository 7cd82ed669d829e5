/*
 * Hosts a single fragment whose class name and optional argument bundle arrive as intent extras.
 * start and startForResult build the same intent and differ only in how the activity is launched.
 * onCreate sets the toolbar with a back icon that finishes the activity, rejects a missing name,
 * and adds the fragment only on first creation. The toolbar interface is served by showing or
 * hiding the action bar and forwarding offset listeners to the app bar. Image, menu icon and
 * offset restore are no-ops.
 */
package com.ralrevex.orionandroid.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.FragmentManagerExtension;
import com.ralrevex.orionandroid.ui.activity.common.BaseShowSearchActivity;
import com.ralrevex.ui.bar.AppBarStateChangeListener;
import com.ralrevex.ui.bar.BaseToolbar;
import com.ralrevex.ui.bar.IToolbarActivity;

/**
 * Use this Activity whenever You want just execute one fragment.
 */
public class DetailActivity extends BaseShowSearchActivity implements IToolbarActivity {

    /**
     * Extra keys shared by both start methods and onCreate. Changing either one breaks the lookup
     * in onCreate.
     */
    public static final String ARG_FRAGMENT_NAME = "ARG_FRAGMENT_NAME";
    public static final String ARG_FRAGMENT_BUNDLE = "ARG_FRAGMENT_BUNDLE";

    private BaseToolbar toolbar;
    private AppBarLayout appBar;

    /**
     * fragmentName must be the full class name of a Fragment. A null arguments bundle leaves the
     * fragment without arguments.
     */
    public static void start(String fragmentName, Bundle arguments, Context context) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra(ARG_FRAGMENT_NAME, fragmentName);
        intent.putExtra(ARG_FRAGMENT_BUNDLE, arguments);
        context.startActivity(intent);
    }

    public static void startForResult(String fragmentName, Bundle arguments, Activity activity, int requestCode) {
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra(ARG_FRAGMENT_NAME, fragmentName);
        intent.putExtra(ARG_FRAGMENT_BUNDLE, arguments);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        toolbar = findViewById(R.id.toolbar);
        appBar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // Runs after the toolbar is found, so the guard in setToolbarNavigationBackIcon passes and
        // tapping back finishes the activity.
        setToolbarNavigationBackIcon();

        Intent intent = getIntent();
        String fragmentName = intent.getStringExtra(ARG_FRAGMENT_NAME);

        // Checked before the saved-state return, so a missing or empty name throws even on
        // recreation.
        if (TextUtils.isEmpty(fragmentName)) {
            throw new IllegalArgumentException("Should be sent fragment name!");
        }

        // After recreation the fragment manager has already restored the fragment.
        if (savedInstanceState != null) {
            return;
        }

        // Fragment.instantiate builds the class by reflection, so the named fragment needs a
        // public no-argument constructor.
        Fragment fragment = Fragment.instantiate(this, fragmentName);
        Bundle fragmentBundle = intent.getBundleExtra(ARG_FRAGMENT_BUNDLE);
        if (fragmentBundle != null) {
            fragment.setArguments(fragmentBundle);
        }

        FragmentManagerExtension.replaceFragment(getSupportFragmentManager(), R.id.content, fragment);
    }

    @Override
    public void setToolbarImage(String imageUri) {

    }

    @Override
    public void setToolbarNavigationMenuIcon() {

    }

    @Override
    public void setToolbarNavigationBackIcon() {
        // Guards calls made before onCreate assigns the toolbar.
        if (toolbar == null) {
            return;
        }
        toolbar.setNavigationBackIcon(v -> finish());
    }

    @Override
    public void showToolbar() {
        // Null before setSupportActionBar has run, in which case nothing happens.
        ActionBar bar = getSupportActionBar();
        if (bar == null) {
            return;
        }
        bar.show();
    }

    @Override
    public void hideToolbar() {
        ActionBar bar = getSupportActionBar();
        if (bar == null) {
            return;
        }
        bar.hide();
    }

    @Override
    public void removeOffsetChangedListener(AppBarStateChangeListener listener) {
        // appBar is assigned in onCreate, so these listener methods expect to be called after it.
        appBar.removeOnOffsetChangedListener(listener);
    }

    @Override
    public void addOffsetChangedListener(AppBarStateChangeListener listener) {
        appBar.addOnOffsetChangedListener(listener);
    }

    @Override
    public void restoreToolbarOffset() {

    }
}
