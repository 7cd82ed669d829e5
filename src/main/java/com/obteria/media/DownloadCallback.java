package com.obteria.media;

/**
 * Told of each download event: the download's id (directory), its URL type value, its content
 * file, the event code (DownloadManager.EVENT_*) as restrictions, the progress in percent, and
 * the entry count, error count and error code.
 */
abstract class DownloadCallback {
    abstract void onContentUpdate(String directory, int key, String contentFile, String contentId, int restrictions,
            float position, long durationMs, long receivedDataBuffers, int errorCount, int errorCode);
}
