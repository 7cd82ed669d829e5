/*
 * Acts as the single shared gate to the M4W backend. It configures the backend core from app
 * config, runs token authentication on a background pool, and lets other code wait for the
 * outcome. executeIfAuthenticated takes a future and resolves it at once from the current state,
 * or queues it until the running authentication completes; queued futures then get true or the
 * failure. The authInProgress and authFailed flags are static and read across threads, and the
 * pending queue is guarded by locking on itself. The opt-in methods need the core both initialized
 * and authenticated and report through callbacks.
 */
package com.ralrevex.orionandroid.viewmodel.m4w;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.SettableFuture;
import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.api.ICallbackAPI;
import com.ralrevex.m4w.core.models.OptIn;
import com.ralrevex.m4w.core.network.BackendConfig;
import com.ralrevex.m4w.core.utils.OptInUtil;
import com.ralrevex.m4w.core.utils.URLValidatorUtil;
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.extensions.common.IError;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.VersionUtils;
import com.ralrevex.orionandroid.model.FeatureSwitcher;
import com.ralrevex.orionandroid.model.cq5.m4w.Frequency;
import com.ralrevex.orionandroid.model.cq5.m4w.FrequencyPlayer;
import com.ralrevex.orionandroid.model.cq5.m4w.M4W;

import java.util.ArrayDeque;
import java.util.Queue;

public enum M4WAuthManager {

    INSTANCE;

    /**
     * Written by the background auth task and read by executeIfAuthenticated on other threads,
     * hence volatile.
     */
    private static volatile boolean authInProgress;
    private static volatile boolean authFailed;

    /**
     * Holds futures waiting for a running authentication; it is touched only while holding its own
     * lock.
     */
    private final Queue<SettableFuture<Boolean>> pendingAuthFutures = new ArrayDeque<>();

    private static boolean hasM4wConfig() {
        return HorizonConfig.getInstance().getCq5().getM4w() != null;
    }

