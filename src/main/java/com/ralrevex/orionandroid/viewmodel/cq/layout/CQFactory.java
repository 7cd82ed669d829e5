/*
 * Gives callers the CQ for the configured country and language, either through callbacks or
 * through a blocking call. Impl.get reads the country code and language from HorizonConfig and
 * builds a CQFactoryImpl bound to them. That object holds two calls from IViewModelFactory, a
 * normal one and a force-updated one. getCQ and getCQSync use the normal call, while
 * getRefreshedCQ and preload use the force-updated one.
 */
package com.ralrevex.orionandroid.viewmodel.cq.layout;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.ralrevex.orionandroid.DIApplication;
import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.cq.CQ;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;

import javax.inject.Inject;

public interface CQFactory {
    void getCQ(@Nullable IUpdate<CQ> update);

    CQ getCQSync() throws Exception;

    void getRefreshedCQ(@Nullable IAliveUpdate<CQ> update);

    void preload();

    final class Impl {
        /**
         * A new factory is made on every call, so a later change in HorizonConfig affects only
         * factories obtained after that change.
         */
        public static CQFactory get(Context context) {
            HorizonConfig instance = HorizonConfig.getInstance();
            String countryCode = instance.getCountryCode();
            String oespLanguage = instance.getOESPLanguage();
            return new CQFactoryImpl(countryCode, oespLanguage);
        }
    }

    final class CQFactoryImpl implements CQFactory {
        private final ICall<CQ> cqCall;
        private final ICall<CQ> forceUpdateCall;

        @Inject
        public ICQCache mCache;

        /**
         * Both calls are obtained once here and reused by every method, so they stay tied to the
         * country and language given at construction.
         */
        private CQFactoryImpl(String countryCode, String oespLanguage) {
            DIApplication.mBaseComponent.inject(this);
            cqCall = IViewModelFactory.Impl.get().getCQ(countryCode, oespLanguage);
            forceUpdateCall = IViewModelFactory.Impl.get().getCQForceUpdated(countryCode, oespLanguage);
        }

        @Override
        public final void getCQ(@Nullable final IUpdate<CQ> updateCallback) {
            // Wraps the optional callback in an always-alive listener that forwards the result or
            // error only when a callback was given; the request is enqueued even when the callback
            // is null.
            cqCall.enqueueAutoUnsubscribe(new IAliveUpdate<CQ>() {
                @Override
                public boolean isAlive() {
                    return true;
                }

                @Override
                public void onError(Throwable e) {
                    if (updateCallback != null) {
                        updateCallback.onError(e);
                    }
                }

                @Override
                public void onResult(CQ data) {
                    if (updateCallback != null) {
                        updateCallback.onResult(data);
                    }
                }
            });
        }

        @Override
        @WorkerThread
        public final CQ getCQSync() throws Exception {
            // Runs the normal call on the calling thread and returns its CQ or throws its error.
            return cqCall.execute();
        }

        @Override
        public final void getRefreshedCQ(@Nullable IAliveUpdate<CQ> update) {
            // Unlike getCQ, this hands the caller's listener to the force-updated call as it is,
            // without wrapping it.
            forceUpdateCall.enqueueAutoUnsubscribe(update);
        }

        @Override
        public final void preload() {
            // Starts a force-updated load with a listener whose callbacks do nothing and which
            // reports itself as not alive, so any result or error that reaches it is dropped.
            forceUpdateCall.enqueueAutoUnsubscribe(new IAliveUpdate<CQ>() {
                @Override
                public void onResult(CQ value) {

                }

                @Override
                public void onError(Throwable ex) {

                }

                @Override
                public boolean isAlive() {
                    return false;
                }
            });
        }
    }
}
