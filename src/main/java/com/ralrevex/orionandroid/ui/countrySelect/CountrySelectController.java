/*
 * Carries out a country change picked in the country-select screen: when the code differs, it
 * flags the change, shows progress, stops bulk listing, clears downloads and cache, applies the
 * locale, reloads configuration and saves the code once the new configuration arrives. After a
 * successful load it runs the app-update check, which either leaves the outcome to
 * UpdateDialogHelper, whose dialog callbacks this class handles, or closes the fragment as
 * canceled. The host must call onActivityDetached and onViewDetached when those go away, so that
 * later checks see null and skip their work. The pendingUpdate flag lets onUpdateCheckResumed run
 * the update check again.
 */
package com.ralrevex.orionandroid.ui.countrySelect;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import by.istin.android.xcore.preference.PreferenceHelper;
import by.istin.android.xcore.source.impl.http.exception.IOStatusException;
import by.istin.android.xcore.utils.Intents;

import com.ralrevex.orionandroid.auth.LoginHelper;
import com.ralrevex.orionandroid.basedialogfragment.IMakeNewDialogFragment;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.componentprovider.bulk.IBulkListingManager;
import com.ralrevex.orionandroid.componentprovider.db.IDBFactoryReset;
import com.ralrevex.orionandroid.componentprovider.exception.IErrorCallHandler;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.cq5.CQ5;
import com.ralrevex.orionandroid.network.util.ExpirationCheckingUtils;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity;
import com.ralrevex.orionandroid.ui.base.utils.CqConfigurationsManager;
import com.ralrevex.orionandroid.ui.dialogs.UpdateDialogHelper;
import com.ralrevex.orionandroid.ui.settings.Setting;
import com.ralrevex.orionandroid.ui.settings.country.LocaleHelper;
import com.ralrevex.orionandroid.viewmodel.cq.cq5.CQ5Loader;
import com.ralrevex.orionandroid.viewmodel.cq.cq5.OnCQ5LoadListener;

import java.util.Locale;

import kotlin.Lazy;

