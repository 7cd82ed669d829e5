/*
 * Starts and binds the local client HTTP service, then fetches its server address on a background
 * thread and stores it with CommonUtil.setProxy. bindProxy and unbindProxy drive the binding, and
 * the connection callbacks update the shared proxyService and bound fields. When the link ends,
 * the callbacks clear the stored proxy. ProxyUpdateThread is started after each successful
 * connection.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.briridor.virtuososdk.interfaces.IClientHTTPService;
import com.briridor.virtuososdk.service.VirtuosoClientHTTPService;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

final class ProxyServiceBinder {
    IClientHTTPService proxyService = null;
    boolean bound;

    synchronized final void bindProxy(Context context) {
        // A rebind is attempted whenever no proxy address is stored yet, even if already bound, as
        // well as when the binding or the service reference is missing.
        if ((TextUtils.isEmpty(CommonUtil.getProxy()) || !bound || proxyService == null)) {
            Intent i = new Intent(context, VirtuosoClientHTTPService.class);
            i.setAction("virtuoso.intent.action.START_VIRTUOSO_CLIENT_HTTP_SERVICE");
            // The service is started before binding, and the component that startService returns
            // is set on the same intent used for bindService.
            ComponentName temp = context.startService(i);
            i.setComponent(temp);
            bound = context.bindService(i, connection, Context.BIND_AUTO_CREATE);
            if (!bound) {
                CnCLogger.Log.w("Could not bind proxy service");
            }
        }
    }

    synchronized final void unbindProxy(Context context) {
        // Unbinding happens if either field shows a connection; both are then reset so a later
        // bindProxy starts over.
        if (bound || proxyService != null) {
            context.unbindService(connection);
            proxyService = null;
            bound = false;
        }
    }

    /**
     * A service connection that sets up the proxy url via the CommonUtil
     * method. Connects to the Virtuoso Client Http Service.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public synchronized void onServiceConnected(ComponentName name, IBinder service) {
            CnCLogger.Log.d("Proxy Service Connected: " + name.getClassName());
            // Connections reported for any other component are logged and otherwise ignored.
            if (VirtuosoClientHTTPService.class.getName().equals(name.getClassName())) {
                proxyService = IClientHTTPService.Stub.asInterface(service);
                if (proxyService == null) {
                    CnCLogger.Log.e("Proxy service null");
                    bound = false;
                } else {
                    bound = true;
                    // getServer is a binder call that can throw RemoteException, so it runs in
                    // ProxyUpdateThread rather than inside this callback.
                    new ProxyUpdateThread().start();
                }
            }
        }

        /**
         * @see ServiceConnection#onBindingDied(ComponentName)
         */
        @Override
        public synchronized void onBindingDied(ComponentName name) {
            CnCLogger.Log.w("Proxy binding dead");
            proxyService = null;
            bound = false;
            // Clearing the proxy makes the next bindProxy see an empty address and bind again.
            CommonUtil.setProxy(null);
        }

        /**
         * @see ServiceConnection#onServiceDisconnected(ComponentName)
         */
        @Override
        public synchronized void onServiceDisconnected(ComponentName name) {
            CnCLogger.Log.d("Proxy Service Disconnected: " + name.getClassName());
            proxyService = null;
            bound = false;
            CommonUtil.setProxy(null);
        }
    };

    /**
     * A thread to grab the proxy url from the proxy service. This retrieves
     * the proxy url on a background thread
     */
    final class ProxyUpdateThread extends Thread {
        @Override
        public final void run() {
            try {
                // The field is read once into a local so the null check and the call use the same
                // reference, even if a disconnect clears proxyService in between.
                IClientHTTPService service = proxyService;
                if (bound && service != null) {
                    CnCLogger.Log.d("setting proxy url");
                    CommonUtil.setProxy(service.getServer());
                } else {
                    CnCLogger.Log.d("Cannot set proxy url, service not bound");
                }
            } catch (RemoteException e) {
                CnCLogger.Log.w("Remote exception on fetching proxy address ", e);
            }
        }
    }
}
