/*
 * Handles HTTP status codes for requests so that a 403 answer to a POST on either session URI,
 * whose JSON body asks for a back office change, is returned unchanged to the caller. Every status
 * code is first written to the DataSourceRequest as RESPONSE_STATUS_CODE. Every other case goes to
 * the parent OrionResponseStatusHandler, and so does any exception raised while reading or parsing
 * the body.
 */
package com.ralrevex.orionandroid.xcore.impl.http;

import android.net.ParseException;

import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.Holder;

import com.ralrevex.orionandroid.backoffice.ResponseChecker;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.model.websession.SessionChangeBackOfficeResponse;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.http.OrionResponseStatusHandler;
import com.ralrevex.orionandroid.network.okhttp.OkHttpAndroidDataSource;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BackOfficeResponseStatusHandler extends OrionResponseStatusHandler {

    @Override
    public Response statusHandle(OkHttpAndroidDataSource dataSource,
                                 DataSourceRequest dataSourceRequest,
                                 Request request,
                                 Response response,
                                 Holder<Boolean> isStatusSupported) throws ParseException, IOException {
        int code = response.code();
        // Stored before any branching, so the code is on the request even when the parent handler
        // takes over or throws.
        dataSourceRequest.putParam("RESPONSE_STATUS_CODE", "" + code);
        if (code == 403) {
            try {
                String stringUrl = request.url().toString();
                // Only an exact string match on the tokenized or the plain session URI qualifies;
                // any other method or URL skips the body check.
                if ("POST".equals(request.method())
                        && (Api.User.getSessionURIWithToken().equals(stringUrl) || Api.User.getSessionURI().equals(stringUrl))) {
                    // a 403 on the session request may ask for a back office change
                    ResponseBody body = response.peekBody(Long.MAX_VALUE);
                    if (body != null) {
                        // peekBody copies the body without consuming it, so the response returned
                        // below can still be read by the caller.
                        SessionChangeBackOfficeResponse backOfficeResponse = JsonHelper.stringToObject(SessionChangeBackOfficeResponse.class, body.string());
                        if (backOfficeResponse != null) {
                            if (ResponseChecker.isChangeBackOfficeNeeded(backOfficeResponse)) {
                                // Returned as-is, skipping the parent's 403 handling.
                                return response;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from reading or parsing the body is swallowed, and the 403 is
                // handled as an ordinary one.
                return super.statusHandle(dataSource, dataSourceRequest, request, response, isStatusSupported);
            }
        }
        // Reached for all non-403 codes and for 403 responses that do not ask for a back office
        // change.
        return super.statusHandle(dataSource, dataSourceRequest, request, response, isStatusSupported);
    }

}
