/*
 * Runs one subclass operation against the engine service within a single bind cycle. execute
 * registers this object as the connection observer and binds; connected then runs executeOperation
 * and always unbinds afterwards.
 */
package com.ralrevex.orionandroid.offline.observers;

import android.util.Log;

import com.briridor.virtuososdk.client.IService;
import com.briridor.virtuososdk.client.ServiceException;

public abstract class BaseEngineStateRecoverer implements IService.IConnectionObserver {

    private final IService service;

    BaseEngineStateRecoverer(IService service) {
        this.service = service;
    }

    public void execute() {
        // The observer is set before bind so the connected callback reaches this object.
        service.setConnectionObserver(this);
        service.bind();
    }

    @Override
    public void connected() {
        try {
            executeOperation(service);
        } catch (ServiceException e) {
            // the service is unbound below in any case
            Log.e("BaseEngineStateRecoverer", "Engine state recovery failed", e);
        } finally {
            service.unbind();
        }
    }

    @Override
    public void disconnected() {}

    protected abstract void executeOperation(IService service) throws ServiceException;
}
