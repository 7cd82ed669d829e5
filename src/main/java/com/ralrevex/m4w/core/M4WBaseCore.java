/*
 * Keeps one process-wide core that checks backend settings, builds the backend module and records
 * whether a device token has been obtained. Calls must come in order: init with a valid config,
 * then authenticate on a worker thread, after which getAppModule exposes the authenticated module.
 * release clears the module and both flags so that init can run again.
 */
package com.ralrevex.m4w.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.ralrevex.m4w.core.api.IOptIn;
import com.ralrevex.m4w.core.api.OptInOptions;
import com.ralrevex.m4w.core.models.IDeviceResponseModel;
import com.ralrevex.m4w.core.models.Secret;
import com.ralrevex.m4w.core.network.BackendConfig;
import com.ralrevex.m4w.core.network.BackendModule;
import com.ralrevex.m4w.core.network.IAppModule;

import java.security.InvalidParameterException;

public final class M4WBaseCore {
    private static M4WBaseCore instance;
    private BackendConfig backendConfig;
    private IAppModule appModule;
    private boolean initialised = false;
    private boolean authorised = false;

    private M4WBaseCore() {

    }

    /**
     * Creates the instance lazily, taking the class lock only while it is still null.
     */
    public static M4WBaseCore getInstance() {
        if (instance == null) {
            synchronized (M4WBaseCore.class) {
                if (instance == null) {
                    instance = new M4WBaseCore();
                }
            }
        }
        return instance;
    }


    @WorkerThread
    public final void authenticate(@NonNull String secretToken) throws Exception {
        // A null token or an uninitialised core throws here, before any request is sent.
        if (secretToken == null) {
            throw new InvalidParameterException("secretToken should not be null");
        }
        if (!initialised) {
            throw new IllegalStateException("M4WBaseCore should be initialized before authenticating");
        }

        // The secret pairs the configured app name with the token; the request blocks, and if it
        // throws, authorised stays unchanged.
        Secret secret = new Secret();
        secret.setAppName(backendConfig.getAppName());
        secret.setToken(secretToken);

        // execute() runs the request synchronously.
        IDeviceResponseModel iDeviceResponseModel = appModule.getViewModelFactory()
                .postSecretToken(secret)
                .execute();

        // The module receives the response before the flag is set, so isAuthenticated turns true
        // only after the module has it.
        appModule.authenticate(iDeviceResponseModel);
        authorised = true;
    }

    public final IAppModule getAppModule() {
        return appModule;
    }

    /**
     * @return object with opt-in api methods
     */
    public final IOptIn getOptInAPI() {
        // Each call returns a new OptInOptions object.
        return new OptInOptions();
    }

    /**
     * Init m4w core instance with required parameters
     *
     * @param context context
     * @param config  backend configuration
     */
    public final void init(@NonNull Context context, @NonNull BackendConfig config) {
        if (initialised) {
            throw new IllegalStateException("M4WBaseCore already initialized");
        }

        if (context == null) {
            throw new InvalidParameterException("context shouldn't be null");
        }
        if (config.getBaseUrl() == null) {
            throw new InvalidParameterException("baseUrl shouldn't be null");
        }
        if (config.getApiPath() == null) {
            throw new InvalidParameterException("apiPath shouldn't be null");
        }
        // For example "api/v1/" passes, while "/api/v1/" and "api/v1" are rejected.
        if (config.getApiPath().startsWith("/") || !config.getApiPath().endsWith("/")) {
            throw new InvalidParameterException("apiPath should starts without '/' and ends with '/'");
        }
        if (config.getAppName() == null) {
            throw new InvalidParameterException("appName shouldn't be null");
        }
        if (config.getPlayerBaseUrl() == null) {
            throw new InvalidParameterException("playerBaseUrl shouldn't be null");
        }
        if (config.getBaseAdsHost() == null) {
            throw new InvalidParameterException("baseAdsHost shouldn't be null");
        }

        // The flag is set last, so a config that fails any check leaves the core uninitialised.
        backendConfig = config;
        appModule = new BackendModule(context, backendConfig);
        initialised = true;
    }

    /**
     * @return true when authentication token already received
     */
    public final boolean isAuthenticated() {
        return authorised;
    }

    public final boolean isInitialized() {
        return initialised;
    }

    public final void release() {
        // backendConfig is kept, but the next init replaces it.
        appModule = null;
        initialised = false;
        authorised = false;
    }
}
