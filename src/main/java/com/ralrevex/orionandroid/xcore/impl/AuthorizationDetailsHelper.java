/*
 * Adapts the data-source framework's listener interface to a narrower callback for loading
 * authorization details. The framework takes the URL, the data source and processor keys, and the
 * cache settings from the getters below. It reports back through onReceiverOnDone,
 * onReceiverOnCached or onError. Both success paths go through checkResult, and errors go straight
 * to the listener. The progress and service-work hooks do nothing.
 */
package com.ralrevex.orionandroid.xcore.impl;

import android.os.Bundle;

import by.istin.android.xcore.fragment.DataSourceExecuteHelper;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.horizonconfig.ssoauthorization.AuthorizationDetails;
import com.ralrevex.orionandroid.network.api.Api;

public class AuthorizationDetailsHelper implements DataSourceExecuteHelper.IDataSourceListener {

    private final OnAuthorizationDetailsLoaded mListener;

    public AuthorizationDetailsHelper(OnAuthorizationDetailsLoaded listener) {
        mListener = listener;
    }

    /**
     * Reads the processed result from the bundle under xcore:result_key. If the listener is null,
     * or the value is missing or of another type, nothing is reported and no error is raised.
     */
    private void checkResult(Bundle bundle) {
        Object o = bundle.get("xcore:result_key");
        if (null != mListener && o instanceof AuthorizationDetails) {
            mListener.OnAuthorizationDetailsLoaded((AuthorizationDetails) o);
        }
    }

    @Override
    public long getCacheExpiration() {
        return 0;
    }

    @Override
    public String getDataSourceKey() {
        return "xcore:okhttpdatasource";
    }

    @Override
    public String getProcessorKey() {
        return "xcore:authorization:details:processor";
    }

    @Override
    public String getUrl() {
        return Api.SsoAuthorizationDetails.getAuthorization();
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public void onError(Exception ex, DataSourceRequest request) {
        if (null != mListener) {
            // Hands over the failed request, the exception and this helper itself, so the listener
            // gets everything tied to the failure in one call.
            mListener.onErrorAuthorizationDetailsLoaded(request, ex, this);
        }
    }

    @Override
    public void onReceiverOnCached(Bundle savedInstanceState) {
        checkResult(savedInstanceState);
    }

    @Override
    public void onReceiverOnDone(Bundle savedInstanceState) {
        checkResult(savedInstanceState);
    }

    @Override
    public void setServiceWork(boolean value) {

    }

    @Override
    public void showProgress() {

    }

    public interface OnAuthorizationDetailsLoaded {

        /**
         * Implementers must declare this method under its capitalised name; it only ever receives
         * a non-null AuthorizationDetails from checkResult.
         */
        void OnAuthorizationDetailsLoaded(AuthorizationDetails response);

        void onErrorAuthorizationDetailsLoaded(DataSourceRequest request, Exception ex, AuthorizationDetailsHelper helper);
    }
}
