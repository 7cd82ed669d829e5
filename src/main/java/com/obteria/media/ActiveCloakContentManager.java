package com.obteria.media;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages downloaded content: it runs the download manager over a content directory, keeps the
 * state of each active download and tells the download listener of its progress.
 */
public class ActiveCloakContentManager {

    /**
     * Told of each change of a download, on a worker thread.
     */
    public interface DownloadListener {
        void downloadProgress(ActiveCloakContentInfo info);
    }

    final ActiveCloakNative nativeApi = new ActiveCloakNative();

    /**
     * The state of each running download, by its directory (the download's id).
     */
    final Map activeDownloads = new HashMap();

    final String contentDirectory;

    final DownloadListener downloadListener;

    private final DownloadManager downloadManager = DownloadManager.getInstance();

    public ActiveCloakContentManager(String contentDirectory, ActiveCloakDownloadOptions options,
            DownloadListener downloadListener) {
        this.contentDirectory = contentDirectory;
        this.downloadListener = downloadListener;
        downloadManager.init(contentDirectory, options, new ContentUpdateReceiver(this));
    }

    /**
     * Deletes a content file of the content directory (and its "_files" folder).
     */
    public void deleteContent(String url) throws ActiveCloakException {
        downloadManager.deleteContent(url);
    }
}
