/*
 * Performs a login or web-session request synchronously and returns the parsed WebSessionResponse.
 * It sends a POST carrying postData when postData is non-empty and otherwise a plain request to
 * url, with the anonymous flag added as a parameter.
 */
package com.ralrevex.orionandroid.login;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.login.WebSessionResponse;
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;

public class LoginService extends BackendService<WebSessionResponse>  {
    private final String url;
    private final String postData;
    private final boolean anonymous;

    /**
     * Package-private, so instances are created only from this package.
     */
    LoginService(String url, String postData, boolean anonymous) {
        this.url = url;
        this.postData = postData;
        this.anonymous = anonymous;
    }

    @Override
    public WebSessionResponse loadAndStore() throws Exception {
        DataSourceRequest request;
        if (StringUtil.isNotEmpty(postData)) {
            request = new PostDataSourceRequest(url, postData);
        } else {
            request = new DataSourceRequest(url);
        }
        // The flag is sent as the string true or false under the parameter name exactly as
        // spelled; caching is turned off and a forced update is requested.
        request.putParam("is_anonimus", String.valueOf(anonymous))
               .setForceUpdateData(true)
               .setCacheable(false);
        // Runs on the calling thread through the web-session processor and the login data source,
        // and casts the result.
        return (WebSessionResponse) Core.with(ContextHolder.get())
                .setDataSourceRequest(request)
                .setProcessorKey("xcore:websession:processor")
                .setDataSourceKey("xcore:loginokhttpdatasource")
                .executeSync();
    }
}