final class CountrySelectController implements
        ISelectedCountryControl,
        UpdateDialogHelper.OnUpdateDialog {

    /**
     * Code applied by LocaleHelper and saved to preferences after a successful load, and sent as
     * CHOSEN_COUNTRY when the dialog is reopened.
     */
    final String countryCode;
    private final boolean fromSettings;
    private final boolean clearDimBehindFlag;
    private final Fragment fragment;
    final Lazy<IBulkListingManager> bulkListingManager;
    private final Lazy<IDBFactoryReset> dbFactoryReset;
    final Lazy<IErrorCallHandler> errorCallHandler;
    private final CloseFragmentListener closeListener;

    /**
     * Set when the update check must run again: after the fragment is closed following a check, or
     * after the browser is opened for an update. Nothing in this class clears it.
     */
    private boolean pendingUpdate;
    /**
     * Set to null by onActivityDetached so later callbacks can tell the host is gone.
     */
    @Nullable
    Activity activity;
    @Nullable
    View view;

    CountrySelectController(final Activity activity,
                            final View view,
                            final Fragment fragment,
                            final Lazy<IBulkListingManager> bulkListingManager,
                            final Lazy<IDBFactoryReset> dbFactoryReset,
                            final Lazy<IErrorCallHandler> errorCallHandler,
                            final String countryCode,
                            final Bundle bundle,
                            final CloseFragmentListener closeListener) {
        this.activity = activity;
        this.view = view;
        this.fragment = fragment;
        this.bulkListingManager = bulkListingManager;
        this.dbFactoryReset = dbFactoryReset;
        this.errorCallHandler = errorCallHandler;
        this.countryCode = countryCode;
        // Defaults to not opened from settings and dim-behind flag on; showCountryDialog passes
        // both on unchanged.
        this.fromSettings = bundle.getBoolean("FROM_SETTINGS", false);
        this.clearDimBehindFlag = bundle.getBoolean("IS_CLEAR_DIM_BEHIND_FLAG", true);
        this.closeListener = closeListener;
    }

    /**
     * Does nothing once the activity is detached or v is null, and changes visibility only when it
     * differs. INVISIBLE keeps the bar's space in the layout.
     */
    private void setProgressVisible(@Nullable final View v, final boolean visible) {
        if (activity == null || v == null) {
            return;
        }
        final int visibility = visible
                ? View.VISIBLE
                : View.INVISIBLE;
        final View progressBar = v.findViewById(android.R.id.progress);
        if (progressBar != null && progressBar.getVisibility() != visibility) {
            progressBar.setVisibility(visibility);
        }
    }

    /**
     * If checkUpdate returns true nothing else happens here; otherwise the check is marked pending
     * and the fragment is closed as canceled.
     */
    final void checkForUpdate(final CQ5 cq5) {
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        if (new UpdateDialogHelper(activity, this).checkUpdate(cq5)) {
            return;
        }
        pendingUpdate = true;
        dismissFragment();
    }

    private void dismissFragment() {
        closeListener.closeFragment(true);
    }

    /**
     * Repeats the check with the configuration HorizonConfig currently holds, but only if an
     * earlier step left pendingUpdate set.
     */
    @Override
    public final void onUpdateCheckResumed() {
        if (pendingUpdate) {
            checkForUpdate(HorizonConfig.getInstance().getCq5());
        }
    }

    @Override
    public final void onCountryChanged(final String oldCountryCode, final String newCountryCode) {
        // Same country: close without cancel and skip all reloading. oldCountryCode must not be
        // null.
        if (oldCountryCode.equals(newCountryCode)) {
            closeListener.closeFragment(false);
            return;
        }
        // Locals are captured by the callbacks below, so those references stay non-null even if
        // the fields are cleared later; setProgressVisible still checks the fields.
        Activity activity = this.activity;
        View view = this.view;
        if (activity == null || view == null) {
            return;
        }

        PreferenceHelper.set("IS_COUNTRY_CHANGED", true);
        // Resets the JVM default locale to the device's system locale before the new country's
        // locale is applied in the callback.
        Locale.setDefault(Resources.getSystem().getConfiguration().locale);
        setProgressVisible(view, true);
        // Bulk listing is stopped before the cache is cleared and restarted only after a
        // successful load, and only when the host is a BaseMenuActivity.
        bulkListingManager.getValue().stop();
        // Everything in the Runnable happens after LoginHelper has stopped downloads and cleared
        // the cache.
        LoginHelper.stopDownloadAndClearCache(activity, dbFactoryReset, false, new Runnable() {
            @Override
            public void run() {
                LocaleHelper.processSelection(countryCode, activity);
                ExpirationCheckingUtils.clearExpirationTime();
                // Reads the field, so this receives null if the activity was detached meanwhile.
                CqConfigurationsManager.loadLayoutsCqWithMenuUpdate(CountrySelectController.this.activity);

                CQ5Loader.loadAndStore(new OnCQ5LoadListener() {
                    @Override
                    public void onCQ5Loaded(final CQ5 cq5) {
                        // The code is saved only here, so a failed load leaves the previously
                        // stored country in preferences.
                        SharedPreferences.Editor editor = activity.getSharedPreferences("ORION_PREF_NAME1", Context.MODE_PRIVATE).edit();
                        editor.putString(Setting.countryCode.getCode(), CountrySelectController.this.countryCode);
                        editor.apply();
                        // the country's back office gives the app its clock and zone
                        IServerTime.Impl.get().refreshTime(HorizonConfig.getInstance().getLocalDeviceId(), null, null);
                        // Runs after the time refresh and before bulk listing restarts; may close
                        // the fragment.
                        checkForUpdate(cq5);
                        if (CountrySelectController.this.activity instanceof BaseMenuActivity) {
                            bulkListingManager.getValue().start();
                        }
                    }

                    @Override
                    public void onErrorCQ5Loaded(final ICall<CQ5> call, final Exception e) {
                        // A 404 status is also tracked as a configuration request error before the
                        // generic handling.
                        if (e instanceof IOStatusException && ((IOStatusException) e).getStatusCode() == 404) {
                            ILgiTracker.Impl.get().trackErrorCQ5Request("Settings");
                        }
                        errorCallHandler.getValue().onErrorCallHandle(activity, call, null, e, true, true, "Settings");
                        // Progress is hidden only on failure; the success path leaves it shown.
                        setProgressVisible(CountrySelectController.this.view, false);
                    }

                    @Override
                    public void onSignatureInvalid(final ICall<CQ5> call, final Exception e) {
                        // Handled like any other load error, but without tracking.
                        errorCallHandler.getValue().onErrorCallHandle(activity, call, null, e, true, true, "Settings");
                        setProgressVisible(CountrySelectController.this.view, false);
                    }
                });
            }
        });
    }

    @Override
    public final void onActivityDetached() {
        this.activity = null;
    }

    @Override
    public final void onViewDetached() {
        this.view = null;
    }

    /**
     * Reopens the selection dialog with the stored code and flags; the dialog manager gets
     * CountrySelectDialog instances from the factory below when it needs one.
     */
    @Override
    public final void showCountryDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("CHOSEN_COUNTRY", countryCode);
        bundle.putBoolean("FROM_SETTINGS", fromSettings);
        bundle.putBoolean("IS_CLEAR_DIM_BEHIND_FLAG", clearDimBehindFlag);
        IDialogManager.Impl.get().showDialog(0,
                fragment.getFragmentManager(),
                bundle,
                new IMakeNewDialogFragment() {
                    @Override
                    public final DialogFragment makeNewInstance(Bundle bundle) {
                        return CountrySelectDialog.newInstance(bundle);
                    }
                });
    }

    /**
     * Ignoring the update finishes the whole activity, unless it is detached or already finishing.
     */
    @Override
    public final void onIgnore() {
        Activity activity = this.activity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.finish();
    }

    /**
     * Remind later only closes the fragment as canceled.
     */
    @Override
    public final void onRemind() {
        dismissFragment();
    }

    /**
     * An empty URL or detached activity does nothing; otherwise the check is marked pending so
     * onUpdateCheckResumed repeats it after the browser.
     */
    @Override
    public final void onUpdate(final String url) {
        Activity activity = this.activity;
        if (activity != null && !StringUtil.isEmpty(url)) {
            pendingUpdate = true;
            Intents.openBrowser(activity, url);
        }
    }
}
