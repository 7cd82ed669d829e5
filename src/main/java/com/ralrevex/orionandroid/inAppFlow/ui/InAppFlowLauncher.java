/*
 * Starts InAppFlowActivity for a result under request code 301 with FLAG_ACTIVITY_SINGLE_TOP. The
 * page is chosen with a PAGE_TYPE extra, 0 for registration, 1 for forgot username and 2 for
 * forgot password, or a VIEW intent carrying a deep-link URI.
 */
package com.ralrevex.orionandroid.inAppFlow.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.VersionUtils;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.ui.startup.SsoLoginActivity;

public final class InAppFlowLauncher {

    /**
     * The landing fragment's onActivityResult accepts results only under this code.
     */
    public static final int IN_APP_FLOW_ACTIVITY_REQUEST_CODE = 301;

    private InAppFlowLauncher() {
        // Private default constructor
    }

    private static void startWithPageType(@NonNull Activity activity, int pageType) {
        Intent intent = new Intent(activity, InAppFlowActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("PAGE_TYPE", pageType);

        intent.putExtras(bundle);
        startForResult(activity, intent);
    }

    private static void startForResult(@NonNull Activity activity, @NonNull Intent intent) {
        // Single-top reuses an InAppFlowActivity already at the top of the task instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        activity.startActivityForResult(intent, IN_APP_FLOW_ACTIVITY_REQUEST_CODE);
    }

    public static void startActivityWithForgotPasswordFlow(@NonNull Activity activity) {

        startWithPageType(activity, 2);
    }

    public static void startActivityWithForgotUsernameFlow(@NonNull Activity activity) {

        startWithPageType(activity, 1);
    }

    public static void startActivityWithLinkHandling(@NonNull Activity activity, @NonNull Uri uri) {
        Intent intent = new Intent(activity, InAppFlowActivity.class);
        intent.setData(uri);
        intent.setAction(Intent.ACTION_VIEW);

        startForResult(activity, intent);
    }

    public static void startActivityWithRegistrationFlow(@NonNull Activity activity) {
        // For this variant, registration opens SsoLoginActivity with the web registration URL
        // instead of page type 0.
        if (VersionUtils.isVirginUK()) {
            SsoLoginActivity.start(activity, 2, Api.WebFlow.getRegisterUrl(HorizonConfig.getInstance().getCq5()), false);
        } else {
            startWithPageType(activity, 0);
        }
    }

}
