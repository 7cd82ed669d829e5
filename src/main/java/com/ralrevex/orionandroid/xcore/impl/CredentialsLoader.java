/*
 * Fetches the logged-in user's profile credential status from the API, saves it through
 * PreferenceUtils and reports back through OnCredentialsLoadListener. load does nothing when
 * HorizonConfig reports no login, and then the listener gets no callback. Otherwise the request
 * runs through DataSourceService and its callbacks arrive on the main thread.
 */
package com.ralrevex.orionandroid.xcore.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.service.DataSourceService;
import by.istin.android.xcore.service.SimpleStatusReceiver;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.exception.BackOfficeChangedException;
import com.ralrevex.orionandroid.xcore.gson.response.CredentialsResponse;
import com.ralrevex.orionandroid.xcore.impl.utils.PreferenceUtils;

public class CredentialsLoader {

    public static void load(final OnCredentialsLoadListener listener) {
        if (!HorizonConfig.getInstance().isLoggedIn()) {
            return;
        }
        DataSourceRequest request = new DataSourceRequest(Api.User.getProfileCredentialUrl());
        // Caching is off and an update is forced, so each call goes to the network.
        request.setCacheable(false);
        request.setForceUpdateData(true);
        DataSourceService.execute(ContextHolder.get(), request, "xcore:credentials:object:processor", "xcore:okhttpdatasource", new SimpleStatusReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onDone(Bundle resultData) {
                CredentialsResponse responseModel = (CredentialsResponse) resultData.getParcelable("xcore:result_key");
                PreferenceUtils.saveCredentials(responseModel.getCredentialStatus());

                if (listener != null) {
                    listener.onDone();
                }
            }

            @Override
            public void onError(Exception exception) {
                // A BackOfficeChangedException is dropped here, so for it the listener gets
                // neither onDone nor onError.
                if (listener != null && !(exception instanceof BackOfficeChangedException)) {
                    listener.onError(exception);
                }
            }
        });
    }

    public interface OnCredentialsLoadListener {
        void onDone();

        void onError(Exception exception);
    }
}
