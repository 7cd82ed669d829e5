package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.models.IDeviceResponseModel;
import com.ralrevex.m4w.core.models.Secret;
import com.ralrevex.m4w.core.network.APIService;

/**
 * Logs the app in with its secret; the answer carries the device id and tokens.
 */
public class AuthSecretTokenExecutable extends ApiExecutable<IDeviceResponseModel> {

    private final Secret secret;

    public AuthSecretTokenExecutable(APIService apiService, Secret secret) {
        super(apiService);
        this.secret = secret;
    }

    @Override
    public IDeviceResponseModel execute() throws Exception {
        return body(apiService.postLoginSecret(secret));
    }
}
