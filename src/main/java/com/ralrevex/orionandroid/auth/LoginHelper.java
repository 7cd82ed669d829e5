package com.ralrevex.orionandroid.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequestEntity;

import com.google.android.gms.auth.api.credentials.Credential;
import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.companion.ICompanionDeviceController;
import com.ralrevex.orionandroid.componentprovider.bulk.ICacheHelper;
import com.ralrevex.orionandroid.componentprovider.db.IDBFactoryReset;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.constant.ConstantKeys;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.websession.WebSession;
import com.ralrevex.orionandroid.mqtt.IOboMqttManager;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.login.ICredentialManager;
import com.ralrevex.orionandroid.network.session.SessionManager;
import com.ralrevex.orionandroid.offline.IOfflineManager;
import com.ralrevex.orionandroid.ui.dialogs.AuthDialogHelper;
import com.ralrevex.orionandroid.ui.startup.IErrorCallback;
import com.ralrevex.orionandroid.ui.startup.LoginCompleteListener;
import com.ralrevex.orionandroid.xcore.impl.model.VirtualProfile;
import com.ralrevex.orionandroid.xcore.impl.processor.EntitledInfoArrayProcessor;
import com.ralrevex.orionandroid.xcore.impl.utils.PreferenceUtils;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Signs the user in and out, and restarts the app on a clean state. The login screen is the
 * sign-in activity, or the login dialog over the screen that asks for it. The screens are named by
 * class name, as the manifest names them, so that this helper, which every activity reaches through
 * BaseActivity, does not depend on the login screens and the login flow behind them.
 */
public class LoginHelper {

    static final String SIGN_IN_ACTIVITY = "com.ralrevex.orionandroid.ui.startup.SignInActivity";
    static final String LAUNCH_ACTIVITY = "com.ralrevex.orionandroid.ui.startup.LaunchActivity";
    static final String LOGIN_DIALOG = "com.ralrevex.orionandroid.ui.startup.LoginDialog";

    /**
     * How a failed login or session request reaches the user.
     */
    public interface ISessionError {
        void onError(Context context,
                     Throwable throwable,
                     ISuccess<AuthDialogHelper.ErrorType> retryCallback,
                     ISuccess<AuthDialogHelper.ErrorType> goToFreeScreen,
                     LoginCompleteListener loginCompleteListener,
                     IErrorCallback errorCallback);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Nullable
    private final Context context;
    @Nullable
    private final FragmentManager fragmentManager;

