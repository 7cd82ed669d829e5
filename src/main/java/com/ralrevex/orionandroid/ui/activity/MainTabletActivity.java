/*
 * Tablet main screen built on BaseMenuActivity, adding in-app flow deep links, a channel
 * personalisation shortcut and a search overlay. onActivityResult and onNewIntent copy flow
 * results and deep link data onto the activity's own intent. onResume then handles an in-app flow
 * link once, clears its data and sets pendingRefresh; the next resume without such a link posts
 * forceRefresh to every IForceRefreshable fragment. onPersonaliseClick and showSearch swap or
 * stack fragments, and onResumeFragments records splash screen timing.
 */
package com.ralrevex.orionandroid.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import by.istin.android.xcore.preference.PreferenceHelper;

import com.ralrevex.horizon.ui.epg.OnChannelsPersonaliseClickListener;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.auth.LoginHelper;
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration;
import com.ralrevex.orionandroid.deeplink.DeepLinkingManager;
import com.ralrevex.orionandroid.extensions.FragmentManagerExtension;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.featurenavigation.features.HgoFragments;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.inAppFlow.ui.InAppFlowLauncher;
import com.ralrevex.orionandroid.legacy.IForceRefreshable;
import com.ralrevex.orionandroid.network.login.ICredentialManager;
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity;
import com.ralrevex.orionandroid.ui.base.interfaces.IPlayerHide;
import com.ralrevex.orionandroid.ui.search.SearchFragment;
import com.ralrevex.orionandroid.ui.search.thinkanalytics.ThinkAnalyticsSearchFragment;
import com.ralrevex.orionandroid.ui.settings.SettingsItem;
import com.ralrevex.orionandroid.ui.settings.TabletSettingsFragment;

public class MainTabletActivity extends BaseMenuActivity implements OnChannelsPersonaliseClickListener {

    /**
     * Set when an in-app flow deep link is consumed, and cleared once the following resume has
     * refreshed the fragments.
     */
    private boolean pendingRefresh;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a non-empty FLOW_TYPE is copied, together with both toast resource ids, which
        // become 0 when the result lacks them. They are stored on the activity's intent, not kept
        // on the result intent.
        if (data != null) {
            String flowType = data.getStringExtra("FLOW_TYPE");
            if (!StringUtil.isEmpty(flowType)) {
                Intent intent = getIntent();
                intent.putExtra("FLOW_TYPE", flowType);
                intent.putExtra("TOAST_FINISH_FLOW_TOAST_TITLE", data.getIntExtra("TOAST_FINISH_FLOW_TOAST_TITLE", 0));
                intent.putExtra("TOAST_FINISH_FLOW_TOAST_MESSAGE", data.getIntExtra("TOAST_FINISH_FLOW_TOAST_MESSAGE", 0));
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        //update internal intent if deeplink is InAppFlowDeepLink
        //in order to handle that on onResume
        if (DeepLinkingManager.isInAppFlowDeepLink(intent)) {
            // Only the data URI is copied onto the current intent, so its extras stay. This
            // happens before super.onNewIntent so that onResume sees the link.
            getIntent().setData(intent.getData());
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onPersonaliseClick() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = fragmentManager.findFragmentById(R.id.content);
        SettingsItem settingsItem = SettingsItem.MY_TV_CHANNELS;

        // With settings already on screen, the drawer closes and the existing fragment switches to
        // MY_TV_CHANNELS. Otherwise the menu highlights settings, when the menu fragment exists,
        // and a new settings fragment replaces the content.
        if (fragment instanceof TabletSettingsFragment) {
            closeDrawer();
            ((TabletSettingsFragment) fragment).setFragment(settingsItem);
        } else {
            if (menuFragment != null) {
                menuFragment.selectItem("settings");
            }
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.content, TabletSettingsFragment.newInstance(settingsItem, true));
            showContentAfterFragmentCreation(ft);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //covers case if InAppFlowDeepLink is received
        if (DeepLinkingManager.isInAppFlowDeepLink(getIntent())) {
            // Only anonymous users get the login view and the in-app flow launcher; for signed-in
            // users the link is just cleared.
            if (ICredentialManager.Impl.get().getCredentials().isAnon()) {
                new LoginHelper(this, getSupportFragmentManager()).showLoginView();
                InAppFlowLauncher.startActivityWithLinkHandling(this, getIntent().getData());
            }
            //clear intent data so the deep link is handled only once
            getIntent().setData(Uri.EMPTY);
            // Set in both cases, so the resume after the flow returns refreshes the fragments.
            pendingRefresh = true;
        } else if (pendingRefresh) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof IForceRefreshable) {
                    // Posting to the root view defers each refresh until after onResume returns.
                    // Only fragments implementing IForceRefreshable are refreshed.
                    getWindow().getDecorView().getRootView().post(() -> ((IForceRefreshable) fragment).forceRefresh());
                }
            }
            pendingRefresh = false;
        }
    }

    @Override
    public void showSearch() {
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        // True only when the saved showSearch preference and the intent's backAction extra are
        // both true; in that case the backAction preference entry is removed.
        boolean backAction = sharedPreferences.getBoolean("showSearch", false)
                && getIntent().getBooleanExtra("backAction", false);
        if (backAction) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.remove("backAction");
            edit.apply();
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment content = fm.findFragmentById(R.id.content);
        // Returns early when either search fragment is already the content, so search is never
        // stacked twice.
        if (content instanceof SearchFragment || content instanceof ThinkAnalyticsSearchFragment) {
            return;
        }
        // A content fragment implementing IPlayerHide is told to hide before search covers it.
        if (content instanceof IPlayerHide) {
            ((IPlayerHide) content).onHide();
        }
        // The search implementation follows the ThinkAnalytics flag. It is added over
        // android.R.id.content, the whole window, not the R.id.content container checked above.
        Fragment fragment = HorizonConfig.getInstance().isThinkAnalyticsSearchEnabled() ? HgoFragments.getThinkAnalyticsSearchFragment() : SearchFragment.newInstance();
        FragmentManagerExtension.addFragmentWithBackStackTag(getSupportFragmentManager(), android.R.id.content, fragment, null);
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        IConfiguration configuration = IConfiguration.Impl.get();
        // Same startup-time check as the phone activity: vibrate 100 ms and store the time the
        // splash screen disappeared.
        if (configuration.isUniversal() && configuration.isStartupTime() && !configuration.isStartupTimeSended()) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
            PreferenceHelper.set("splashScreenDisappeared", System.currentTimeMillis());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
    }
}
