package com.ralrevex.orionandroid.ui.dialogs;

import android.os.Bundle;

import by.istin.android.xcore.fragment.DataSourceExecuteHelper;

/**
 * A listener that only follows a request which the error dialog retries: the request carries its
 * own url and keys, so this one names none and is not cached; it shows progress while the retry
 * runs and hides it once the retry is done. Subclasses handle the errors.
 */
public abstract class BaseListenerJustHandleErrorOnRetry implements DataSourceExecuteHelper.IDataSourceListener {

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getProcessorKey() {
        return null;
    }

    @Override
    public String getDataSourceKey() {
        return null;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public long getCacheExpiration() {
        return 0;
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void setServiceWork(boolean isWork) {
        if (isWork) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    @Override
    public void onReceiverOnCached(Bundle resultData) {
    }

    @Override
    public void onReceiverOnDone(Bundle resultData) {
        hideProgress();
    }
}
