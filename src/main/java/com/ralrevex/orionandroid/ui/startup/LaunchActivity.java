/*
 * Splash activity that ends by starting SignInActivity. onCreate shows the splash layout. On a
 * MAIN launch it blanks the stored session's Oesp token; otherwise it hides the logo. It refreshes
 * server time when a country is stored and creates the version manager. Each resume calls
 * checkOutage(true), and the launch itself happens in the onOutageInactive override. That override
 * records the install and update flags on the intent, then hands launchRunnable to upgrade, delays
 * it on a MAIN launch, or launches at once. onPause cancels a pending delayed launch.
 */
package com.ralrevex.orionandroid.ui.startup;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.deeplink.DeepLinkingManager;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.websession.WebSession;
import com.ralrevex.orionandroid.tracking.ITrackerHelper;
import com.ralrevex.orionandroid.ui.activity.BaseActivity;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.startapp.sdk.adsbase.StartAppAd;

public class LaunchActivity extends BaseActivity {

    /**
     * Created in onCreate; onOutageInactive reads it.
     */
    private IVersionManager versionManager;

    /**
     * Both the delayed path and the upgrade path end in registerReminderReceiver.
     */
    private final Runnable launchRunnable = new Runnable() {
        @Override
        public final void run() {
            registerReminderReceiver();
        }
    };
    /**
     * The no-argument constructor binds to the looper of the thread that creates the activity.
     */
    private final Handler handler = new Handler();
    /**
     * Picks between the delayed hand-off (MAIN launch) and the immediate one.
     */
    private boolean isMainLaunch;

    @Override
    public void onPause() {
        super.onPause();
        // Drops a pending delayed launch so the sign-in page is not started while paused; a later
        // onOutageInactive may post it again.
        handler.removeCallbacks(launchRunnable);
        StartAppAd.showAd(this);
    }

    /**
     * Starts SignInActivity with this activity's extras, applies deep links when a country is
     * stored, and finishes itself with no transition.
     */
    private void registerReminderReceiver() {
        Intent startActivityIntent = new Intent();
        startActivityIntent.setComponent(new ComponentName(this, SignInActivity.class));
        Intent receiveIntent = getIntent();
        Bundle bundle = receiveIntent.getExtras();
        if (bundle != null) {
            startActivityIntent.putExtras(bundle);
        }
        // Deep-link routing happens only once a country code is stored.
        if(!StringUtil.isEmpty(HorizonConfig.getInstance().getCountryCode())) {

            DeepLinkingManager.proceedDeepLinking(startActivityIntent, receiveIntent);
        }

        // When deep linking left data on the intent, the start uses a new task and clears
        // activities above SignInActivity.
        if(!StringUtil.isEmpty(startActivityIntent.getDataString())){
            startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(startActivityIntent);
        // Zero animations, so the splash hands over without a visible transition.
        overridePendingTransition(0, 0);
        // Finishing removes the splash, so back does not return to it.
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Intent i = getIntent();
        // A null intent or any action other than MAIN takes the else branch and keeps the session
        // untouched.
        if (i != null && Intent.ACTION_MAIN.equals(i.getAction())) {
            isMainLaunch = true;
            HorizonConfig horizonConfig = HorizonConfig.getInstance();
            WebSession session = horizonConfig.getSession();
            if (session != null) {
                session.setOespToken("");
                horizonConfig.setSession(session);
            }
        } else {
            isMainLaunch = false;
            View logo = findViewById(R.id.hzn_logo);
            if (logo != null) {
                UiUtil.setVisibility(logo, View.GONE);
            }

        }
        // Each start takes the back office's clock and zone once a country is chosen (the country
        // choice takes them on a first start); the client is the device, as the app's client id.
        if (!StringUtil.isEmpty(HorizonConfig.getInstance().getCountryCode())) {
            IServerTime.Impl.get().refreshTime(HorizonConfig.getInstance().getLocalDeviceId(), null, null);
        }
        // Created after the time refresh; setVersionManager only takes effect when called after
        // this line.
        versionManager = new VersionManagerImpl();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current, so registerReminderReceiver forwards the latest extras and
        // data.
        setIntent(intent);
    }

    @Override
    public void onOutageInactive(final boolean isOutageInactive) {
        super.onOutageInactive(isOutageInactive);
        // Removes an earlier posting, so repeated callbacks leave at most one launch pending.
        handler.removeCallbacks(launchRunnable);
        boolean isNewInstallation = versionManager.isNewInstallation();
        boolean isNewVersionOfApp = versionManager.isNewVersionOfApp();
        Intent intent = getIntent();
        // These extras reach SignInActivity because registerReminderReceiver copies this intent's
        // extras. For example, the first start after an update sends APP_UPDATED true.
        intent.putExtra("NEW_INSTALLATION", isNewInstallation);
        intent.putExtra("APP_UPDATED", isNewVersionOfApp);
        if (isNewVersionOfApp) {
            versionManager.upgrade(launchRunnable);
        } else if (isMainLaunch) {
            // A MAIN launch shows the splash for 1000 ms before moving on.
            handler.postDelayed(launchRunnable, 1000L);
        } else {
            registerReminderReceiver();
        }
        ITrackerHelper.Impl.get().onLaunch();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkOutage(true);

    }

    /**
     * onCreate replaces whatever is set before it runs.
     */
    public void setVersionManager(IVersionManager versionManager) {
        this.versionManager = versionManager;
    }
}
