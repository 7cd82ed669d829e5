/*
 * Gets a JWT by running one synchronous xcore Core request on the calling thread. The request uses
 * the okhttp data source and the jwt token processor, and the method returns the token string or
 * null.
 */
package com.ralrevex.orionandroid.mqtt;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.xcore.gson.response.JwtTokenResponse;

public class JwtTokenService extends BackendService<String> {

    @Override
    public String loadAndStore() throws Exception {
        DataSourceRequest request = new DataSourceRequest(Api.Mediaboxes.getJwtToken());
        // Caching is turned off, so each call asks the server for a new token instead of reusing a
        // stored response.
        request.setCacheable(false);

        // executeSync blocks until the processor finishes, and the cast requires that processor to
        // produce a JwtTokenResponse.
        JwtTokenResponse response = (JwtTokenResponse) Core.with(ContextHolder.get())
                .setDataSourceKey("xcore:okhttpdatasource")
                .setProcessorKey("xcore:jwt_token:processor")
                .setDataSourceRequest(request)
                .executeSync();

        return response != null ? response.getToken() : null;
    }
}
