/*
 * Holds the backend config, the current access token, refresh token and device id, and gets a
 * Retrofit instance by building a fresh Dagger network component and injecting itself. Each
 * injectSelf call passes the token strings as they are at that moment into a new OkHttpModule, and
 * passes base URL plus API path into a new NetModule. authenticate and updateConfig change state,
 * set needsRebuild and reinject. getViewModelFactory then turns the injected retrofit into an
 * APIService and wraps it in a ViewModelFactory.
 */
package com.ralrevex.m4w.core.network;

import android.content.Context;

import com.ralrevex.m4w.core.models.IDeviceResponseModel;
import com.ralrevex.m4w.core.models.ITokenModel;
import com.ralrevex.m4w.core.viewmodel.CallFactory;
import com.ralrevex.m4w.core.viewmodel.ICallFactory;
import com.ralrevex.m4w.core.viewmodel.IViewModelFactory;
import com.ralrevex.m4w.core.viewmodel.ViewModelFactory;

import javax.inject.Inject;

import retrofit2.Retrofit;

public class BackendModule implements IAppModule {

    private Context context;
    /**
     * Empty until authenticate or updateToken runs, so the component built in the constructor gets
     * empty strings for all three credentials.
     */
    private String accessToken = "";
    private String deviceId = "";
    private String refreshToken = "";
    private BackendConfig backendConfig;
    private ViewModelFactory viewModelFactory;

    private ICallFactory callFactory;
    /**
     * Set by authenticate and updateConfig so the next getViewModelFactory call creates APIService
     * from the newly injected retrofit instead of reusing the old factory.
     */
    private boolean needsRebuild;

    /**
     * Assigned by the component's inject call and replaced on every injectSelf.
     */
    @Inject
    public Retrofit retrofit;
    public APIService apiService;

    public BackendModule(final Context context, final BackendConfig backendConfig) {
        this.context = context;
        this.backendConfig = backendConfig;
        // Must run after context and backendConfig are assigned, because buildComponent reads
        // both.
        injectSelf();
    }

    private void injectSelf() {
        buildComponent().inject(this);
    }

    /**
     * Every call builds a whole new graph. The OkHttpModule receives the current field values, so
     * later changes to the fields reach the client only through another build.
     */
    private NetComponent buildComponent() {
        return DaggerNetComponent.builder()
                .contextModule(new ContextModule(context))
                .okHttpModule(new OkHttpModule(accessToken, deviceId, refreshToken))
                .netModule(new NetModule(getFullUrl()))
                .build();
    }

    /**
     * Plain concatenation with no separator added: base "host/" and path "api/v1/" give
     * "host/api/v1/".
     */
    private String getFullUrl() {
        return backendConfig.getBaseUrl() + backendConfig.getApiPath();
    }

    @Override
    public void authenticate(IDeviceResponseModel tokenResponse) throws Exception {
        needsRebuild = true;
        ITokenModel tokenModel = tokenResponse.getToken();
        accessToken = tokenModel.getTokenAccess();
        refreshToken = tokenModel.getTokenRefresh();
        deviceId = tokenResponse.getDeviceId();
        // Fields are assigned before reinjecting so the rebuilt OkHttp client is constructed with
        // these new tokens and device id.
        injectSelf();
    }

    @Override
    public String getAdvertisementId() {
        return backendConfig.getAdvertisementId();
    }

    @Override
    public BackendConfig getBackendConfig() {
        return backendConfig;
    }

    @Override
    public String getBaseAdsHost() {
        return backendConfig.getBaseAdsHost();
    }

    @Override
    public String getBaseUrl() {
        return backendConfig.getBaseUrl();
    }

    @Override
    public ICallFactory getCallFactory() {
        // Created lazily on first request and then reused.
        if (callFactory == null) {
            callFactory = new CallFactory();
        }
        return callFactory;
    }

    @Override
    public String getConvivaCustomerKey() {
        return backendConfig.getConvivaCustomerKey();
    }

    @Override
    public String getConvivaGatewayUrl() {
        return backendConfig.getConvivaGatewayUrl();
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getPlayerBaseUrl() {
        return backendConfig.getPlayerBaseUrl();
    }

    @Override
    public String getToken() {
        return accessToken;
    }

    @Deprecated
    @Override
    public IViewModelFactory getViewModelFactory() {
        // Recreated once the component has been rebuilt with new credentials or config.
        if (viewModelFactory == null || needsRebuild) {
            apiService = retrofit.create(APIService.class);
            viewModelFactory = new ViewModelFactory(apiService);
        }
        return viewModelFactory;
    }

    @Override
    public void updateConfig(BackendConfig backendConfig) {
        needsRebuild = true;
        this.backendConfig = backendConfig;
        injectSelf();
    }

    @Override
    public void updateToken(String accessToken, String refreshToken, String deviceId) {
        // Only stores the values and does not call injectSelf, so the existing client keeps the
        // credentials it was built with until authenticate or updateConfig rebuilds the component.
        this.accessToken = accessToken;
        this.deviceId = deviceId;
        this.refreshToken = refreshToken;
    }
}