    /**
     * Stops right after init when the token is empty, the core is already authenticated or no M4W
     * config exists; then the callback is not called. Otherwise it marks authentication as running
     * before handing it to the pool. Calls to executeIfAuthenticated made in the meantime
     * therefore queue their futures instead of getting false.
     */
    public final void authenticate(final Context context, final String token, @NonNull final Handler callbackHandler,
                                   @NonNull final ISuccess<Boolean> callback) {
        // Clearing the flag first means a new attempt is no longer blocked by an earlier failure,
        // even when the method then returns early.
        authFailed = false;
        init(context);

        if (StringUtil.isEmpty(token) ||
                M4WBaseCore.getInstance().isAuthenticated() || !hasM4wConfig()) {
            return;
        }

        authInProgress = true;
        ICallBuilder.Impl.CACHED_THREAD_POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    M4WBaseCore.getInstance().authenticate(token);
                    authInProgress = false;
                    OptInUtil.setAsyncPreferredLanguage(context, null);

                    // Completes every future queued while authentication ran.
                    // executeIfAuthenticated holds the same lock while it decides whether to
                    // queue.
                    synchronized (pendingAuthFutures) {
                        while (!pendingAuthFutures.isEmpty()) {
                            SettableFuture<Boolean> future = pendingAuthFutures.poll();
                            future.set(true);
                        }
                    }

                    if (callback != null) {
                        // The callback runs on the handler's thread, not on the pool thread.
                        callbackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.success(Boolean.TRUE);
                            }
                        });
                    }
                } catch (final Exception e) {
                    M4WAuthManager.class.getSimpleName();
                    // Waiters receive the exception, so their get() throws, while the callback
                    // receives FALSE through success().
                    authFailed = true;
                    authInProgress = false;

                    synchronized (pendingAuthFutures) {
                        while (!pendingAuthFutures.isEmpty()) {
                            SettableFuture<Boolean> future = pendingAuthFutures.poll();
                            future.setException(e);
                        }
                    }

                    if (callback != null) {
                        callbackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.success(Boolean.FALSE);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Decides under the queue lock. A recorded failure, or no authentication done and none
     * running, gives false at once. An initialized and authenticated core gives true. Anything
     * else, such as a run still in progress, queues the future for the auth task, so the future
     * may still be pending on return.
     */
    public final void executeIfAuthenticated(SettableFuture<Boolean> result) {
        synchronized (pendingAuthFutures) {
            if (authFailed || (!isAuthenticated() && !authInProgress)) {
                result.set(false);
            } else if (isInitialized() && isAuthenticated()) {
                result.set(true);
            } else {
                pendingAuthFutures.add(result);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    public final void init(@NonNull Context context) {
        // Does nothing when the core is already initialized or there is no M4W config, so repeated
        // calls from authenticate are cheap.
        if (!isInitialized() && hasM4wConfig()) {
            HorizonConfig config = HorizonConfig.getInstance();
            M4W m4w = config.getCq5().getM4w();
            Frequency frequency = m4w.getFrequency();
            FrequencyPlayer frequencyPlayer = m4w.getFrequencyPlayer();
            String baseUrl = PlayerBaseUrlMapper.matchPlayerUrl(
                    VersionUtils.getCurrentVersionName(context),
                    frequencyPlayer.getPlayerBaseUrls());

            // With no player base URL matching the current app version name, the core stays
            // uninitialized, and the opt-in methods then report "User not authorized".
            if (StringUtil.isEmpty(baseUrl)) {
                return;
            }

            String adsHost = frequencyPlayer.getBaseAdsHost();
            // An empty ads host is passed when none is configured or the M4W ads feature switch is
            // off.
            if (adsHost == null || !FeatureSwitcher.isM4wAdsEnabled()) {
                adsHost = "";
            }
            IConfiguration configuration = IConfiguration.Impl.get();
            String convivaCustomerId = configuration.getConvivaCustomerKey();
            String convivaGatewayUrl = configuration.getConvivaGatewayUrl();
            BackendConfig backendConfig = new BackendConfig(
                    URLValidatorUtil.validateBaseUrl(frequency.getBaseHost()),
                    frequency.getApiPath(),
                    frequency.getAppName(), config.getCountryCode(),
                    baseUrl, adsHost == null ? "" : adsHost,
                    convivaCustomerId,
                    convivaGatewayUrl,
                    config.getAdvertisingId());
            M4WBaseCore.getInstance().init(context, backendConfig);
        }
    }

    public final boolean isAuthenticated() {
        return M4WBaseCore.getInstance().isAuthenticated();
    }

    public final boolean isInitialized() {
        return M4WBaseCore.getInstance().isInitialized();
    }

    /**
     * Reports false when the backend returns no opt-in or no recommendation flag. The answer
     * arrives later through the API callback, not on return.
     */
    public final void isRecommendationsEnable(@NonNull final ISuccess<Boolean> success, @NonNull final IError<Exception> error) {
        if (!isAuthenticated() || !isInitialized()) {
            error.onError(new Exception("User not authorized"));
            return;
        }

        M4WBaseCore.getInstance().getOptInAPI().getAsyncOptIn(new ICallbackAPI<OptIn>() {
            @Override
            public void onSuccess(OptIn optIn) {
                if (optIn == null) {
                    success.success(false);
                } else {
                    Boolean recommendationOptIn = optIn.getRecommendationOptIn();
                    if (recommendationOptIn == null) {
                        success.success(false);
                    } else {
                        success.success(recommendationOptIn);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                error.onError(e);
            }
        });
    }

    /**
     * Releases the core only if it was initialized. The auth flags and pending queue are left as
     * they are.
     */
    public final void release() {
        M4WBaseCore component = M4WBaseCore.getInstance();
        if (component.isInitialized()) {
            component.release();
        }
    }

    /**
     * Only failures are reported. A false result from the backend becomes an exception without a
     * message, and nothing is called on success.
     */
    public final void setRecommendations(boolean enable, final IError<Exception> error) {
        if (!isAuthenticated() || !isInitialized()) {
            error.onError(new Exception("User not authorized"));
            return;
        }

        M4WBaseCore.getInstance().getOptInAPI().setAsyncOptIn(true, enable, new ICallbackAPI<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (!success) {
                    error.onError(new Exception());
                }
            }

            @Override
            public void onError(Exception e) {
                error.onError(e);
            }
        });
    }

}
