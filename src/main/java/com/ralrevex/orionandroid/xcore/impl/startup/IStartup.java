/*
 * Contract for a one-time "start screen ready" signal: screens report that they became ready or
 * closed, and a registered listener is told. Impl builds the default implementation or fetches the
 * shared one registered under APP_SERVICE_KEY.
 */
package com.ralrevex.orionandroid.xcore.impl.startup;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;

@SuppressWarnings("EmptyMethod")
public interface IStartup extends IAppServiceKey {
    String APP_SERVICE_KEY = "startup:manager:key";
    final class Impl {
        public static IStartup newInstance() {
            return new StartupManagerImpl();
        }

        public static IStartup get() {
            return (IStartup) AppUtils.get(ContextHolder.get(), IStartup.APP_SERVICE_KEY);
        }
    }

    void registerListener(IStartupListener listener);

    void unregisterListener();

    void onScreenReady();

    void onScreenClosed();

    interface IStartupListener {

        void onStartScreenReady();

        /**
         * When this returns false, the notification is held back and retried on the next screen
         * event.
         */
        boolean isAvailable();

    }

}
