/*
 * When the downloader reports that cleanup has finished, a fresh downloader is built from the
 * service's shared collaborators and swapped into the service, along with a new environment
 * observer that watches the connectivity, battery and local Wi-Fi monitors. The content broadcast
 * observers are then rebuilt around the new downloader while the receivers are unregistered. The
 * order matters: the old environment observer is detached before its field is overwritten, and
 * receivers are unregistered before the observer fields change. A NullPointerException during the
 * rebuild is only logged, and the cleanup lock is released afterwards only if the caller acquired
 * it.
 */
package com.briridor.virtuososdk.service;

import android.content.Context;

import com.briridor.virtuososdk.download.DownloaderImpl;
import com.briridor.virtuososdk.download.DownloaderInterfaces;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

/**
 * Observer class which is used to initiate other core services of the service based on completion of
 * the downloader cleanup.
 */
class CleanupCompleteObserver implements DownloaderInterfaces.IDownloaderCleanupObserver
{
    final VirtuosoService service;
    /**
     * True only when the creator already holds service.cleanupLock, so cleanupComplete releases
     * the lock just in that case and never releases a lock it does not own.
     */
    final boolean lockAcquired;

    CleanupCompleteObserver(VirtuosoService service, boolean lockAcquired) {
        this.service = service;
        this.lockAcquired = lockAcquired;
    }

    @Override
    public void cleanupComplete()
    {
        Context appContext = service.getApplicationContext();
        try
        {
            service.connectivityMonitor.removeObserver(service.environmentObserver);
            service.batteryMonitor.removeObserver(service.environmentObserver);
            service.localWifiMonitor.removeObserver(service.environmentObserver);
            
            service.downloader = new DownloaderImpl(appContext, service.authority, service.downloadObserver, 
                    service.downloadProvider, service.batteryMonitor, service.cpuMonitor, service.assets);
            // The observer is created with service.new because it is an inner class of
            // VirtuosoService, and it is bound to the downloader created just above.
            service.environmentObserver = service.new EnvironmentObserver(appContext, service.downloader, service.registry);
            service.connectivityMonitor.addObserver(service.environmentObserver);
            service.batteryMonitor.addObserver(service.environmentObserver);
            service.localWifiMonitor.addObserver(service.environmentObserver);
            service.downloader.InitializationComplete();
            
            // re-create the observers
            service.unregisterReceivers();
            service.contentSwitchObserver = new VirtuosoService.ContentSwitchObserver(appContext, service.downloader, service.authority, service);
            service.contentRemoteRemovalObserver = new VirtuosoService.ContentRemoteRemovalObserver(appContext, service.downloader, service.authority);
            service.contentRemovalObserver = new VirtuosoService.ContentRemovalObserver(appContext, service.downloader, service.authority);
            service.contentFlushObserver = new VirtuosoService.ContentFlushObserver(appContext, service.downloader, service.authority);
            service.contentFlushCompleteObserver = new VirtuosoService.ContentFlushCompleteObserver(appContext, service.downloader, service.authority, service);
            service.registerReceivers();
        }
        catch (final NullPointerException e)
        {
            // Any step after the failing one is skipped, but execution continues to the lock
            // release below.
            CnCLogger.Log.d("download restart occurred during service release, resulted in npe");
        }
        // This sits outside the try block, so the lock is still released after a logged
        // NullPointerException.
        if (lockAcquired) service.cleanupLock.release();
    }
}
