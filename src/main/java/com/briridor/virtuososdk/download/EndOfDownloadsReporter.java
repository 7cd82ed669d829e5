/*
 * Sends three backplane requests in a fixed order: download end permission, downloads removed,
 * then assets viewed. Each request is built from and executed with the downloader's shared context
 * and authority, along with an empty Bundle. The results of executeToJson are discarded.
 */
package com.briridor.virtuososdk.download;

import android.os.Bundle;

import com.briridor.virtuososdk.backplane.AssetsViewedRequest;
import com.briridor.virtuososdk.backplane.DownloadEndPermissionRequest;
import com.briridor.virtuososdk.backplane.DownloadsRemovedRequest;
import com.briridor.virtuososdk.internal.interfaces.concurrent.ICNCRunnable;

final class EndOfDownloadsReporter implements ICNCRunnable {
	final DownloaderImpl downloader;
  EndOfDownloadsReporter(DownloaderImpl downloader)
  {
      this.downloader = downloader;
  }

  /**
   * The requests run one after another on the calling thread, so an exception in one skips those
   * after it.
   */
  @Override
  public final void run()
  {
      (new DownloadEndPermissionRequest(downloader.downloadState.context, downloader.downloadState.authority)).executeToJson(downloader.downloadState.context, new Bundle());
      (new DownloadsRemovedRequest(downloader.downloadState.context, downloader.downloadState.authority)).executeToJson(downloader.downloadState.context, new Bundle());
      (new AssetsViewedRequest(downloader.downloadState.context, downloader.downloadState.authority)).executeToJson(downloader.downloadState.context, new Bundle());
  }
}
