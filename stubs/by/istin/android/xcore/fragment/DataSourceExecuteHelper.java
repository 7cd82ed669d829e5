/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: loads what a screen describes (URL, keys, cache settings) and hands the status back to
 * it on the main thread.
 */
package by.istin.android.xcore.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import by.istin.android.xcore.service.DataSourceService;
import by.istin.android.xcore.service.StatusResultReceiver;
import by.istin.android.xcore.source.DataSourceRequest;

public final class DataSourceExecuteHelper {

    public interface IDataSourceListener {

        String getUrl();

        String getProcessorKey();

        String getDataSourceKey();

        boolean isCacheable();

        long getCacheExpiration();

        void showProgress();

        void hideProgress();

        /**
         * True while the request runs.
         */
        void setServiceWork(boolean isWork);

        void onReceiverOnCached(Bundle resultData);

        void onReceiverOnDone(Bundle resultData);

        void onError(Exception exception, DataSourceRequest request);
    }

    private DataSourceExecuteHelper() {
    }

    public static void load(Context context, boolean isForceUpdate, final IDataSourceListener listener) {
        final DataSourceRequest request = new DataSourceRequest(listener.getUrl())
                .setCacheable(listener.isCacheable())
                .setCacheExpiration(listener.getCacheExpiration())
                .setForceUpdateData(isForceUpdate);
        DataSourceService.execute(context, request, listener.getProcessorKey(), listener.getDataSourceKey(),
                new StatusResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onStart(Bundle resultData) {
                        listener.setServiceWork(true);
                        listener.showProgress();
                    }

                    @Override
                    public void onCached(Bundle resultData) {
                        listener.onReceiverOnCached(resultData);
                    }

                    @Override
                    public void onDone(Bundle resultData) {
                        listener.setServiceWork(false);
                        listener.hideProgress();
                        listener.onReceiverOnDone(resultData);
                    }

                    @Override
                    public void onError(Exception exception) {
                        listener.setServiceWork(false);
                        listener.hideProgress();
                        listener.onError(exception, request);
                    }
                });
    }
}
