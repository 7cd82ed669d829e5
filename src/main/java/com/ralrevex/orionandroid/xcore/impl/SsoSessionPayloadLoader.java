/*
 * Exchanges SSO credentials for a session payload by posting them as JSON to the SSO authorization
 * URL. The IDataSourceListener methods supply the processor key, data source key and URL, and
 * every progress and result callback is left empty. load uses those keys and that URL to run the
 * request synchronously through Core on a new thread while the caller waits.
 */
package com.ralrevex.orionandroid.xcore.impl;

import android.content.Context;
import android.os.Bundle;

import by.istin.android.xcore.Core;
import by.istin.android.xcore.fragment.DataSourceExecuteHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.Holder;

import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory;
import com.ralrevex.orionandroid.model.ssoauthorization.SsoCredentials;
import com.ralrevex.orionandroid.model.ssoauthorization.SsoSessionPayloadHolder;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;
import com.ralrevex.orionandroid.xcore.generator.SessionUpdateDataSourceIDGenerator;

public class SsoSessionPayloadLoader implements DataSourceExecuteHelper.IDataSourceListener {

    private final SsoCredentials mSsoCredentials;
    private final Context mContext;

    public SsoSessionPayloadLoader(Context context, SsoCredentials ssoCredentials) {
        mContext = context;
        mSsoCredentials = ssoCredentials;
    }

    @Override
    public String getProcessorKey() {
        return "xcore:sso:session:payload:processor";
    }

    @Override
    public String getDataSourceKey() {
        return "xcore:okhttpdatasource";
    }

    @Override
    public String getUrl() {
        return Api.SsoAuthorizationDetails.getAuthorization();
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public long getCacheExpiration() {
        return 0L;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void setServiceWork(boolean work) {

    }

    @Override
    public void onReceiverOnCached(Bundle bundle) {

    }

    @Override
    public void onReceiverOnDone(Bundle bundle) {

    }

    @Override
    public void onError(Exception exception, DataSourceRequest request) {

    }

    /**
     * Blocks the calling thread until the worker thread finishes. An exception from the request is
     * rethrown here. If the wait is interrupted, the interrupt flag is restored and null is
     * returned.
     */
    public SsoSessionPayloadHolder load() throws Exception {
        final Holder<Exception> exceptionHolder = new Holder<>();

        // This request allows caching with an expiration of 3000 and does not force an update;
        // these settings are separate from what isCacheable and getCacheExpiration report, and
        // SessionUpdateDataSourceIDGenerator is set as its ID generator.
        @SuppressWarnings("CodeBlock2Expr")
        DataSourceRequest request = new PostDataSourceRequest(getUrl(), IGsonFactory.Impl.get().getInstance().toJson(mSsoCredentials))
                .setCacheable(true)
                .setCacheExpiration(3000L)
                .setForceUpdateData(false)
                .setDataSourceIDGenerator(new SessionUpdateDataSourceIDGenerator());

        final Holder<SsoSessionPayloadHolder> resultHolder = new Holder<>();
        // The two holders carry the result or the exception out of the worker thread, and join
        // makes the worker's writes visible when they are read below.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //noinspection unchecked
                    resultHolder.set((SsoSessionPayloadHolder) Core.with(mContext)
                            .setProcessorKey(getProcessorKey())
                            .setDataSourceKey(getDataSourceKey())
                            .setDataSourceRequest(request)
                            .executeSync());
                } catch (Exception e) {
                    exceptionHolder.set(e);
                }
            }
        });

        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            SsoSessionPayloadLoader.class.getSimpleName();
            // Nothing stops the worker thread, so it keeps running its request and its result is
            // discarded.
            Thread.currentThread().interrupt();
            return null;
        }

        Exception exception = exceptionHolder.get();
        if (exception != null) {
            // The exception is checked before the result, so a failed request never returns a
            // value. When both holders are empty, null is returned.
            throw exception;
        }

        return resultHolder.get();
    }
}
