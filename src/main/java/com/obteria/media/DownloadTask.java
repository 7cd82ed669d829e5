package com.obteria.media;

import java.util.List;

/**
 * A download in the download manager's queue: its id, content file, URL type, the files
 * (DownloadRecords) to fetch, its state (DownloadManager.STATE_*), the worker that runs it, and
 * the index of the next file to fetch, so that a new worker goes on where the last one stopped.
 */
class DownloadTask {

    final List entries;
    final String id;
    final String fileName;
    final ActiveCloakUrlType urlType;
    int state = DownloadManager.STATE_IDLE;
    DownloadWorker worker;
    int nextEntry = 0;

    DownloadTask(List entries, String id, String fileName, ActiveCloakUrlType urlType) {
        this.entries = entries;
        this.id = id;
        this.fileName = fileName;
        this.urlType = urlType;
    }
}
