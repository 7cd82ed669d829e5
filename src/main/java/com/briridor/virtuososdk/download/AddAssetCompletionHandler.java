/*
 * When a dependency-executor task finishes, takes the progress result of a download task and
 * passes its status to the downloader's DRM validation, together with the asset and listener given
 * at construction. The downloader's assetLock is held across reading the status and the validation
 * call.
 */
package com.briridor.virtuososdk.download;

import com.briridor.virtuososdk.internal.interfaces.IEngVAsset;
import com.briridor.virtuososdk.internal.interfaces.concurrent.CnCDependancyExecutor;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

final class AddAssetCompletionHandler implements CnCDependancyExecutor.ITaskExecutionCompleteHandler
{
	final DownloaderImpl impl;
	final IEngVAsset asset;
	final DownloaderImpl.AddAssetListener listener;
    AddAssetCompletionHandler(DownloaderImpl impl, IEngVAsset asset,
    		DownloaderImpl.AddAssetListener listener)
    {
        this.impl = impl;
        this.asset = asset;
        this.listener = listener;
    }

    @Override
    public final <T, E> void onCompleted(T result, E error)
    {
        CnCLogger.Log.dev("COMPLETION CALLBACK - add asset sanity check");
        // Results of any other type, including null, are ignored, and the error argument is never
        // read.
        if(result instanceof DownloaderImpl.DownloadProgressRunnable) {
        	try { 
        		impl.assetLock.lock();
        		DownloaderImpl.DownloadProgressRunnable.Result res = ((DownloaderImpl.DownloadProgressRunnable) result).progressResult;
        		CnCLogger.Log.dev("ADD ASSET COMPLETE");
        		// A stop request on the shared download state overrides the task's own status, so
        		// a result of 10 still becomes 517; otherwise the result must be an Integer or the
        		// cast throws.
        		int status = impl.downloadState.stopRequested ? 517 : ((Integer) res.result()).intValue();
        		impl.performDRMValidation(asset, status, listener);
        	}
        	finally { 
        		// Unlocking in finally releases the lock even when validation throws.
        		impl.assetLock.unlock();
        	}
        }
    }
}
