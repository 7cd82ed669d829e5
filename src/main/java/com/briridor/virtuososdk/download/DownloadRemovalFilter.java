/*
 * Decides, for each queued download task passed in, whether it should be dropped. A task is
 * dropped when its asset has a nonzero content state in the download queue and its item state is
 * neither 30 nor 20; it is then removed from the downloader's task identifiers and TRUE is
 * returned. Otherwise the item may get a result code and FALSE is returned. The purge flag set at
 * construction replaces that code with 515.
 */
package com.briridor.virtuososdk.download;

import com.briridor.virtuososdk.internal.interfaces.concurrent.Filter;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.Iterator;

final class DownloadRemovalFilter implements Filter {
	final DownloaderImpl downloader;
	final boolean purge;
    DownloadRemovalFilter(DownloaderImpl downloader, boolean purge)
    {
        this.downloader = downloader;
        this.purge = purge;
    }

    @Override
    public final Object apply(Object obj)
    {
        // Every object passed in must be a DownloadProgressRunnable, or this cast throws
        // ClassCastException.
        DownloaderImpl.DownloadProgressRunnable task = (DownloaderImpl.DownloadProgressRunnable)obj;
        DownloaderImpl.DownloadItem item = task.item;
        int downloadStatus = (downloader.downloadState.assetManager.getDownloadQueue().contentstate(item.asset.getId()));

        // Content state 0 leaves the item untouched and keeps the task.
        if(downloadStatus != 0)
        {
            if(item.state != 30 && item.state != 20)
            {
            	// Drop the task identifier from the tracked tasks
            	Iterator iterator = downloader.taskIdentifiers.iterator();
            	while (iterator.hasNext()) {
            		// Only the first matching identifier is removed.
            		if (iterator.next() == task.TaskIdentifier()) {
            			iterator.remove();
            			break;
            		}
            	}
            	return Boolean.TRUE;
            }

            // Example: content state 3 gives 17, while states 1, 2 and -1 give 16; with purge set,
            // any of them becomes 515.
            int resultCode = downloadStatus == 3 ? 17 : 16;
            if(this.purge)
                resultCode = 515;

            // State -1 is handled outside the switch so that it also receives the code; states
            // other than 1 to 3 only log an error and leave resultCode as it was.
            if(downloadStatus == -1)
            {
                item.resultCode = resultCode;
            }
            else
            {
                switch(downloadStatus)
                {
                case 1: // '\001'
                case 2: // '\002'
                case 3: // '\003'
                    item.resultCode = resultCode;
                    break;

                default:
                    CnCLogger.Log.e("invalid purge");
                    break;
                }
            }
        }
        // FALSE keeps the task.
        return Boolean.FALSE;
    }
}
