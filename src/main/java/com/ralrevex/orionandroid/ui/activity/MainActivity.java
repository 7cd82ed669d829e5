/*
 * Phone main screen built on BaseMenuActivity. start launches it from any Context, and
 * getSupportLoaderManager hands loader requests to the fragment in R.id.content when there is one.
 * onStart restarts the app when HorizonConfig has no country code and then applies a pending
 * back-stack clear. onResumeFragments records when the splash screen went away, for startup
 * timing. The three Koin-injected lazies are only used for the restart.
 */
package com.ralrevex.orionandroid.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import by.istin.android.xcore.preference.PreferenceHelper;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.auth.LoginHelper;
import com.ralrevex.orionandroid.componentprovider.bulk.ICacheHelper;
import com.ralrevex.orionandroid.componentprovider.db.IDBFactoryReset;
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class MainActivity extends BaseMenuActivity {

    private final Lazy<IActiveVirtualProfileHolder> virtualProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);
    private final Lazy<ICacheHelper> cacheHelper = KoinJavaComponent.inject(ICacheHelper.class);
    private final Lazy<IDBFactoryReset> dbFactoryReset = KoinJavaComponent.inject(IDBFactoryReset.class);

    public static void start(Context context) {
        final Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is required when the Context is not an Activity, such as an application or
        // service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    public LoaderManager getSupportLoaderManager() {
        // Loader requests go to the content fragment's LoaderManager first. They fall back to the
        // activity's own when there is no content fragment or the fragment returns null.
        Fragment fragment = super.getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment == null) {
            return super.getSupportLoaderManager();
        }
        LoaderManager fragmentLoaderManager = fragment.getLoaderManager();
        if (fragmentLoaderManager != null) {
            return fragmentLoaderManager;
        }
        return super.getSupportLoaderManager();

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the intent that first created the
        // activity.
        setIntent(intent);
    }

    private boolean clearBackStackPending;

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        IConfiguration configuration = IConfiguration.Impl.get();
        // Runs only for universal configurations that measure startup time and have not sent it
        // yet: a 100 ms vibration plus a timestamp stored under splashScreenDisappeared.
        if (configuration.isUniversal() && configuration.isStartupTime() && !configuration.isStartupTimeSended()) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
            PreferenceHelper.set("splashScreenDisappeared", System.currentTimeMillis());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (HorizonConfig.getInstance().getCountryCode() == null) {
            // dbFactoryReset is passed still lazy, while the cache helper and profile holder are
            // resolved here.
            LoginHelper.restartApp(this, false, dbFactoryReset, cacheHelper.getValue(), virtualProfileHolder.getValue());
        }
        // The flag clears the back stack once on the next start and is then reset, so later starts
        // leave the stack alone.
        if (clearBackStackPending) {
            clearBackStack();
            clearBackStackPending = false;
        }
    }
}
