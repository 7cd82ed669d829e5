/*
 * Binds to VirtuosoService and forwards status, throughput and pause/resume requests to it over
 * IVirtuosoService. bind issues the binding, and the service reference arrives later in
 * onServiceConnected, which also notifies an optional IConnectionObserver. The reference is
 * cleared again on disconnect or unbind. Each forwarded call turns a RemoteException, or a service
 * that has not arrived, into a ServiceException, so callers must bind and wait for the connection
 * before calls succeed.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.client.IService;
import com.briridor.virtuososdk.client.ServiceException;
import com.briridor.virtuososdk.interfaces.IVirtuosoService;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

/**
 * Holds one application context and one ServiceConnection for its whole lifetime, so bind and
 * unbind always refer to the same connection.
 */
final class VirtuosoServiceConnector implements IService {
    private final Context context;
    private final ServiceConnection serviceConnection;
    protected IVirtuosoService service = null;
    private boolean bound;
    /**
     * Records that some bind call succeeded since the last unbind; unbind relies on this field
     * rather than on bound, which disconnects also clear.
     */
    private boolean bindRequested;
    private IConnectionObserver connectionObserver;

    /**
     * Constructor that takes the context used by the client.
     *
     * @param ctx the context, must not null
     * @throws IllegalArgumentException if ctx is null
     */
    VirtuosoServiceConnector(Context ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException("Context is invalid");
        }
        // The application context is kept instead of the caller's, so the binding is not tied to
        // an activity's lifetime.
        context = ctx.getApplicationContext();
        serviceConnection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(ComponentName name, IBinder service1) {
                CnCLogger.Log.d("Service Connected: " + name.getClassName());
                if (VirtuosoService.class.getName().equals(name.getClassName())) {
                    // asInterface converts the raw binder, and the observer is told only when that
                    // yields a non-null service.
                    service = IVirtuosoService.Stub.asInterface(service1);
                    if (service == null) {
                        CnCLogger.Log.e("service null");
                    } else {
                        bound = true;
                        if (connectionObserver != null) {
                            connectionObserver.connected();
                        }
                    }
                }
            }

            @Override
            public final void onServiceDisconnected(ComponentName name) {
                CnCLogger.Log.d("Service Disconnected: " + name.getClassName());
                // After a disconnect bound is false, so the next bind call binds again;
                // bindRequested stays set, so unbind still releases the connection.
                service = null;
                bound = false;

                if (connectionObserver != null) {
                    connectionObserver.disconnected();
                }
            }
        };
    }

    /**
     * Binds to the Virtuoso Service if not already bound.
     *
     * @return whether binding succeeded
     */
    @Override
    public synchronized boolean bind() {
        // bound takes bindService's return value, so right after a successful bind it is true
        // while service can still be null until onServiceConnected runs.
        if ((!bound || service == null)) {
            Intent i = new Intent(context, VirtuosoService.class);
            i.setAction(Common.START_VIRTUOSO_SERVICE);
            bound = context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
            // The OR keeps bindRequested true when a later bind attempt fails; for example, true
            // followed by a false result leaves it true.
            bindRequested |= bound;
        }
        return bound;
    }

    @Override
    public final void setConnectionObserver(IConnectionObserver observer) {
        connectionObserver = observer;
    }

    @Override
    public final double getCurrentThroughput() throws ServiceException {
        try {
            // A null service raises NullPointerException here, which is rethrown as a
            // ServiceException saying the service is not connected, while a RemoteException keeps
            // its own message; every forwarded call below wraps errors the same way.
            return service.getCurrentThroughput();
        } catch (RemoteException e) {
            CnCLogger.Log.e("rpc failure", e);
            ServiceException ex = new ServiceException(e.getMessage(), e);
            throw ex;
        } catch (NullPointerException ex) {
            CnCLogger.Log.e("service null", ex);
            ServiceException se = new ServiceException("Service is not connected", ex);
            throw se;
        }
    }

    @Override
    public final double getOverallThroughput() throws ServiceException {
        try {
            return service.getOverallThroughput();
        } catch (RemoteException e) {
            CnCLogger.Log.e("rpc failure", e);
            ServiceException ex = new ServiceException(e.getMessage(), e);
            throw ex;
        } catch (NullPointerException ex) {
            CnCLogger.Log.e("service null", ex);
            ServiceException se = new ServiceException("Service is not connected", ex);
            throw se;
        }
    }

    @Override
    public final synchronized int getStatus() throws ServiceException {
        try {
            // When not bound, 1 is returned without a remote call; when bound but the service has
            // not arrived yet, the null dereference becomes a ServiceException.
            return bound ? service.state() : 1;
        } catch (RemoteException e) {
            CnCLogger.Log.e("rpc failure", e);
            ServiceException ex = new ServiceException(e.getMessage(), e);
            throw ex;
        } catch (NullPointerException ex) {
            CnCLogger.Log.e("service null", ex);
            ServiceException se = new ServiceException("Service is not connected", ex);
            throw se;
        }
    }

    @Override
    public final double getWindowedThroughput() throws ServiceException {
        try {
            return service.getWindowedThroughput();
        } catch (RemoteException e) {
            CnCLogger.Log.e("rpc failure", e);
            ServiceException ex = new ServiceException(e.getMessage(), e);
            throw ex;
        } catch (NullPointerException ex) {
            CnCLogger.Log.e("service null", ex);
            ServiceException se = new ServiceException("Service is not connected", ex);
            throw se;
        }
    }

    @Override
    public final boolean isBound() {
        // Reflects bindService's result and the callbacks, not whether the service reference is
        // already usable.
        return bound;
    }

    @Override
    public final void pauseDownloads() throws ServiceException {
        try {
            service.pauseDownloads();
        } catch (RemoteException e) {
            CnCLogger.Log.e("rpc failure", e);
            ServiceException ex = new ServiceException(e.getMessage(), e);
            throw ex;
        } catch (NullPointerException ex) {
            CnCLogger.Log.e("service null", ex);
            ServiceException se = new ServiceException("Service is not connected", ex);
            throw se;
        }
    }

    @Override
    public final void resumeDownloads() throws ServiceException {
        try {
            service.resumeDownloads();
        } catch (RemoteException e) {
            CnCLogger.Log.e("rpc failure", e);
            ServiceException ex = new ServiceException(e.getMessage(), e);
            throw ex;
        } catch (NullPointerException ex) {
            CnCLogger.Log.e("service null", ex);
            ServiceException se = new ServiceException("Service is not connected", ex);
            throw se;
        }
    }

    /**
     * Unbinds from the Virtuoso Service if a binding was established.
     */
    @Override
    public final synchronized void unbind() {
        // Unbinding only after a successful bind avoids calling unbindService on a connection that
        // was never registered, which Android rejects with IllegalArgumentException; the fields
        // are then reset so bind starts over.
        if (bindRequested) {
            context.unbindService(serviceConnection);
            bindRequested = false;
            service = null;
            bound = false;
        }
    }
}