    /**
     * Without a fragment manager the login opens as the sign-in activity.
     */
    public LoginHelper(@Nullable Context context, @Nullable FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public void showLoginView() {
        showLoginView(null);
    }

    /**
     * Shows the login over the current screen; onLoginSuccess runs once the login succeeds there.
     */
    public void showLoginView(@Nullable Runnable onLoginSuccess) {
        if (fragmentManager == null) {
            startLoginActivity(new LoginRunnableModel(context, onLoginSuccess, null, false, false, onLoginSuccess != null));
            return;
        }
        LoginRunnableHelper.getInstance().setRunnable(onLoginSuccess);
        Bundle args = new Bundle();
        args.putInt("LAYOUT", R.layout.view_titlecard_login);
        args.putBoolean("FROM_SETTINGS", false);
        args.putBoolean("IS_CLEAR_DIM_BEHIND_FLAG", false);
        final FragmentManager manager = fragmentManager;
        IDialogManager.Impl.get().showDialog(IDialogManager.Priority.MAIN, manager, args, params -> {
            DialogFragment dialog = (DialogFragment) manager.getFragmentFactory().instantiate(
                    LoginHelper.class.getClassLoader(), LOGIN_DIALOG);
            dialog.setArguments(params);
            return dialog;
        });
    }

    /**
     * Opens the sign-in activity for the model. Its runnable is kept for the login's success; with
     * isWithFinish the screens behind are closed, as the session they showed is gone.
     */
    public static void startLoginActivity(@NonNull LoginRunnableModel model) {
        Context context = model.getContext() != null ? model.getContext() : ContextHolder.get();
        LoginRunnableHelper.getInstance().setRunnable(model.getLoginSuccessRunnable());
        Intent intent = new Intent().setClassName(context, SIGN_IN_ACTIVITY);
        intent.putExtra("FROM_SETTINGS", model.isFromSettings());
        if (model.getSettingsItem() != null) {
            intent.putExtra("DEFAULT_SETTINGS_ITEM", model.getSettingsItem());
        }
        intent.putExtra("extra_is_from_title_card", model.isFromTitleCard());
        intent.putExtra("EXTRA_IS_FORCE_LOGIN", model.isForceLogin());
        if (model.isWithFinish()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Fills the login form of the fragment with a saved sign-in; nothing happens without one.
     */
    public static void prefillCredentials(@NonNull Fragment loginView, @Nullable Credential credential) {
        View root = loginView.getView();
        if (credential == null || root == null) {
            return;
        }
        FormsInputView userName = root.findViewById(R.id.userNameEntry);
        FormsInputView password = root.findViewById(R.id.passwordEntry);
        if (userName != null) {
            userName.setText(credential.getId());
        }
        if (password != null) {
            password.setText(credential.getPassword());
        }
    }

    public void logOutUser(@NonNull Activity activity, boolean withAnonSession, @Nullable ISuccess<Boolean> onLoggedOut) {
        logOutUser(activity, withAnonSession, null, onLoggedOut);
    }

    /**
     * The user's sign-out: it is recorded, the account and the session are removed and, with
     * withAnonSession, an anonymous session is fetched. onLoggedOut hears on the main thread
     * whether all of it went through; anonLoginListener hears the anonymous session's outcome.
     */
    public void logOutUser(@NonNull Activity activity, boolean withAnonSession,
                           @Nullable final LoginCompleteListener anonLoginListener,
                           @Nullable final ISuccess<Boolean> onLoggedOut) {
        PreferenceUtils.setUserDoLogoutFlag(true);
        PreferenceUtils.setUserDoLoginFlag(false);
        if (!withAnonSession) {
            removeAccountAndSession(activity, removed -> loggedOut(activity, onLoggedOut, removed));
            return;
        }
        removeAccountAndSession(activity, removed -> requestAnonSession(activity, new LoginCompleteListener() {
            @Override
            public void onLoggedIn() {
                if (anonLoginListener != null) {
                    anonLoginListener.onLoggedIn();
                }
                loggedOut(activity, onLoggedOut, removed);
            }

            @Override
            public void onLoggedError(Throwable throwable) {
                if (anonLoginListener != null) {
                    anonLoginListener.onLoggedError(throwable);
                }
                loggedOut(activity, onLoggedOut, false);
            }
        }));
    }

    /**
     * Removes the account and the stored session, then asks for an anonymous session, which the
     * session processor stores. The listener hears the outcome on the main thread.
     */
    public void logoutAndGetAnonSession(@Nullable final LoginCompleteListener listener) {
        final Context ctx = context != null ? context : ContextHolder.get();
        removeAccountAndSession(ctx, removed -> requestAnonSession(ctx, listener));
    }

    private static void removeAccountAndSession(Context context, ISuccess<Boolean> onRemoved) {
        ICredentialManager.Impl.get().removeAccount(context, removed -> {
            // the broker connection was made with the customer's household and token: it ends while the session still
            // names their topics (to leave them); the next sign-in makes its own
            KoinJavaComponent.get(IOboMqttManager.class).getConnection().disconnect();
            HorizonConfig.getInstance().setSession(null);
            // the customer's profiles and the one picked go with the account: the next starts with their own shared profile
            KoinJavaComponent.get(IActiveVirtualProfileHolder.class).resetActiveProfile();
            ContentProvider.writableConnection().delete(VirtualProfile.TABLE, null, null);
            // and so does the box they connected to: its session ends, and with it its mini bar and remote list row
            ICompanionDeviceController.Impl.get().disconnect();
            onRemoved.success(Boolean.TRUE.equals(removed));
        });
    }

    private static void requestAnonSession(final Context context, @Nullable final LoginCompleteListener listener) {
        new SessionManager(context).getSessionWithCorrectBackOffice(Api.User.getSessionURI(), null, true,
                new IUpdate<WebSession>() {
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            MAIN.post(() -> listener.onLoggedError(e));
                        }
                    }

                    @Override
                    public void onResult(WebSession response) {
                        if (listener != null) {
                            MAIN.post(listener::onLoggedIn);
                        }
                    }
                },
                // The back office changed: the session is asked for again from the other one.
                () -> requestAnonSession(context, listener));
    }

    /**
     * Restarts the app on the launch screen over the current task, after the data are cleared.
     */
    public static void restartApp(@NonNull Activity activity, boolean isKeepEpgData,
                                  @NonNull Lazy<IDBFactoryReset> dbFactoryReset,
                                  @NonNull ICacheHelper cacheHelper,
                                  @NonNull IActiveVirtualProfileHolder profileHolder) {
        restart(activity, isKeepEpgData, dbFactoryReset, cacheHelper, profileHolder, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * As restartApp, in a new task: no screen of before stays behind the launch screen.
     */
    public static void restartAppClearStack(@NonNull Activity activity, boolean isKeepEpgData,
                                            @NonNull Lazy<IDBFactoryReset> dbFactoryReset,
                                            @NonNull ICacheHelper cacheHelper,
                                            @NonNull IActiveVirtualProfileHolder profileHolder) {
        restart(activity, isKeepEpgData, dbFactoryReset, cacheHelper, profileHolder,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * The database is cleared off the main thread; then the active profile is reset, the providers
     * are cached again and the launch screen starts in place of the activity.
     */
    private static void restart(final Activity activity, boolean isKeepEpgData, Lazy<IDBFactoryReset> dbFactoryReset,
                                final ICacheHelper cacheHelper, final IActiveVirtualProfileHolder profileHolder,
                                final int flags) {
        clearDatabase(activity, dbFactoryReset, isKeepEpgData, () -> {
            profileHolder.resetActiveProfile();
            cacheHelper.prepareProviders(activity.getApplicationContext());
            activity.startActivity(new Intent().setClassName(activity, LAUNCH_ACTIVITY).addFlags(flags));
            activity.finish();
        });
    }

    /**
     * Stops the downloads and removes what they stored, clears the database off the main thread,
     * then runs onCleared on the main thread.
     */
    public static void stopDownloadAndClearCache(@NonNull Context context, @NonNull Lazy<IDBFactoryReset> dbFactoryReset,
                                                 boolean isKeepEpgData, @Nullable Runnable onCleared) {
        IOfflineManager offlineManager = IOfflineManager.Impl.get();
        if (offlineManager != null) {
            offlineManager.getAssetProvider().removeAllAssets(true);
        }
        clearDatabase(context, dbFactoryReset, isKeepEpgData, onCleared);
    }

    private static void clearDatabase(final Context context, final Lazy<IDBFactoryReset> dbFactoryReset,
                                      final boolean isKeepEpgData, @Nullable final Runnable then) {
        new Thread(() -> {
            dbFactoryReset.getValue().clearDatabase(context.getApplicationContext(), isKeepEpgData);
            if (then != null) {
                MAIN.post(then);
            }
        }, "LoginHelperClearDatabase").start();
    }

    /**
     * Tells the screens that follow the login state (LOGIN_STATUS_CHANGED) that it changed, at a sign-in and
     * a sign-out. The entitlements loaded before are the other state's: their cached requests
     * (BaseEntitlementsExecutable, MultiEntitlementService) are dropped first, so that what reloads at the
     * broadcast (an open title card) loads those of the session now.
     */
    public static void announceLoginStatusChanged(@NonNull Context context) {
        XCoreHelper.get().getRequestsContentProvider().delete(ModelContract.getUri(DataSourceRequestEntity.class),
                DataSourceRequestEntity.PROCESSOR_KEY + " = ?", new String[]{EntitledInfoArrayProcessor.APP_SERVICE_KEY});
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ConstantKeys.Action.LOGIN_STATUS_CHANGED));
    }

    /**
     * The sign-out is through (the account and session are gone, the anonymous session asked for): it is
     * announced as a sign-in is, then the callback hears it on the main thread.
     */
    private static void loggedOut(Context context, @Nullable final ISuccess<Boolean> callback, final boolean result) {
        announceLoginStatusChanged(context);
        if (callback != null) {
            MAIN.post(() -> callback.success(result));
        }
    }
}
