package com.ralrevex.m4w.core.network;

import com.ralrevex.m4w.core.models.IDeviceResponseModel;
import com.ralrevex.m4w.core.viewmodel.ICallFactory;
import com.ralrevex.m4w.core.viewmodel.IViewModelFactory;

/**
 * The m4w core's network side: the backend configuration, the credentials, and the factory the
 * requests come from.
 */
public interface IAppModule {

    /**
     * Stores the credentials of a login or refresh response and rebuilds the client with them.
     */
    void authenticate(IDeviceResponseModel tokenResponse) throws Exception;

    String getAdvertisementId();

    BackendConfig getBackendConfig();

    String getBaseAdsHost();

    String getBaseUrl();

    ICallFactory getCallFactory();

    String getConvivaCustomerKey();

    String getConvivaGatewayUrl();

    String getDeviceId();

    String getPlayerBaseUrl();

    String getToken();

    @Deprecated
    IViewModelFactory getViewModelFactory();

    void updateConfig(BackendConfig backendConfig);

    void updateToken(String accessToken, String refreshToken, String deviceId);
}
