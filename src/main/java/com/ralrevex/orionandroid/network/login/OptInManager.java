/*
 * Detects when the server demands an opt-in and shows the terms dialog. processOptInHeader reads
 * the warning header of responses to session requests and stores optInRequired and the opt-in
 * version as request params. processOptIn starts the dialog activity for the terms. The two
 * methods share no state.
 */
package com.ralrevex.orionandroid.network.login;

import android.content.Context;
import android.content.Intent;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.featurenavigation.features.HgoActivities;

import okhttp3.Response;

public class OptInManager implements IOptInManager {

    public static final String TARGET_DIALOG_TYPE = "keyDialogType";

    @Override
    public String getAppServiceKey() {
        return "opt_in:manager:key";
    }

    @Override
    public void processOptIn() {
        Context context = ContextHolder.get();
        Intent intent = HgoActivities.getDialogActivity(context);
        // The held context need not be an Activity, and Android requires NEW_TASK to start an
        // activity from any other context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(TARGET_DIALOG_TYPE, "terms");
        intent.putExtra("IS_FROM_LOGIN", false);
        context.startActivity(intent);
    }

    @Override
    public void processOptInHeader(Response response, DataSourceRequest request) {
        // The request URI is used unless REAL_REQUEST_URL is set and mentions session, in which
        // case that URL decides whether the header is examined.
        String url = request.getUri();
        String restClientUrl = request.getStringParams().getString("REAL_REQUEST_URL");
        if (restClientUrl != null && restClientUrl.contains("session")) {
            url = restClientUrl;
        }
        if (url.contains("session")) {
            String responseWarningHeader = response.header("warning");
            if (!StringUtil.isEmpty(responseWarningHeader)) {
                if (responseWarningHeader.contains("optInRequired")) {
                    request.putParam("optInRequired", "TRUE");
                    // The version is the text between the first two slashes: for
                    // "x/2.1/optInRequired" first is 2 and last is 5, giving "2.1". With fewer
                    // than two slashes last is -1, so only optInRequired is set.
                    int first = responseWarningHeader.indexOf("/") + 1;
                    int last = responseWarningHeader.indexOf("/", first);
                    if (last >= 0) {
                        String version = responseWarningHeader.substring(first, last);
                        request.putParam("OptInVersion", version);
                    }
                }
            }
        }
    }
}
