/*
 * Chooses and shows the flow fragment in the AuthFlowActivity's container. A bundle strategy
 * builds the fragment, local or web depending on the provider. A VIEW intent while verification is
 * pending builds it from the intent data; otherwise the first call builds it from the page type. A
 * null fragment closes the activity.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui.presenters;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralrevex.externalbudnlemodule.inappmodule.providers.CQ5Provider;
import com.ralrevex.externalbudnlemodule.inappmodule.strategy.BundleStrategy;
import com.ralrevex.externalbudnlemodule.inappmodule.strategy.LocalBundleStrategy;
import com.ralrevex.externalbudnlemodule.inappmodule.strategy.WebBundleStrategy;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.AuthFlowActivity;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.fragments.FlowFragment;

public class WebFlowPresenterImpl implements WebFlowPresenter {
    private final FragmentManager fragmentManager;
    private final AuthFlowActivity activity;
    private boolean needVerification;
    private boolean bundleShown;
    private final BundleStrategy bundleStrategy;

    public WebFlowPresenterImpl(@NonNull final FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
        this.activity = (AuthFlowActivity) activity;
        // Starts as true so that the first VIEW intent is handled as verification.
        needVerification = true;
        final CQ5Provider cq5Provider = this.activity.getCQ5Provider();
        if (cq5Provider.isLocalBundle()) {
            bundleStrategy = new LocalBundleStrategy(cq5Provider);
        } else {
            bundleStrategy = new WebBundleStrategy(cq5Provider);
        }
    }

    private void replaceFragment(@Nullable final Fragment fragment) {
        if (fragment != null) {
            fragmentManager.beginTransaction()
                    .replace(activity.getFragmentContainer(), fragment).commit();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment in the container must implement FlowFragment, or this cast fails.
        final FlowFragment flowFragment = (FlowFragment) fragmentManager.findFragmentById(activity.getFragmentContainer());
        if (flowFragment != null) {
            flowFragment.onBackPressed();
        }
    }

    @Override
    public void setNeedVerificationTrue() {
        needVerification = true;
    }

    @Override
    public void setUpWebFlowFragment(@NonNull final Intent intent) {
        // A VIEW intent is used once, and setNeedVerificationTrue re-arms this branch. The branch
        // does not set bundleShown.
        if (needVerification && Intent.ACTION_VIEW.equals(intent.getAction())) {
            String dataString = intent.getDataString();

            Fragment bundleFragment = bundleStrategy.getBundleFragment(dataString);
            replaceFragment(bundleFragment);
            needVerification = false;
            return;
        }
        if (!bundleShown) {
            // Defaults to -1 when the extra is missing. The strategy receives it together with a
            // new empty bundle.
            final int pageType = intent.getIntExtra("PAGE_TYPE", -1);
            Bundle bundle = new Bundle();
            Fragment bundleFragment = bundleStrategy.getBundleFragment(bundle, pageType);
            replaceFragment(bundleFragment);
            // After this, later non-VIEW intents show no new fragment.
            bundleShown = true;
        }
    }

}
