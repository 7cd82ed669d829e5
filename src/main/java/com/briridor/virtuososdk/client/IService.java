/*
 * Controls the client's connection to the download service. bind connects, IConnectionObserver
 * reports connects and disconnects, and the remaining calls pause, resume or query the service.
 */
package com.briridor.virtuososdk.client;

/**
 * The connection to the download service.
 */
public interface IService {

    /** Told when the service connects and disconnects. */
    interface IConnectionObserver {
        void connected();

        void disconnected();
    }

    boolean bind();

    void unbind();

    boolean isBound();

    void setConnectionObserver(IConnectionObserver observer);

    /**
     * Each service call declares ServiceException, which carries a message and the cause of the
     * failed call.
     */
    int getStatus() throws ServiceException;

    void pauseDownloads() throws ServiceException;

    void resumeDownloads() throws ServiceException;

    double getCurrentThroughput() throws ServiceException;

    double getOverallThroughput() throws ServiceException;

    double getWindowedThroughput() throws ServiceException;
}
